/*
 * Starts an activity through a launcher registered just for that call, which unregisters itself on
 * the first result; the fragment form goes through its host activity.
 */
package app.result

import android.app.Activity
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import java.util.UUID

/** Starts [intent] and reports (resultCode == RESULT_OK, data) once it answers. */
fun ComponentActivity.launchForResult(intent: Intent, result: (Boolean, Intent?) -> Unit) {
    // Declared before assignment so the callback can reach the launcher and unregister it.
    var launcher: ActivityResultLauncher<Intent>? = null
    // A random key per call keeps simultaneous launches apart.
    launcher = activityResultRegistry.register("result-" + UUID.randomUUID(), ActivityResultContracts.StartActivityForResult()) {
        launcher?.unregister()
        result(it.resultCode == Activity.RESULT_OK, it.data)
    }
    launcher.launch(intent)
}

fun Fragment.launchForResult(intent: Intent, result: (Boolean, Intent?) -> Unit) =
    requireActivity().launchForResult(intent, result)
