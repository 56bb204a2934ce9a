/*
 * Drives a contextual action mode from a menu resource and forwards item clicks and teardown to an
 * ActionListener. start must run first, since it stores the menu that onCreateActionMode inflates;
 * the live mode is kept so that finishActionMode can close it.
 */
package view.ext

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes

class ActionModeController : ActionMode.Callback {

    private var actionMode: ActionMode? = null

    fun finishActionMode() {
        actionMode?.finish()
    }

    private var listener: ActionListener? = null

    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    private @MenuRes
    var menuRes = 0

    fun start(view: View, @MenuRes menuRes: Int, title: String?, subtitle: String?) {
        this.menuRes = menuRes
        view.startActionMode(this)
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        mode.menuInflater.inflate(menuRes, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        listener?.onActionItemClicked(item)
        // Each click closes the mode, which leads to onDestroyActionMode and the listener's
        // destroyed callback.
        mode.finish()
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        listener?.onActionModeDestroyed()
        actionMode = null
    }
}
