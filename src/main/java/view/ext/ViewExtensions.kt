/*
 * Kotlin extensions that turn view callbacks into lambdas or a Flow, fade views in and out, infer
 * the keyboard from layout height changes, start activities with a transition, and request
 * permissions. They keep no shared state; each call installs its own listener. The click helpers
 * and the click Flow all use setOnClickListener, so the last one applied to a view is the only one
 * that fires.
 */
package view.ext

import android.Manifest
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

fun View.setClickHandler(handler: (View) -> Unit) = setOnClickListener{
    handler(it)
}

fun View.setLongClickHandler(handler: (View) -> Unit) = setOnLongClickListener{
    handler(it)
    // Returning true consumes the long press, so the click listener does not also fire for it.
    true
}

/**
 * Clicks arrive only while scope is active. Cancelling the scope ends the flow, and awaitClose
 * then removes the listener. The action runs on the scope's dispatcher, not inside the click
 * callback.
 */
fun View.collectClicks(
    scope: CoroutineScope,
    action: (View) -> Unit
) {
    clickFlow()
        .onEach {
            // The action gets this view, not the Unit value the flow emits.
            action(this)
        }
        .launchIn(scope)
}

private fun View.clickFlow(): Flow<Unit> {
    return callbackFlow {
        // This replaces any click listener already set on the view.
        setOnClickListener {
            // trySend never suspends the UI thread. callbackFlow uses a bounded buffer, so a click
            // that arrives while the buffer is full is dropped.
            trySend(Unit)
        }
        // Keeps the flow open until the scope is cancelled, then clears the listener.
        awaitClose {
            setOnClickListener(null)
        }
    }
}

// show and hide functions
fun View.animateGone() {
    // Fades to alpha 0 over 400 ms, so showing the view again needs animateVisible with a toAlpha
    // above 0.
    this.animate().alpha(0f).setDuration(400L).withStartAction {
        visibility = View.GONE
    }.start()
}

fun View.animateVisible(toAlpha: Float) {
    this.animate().alpha(toAlpha).setDuration(400L).withStartAction {
        // VISIBLE is set when the animation starts so the fade-in can be seen.
        visibility = View.VISIBLE
    }.start()
}

// Compares the parent's height between layouts to tell whether the keyboard opened or closed
fun KeyboardVisibilityListener.observeKeyboardVisibility(parent: View){
    parent.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener{
        // Per-observer state, so each call to observeKeyboardVisibility compares heights on its
        // own.
        private var mPreviousHeight = 0
        override fun onGlobalLayout() {
            val currHeight = parent.height
            // The first layout only records a starting height. A height of 0 counts as no starting
            // height yet.
            if (mPreviousHeight != 0) {
                // A smaller parent means the keyboard opened. Equal heights report nothing.
                if (mPreviousHeight > currHeight) {
                    //keyboard opened
                    setKeyboardVisible(true)
                } else if (mPreviousHeight < currHeight) {
                    setKeyboardVisible(false)
                }

            }
            // Stored on every layout, so each layout is compared only with the one just before it.
            // For example, heights 1800 then 1100 report true, and 1100 then 1800 report false.
            mPreviousHeight = currHeight
        }
    })
}

/**
 * putExtra runs before the start, so the extras are in the Intent when it is sent. If options is
 * null, a scene transition built from this activity with no shared elements is used instead.
 */
fun Activity.startActivityWithOptions(activityClass: Class<*>, options: ActivityOptions? = null, putExtra: ((Intent) -> (Unit))?= null){
    val intent = Intent(this, activityClass)
    putExtra?.invoke(intent)
    options?.let {
        startActivity(intent, it.toBundle())
    }?: run {
        val transitionOptions = ActivityOptions.makeSceneTransitionAnimation(this)
        startActivity(intent, transitionOptions.toBundle())
    }
}

/**
 * Same flow as startActivityWithOptions, but the Intent and the fallback transition come from the
 * fragment's context and host activity.
 */
fun Fragment.startFragmentActivity(activityClass: Class<*>, options: ActivityOptions? = null, putExtra: ((Intent) -> (Unit))?= null){
    val intent = Intent(context, activityClass)
    putExtra?.invoke(intent)
    options?.let {
        startActivity(intent, it.toBundle())
    }?: run {
        val transitionOptions = ActivityOptions.makeSceneTransitionAnimation(activity)
        startActivity(intent, transitionOptions.toBundle())
    }
}

fun Activity.requestStoragePermissions(accept: () -> Unit){
    // Both permissions are asked for in one request, so accept waits for a single answer that
    // covers both.
    val permissions = listOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA
    )
    requestPermissions(
        permissions
    ) { _: List<String>, deniedList: List<String> ->
        if(deniedList.isEmpty()){
            // Runs only when every permission is granted. If any is denied, nothing happens.
            accept()
        }
    }
}

/**
 * Each call adds a new watcher; watchers added by earlier calls stay on the field. Only
 * onTextChanged is forwarded. The text, delayMillis, subscribe and the shared lastText holder,
 * which starts as "", are all handled by TextChangeWatcher.
 */
fun EditText.subscribeTextChanges(delayMillis: Long, subscribe: (String) -> Unit){
    // Holds the last seen text so the watcher can compare it across calls.
    val lastText = Ref.ObjectRef<String>()
    lastText.element = ""
    val watcher = TextChangeWatcher(lastText, delayMillis, subscribe)
    addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            watcher.onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
        }

    })
}
