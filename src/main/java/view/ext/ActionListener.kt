/*
 * Callbacks for a clicked MenuItem of an action mode and for the end of that mode. Implementers
 * must handle both.
 */
package view.ext

import android.view.MenuItem

interface ActionListener {
    fun onActionItemClicked(item: MenuItem)
    fun onActionModeDestroyed()
}
