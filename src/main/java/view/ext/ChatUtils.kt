/*
 * Small chat helpers: a tagged info log, a short toast, and a Dexter-based request for several
 * permissions that calls back only when every listed permission is granted.
 */
package view.ext

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

/**
 * A null message throws NullPointerException here.
 */
fun log(message: String?) = Log.i("PekiyiChat", message!!)


fun Context.showToast(message: String?) =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()


fun Activity.requestPermissions(
    listPermission: List<String>,
    action: (List<String>, List<String>) -> Unit
) {
    // check() starts the request, and the listener's result comes back after the user responds.
    Dexter.withContext(this)
        .withPermissions(listPermission)
        .withListener(object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                // If any permission is refused, the action is skipped and a toast appears; when
                // the action does run, the denied list it gets is empty.
                if (report.areAllPermissionsGranted()) {
                    action(
                        report.grantedPermissionResponses.map { it.permissionName },
                        report.deniedPermissionResponses.map { it.permissionName }
                    )
                } else showToast("Permission denied")
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: MutableList<PermissionRequest>?,
                token: PermissionToken?
            ) {
                // Continues the request at once without showing the user any rationale.
                token?.continuePermissionRequest()
            }
        }).check()
}
