/*
 * Lists are added first, then attach registers a sheet callback, so every state change re-checks
 * which of the added lists scroll; lists added after attach count only from the next change.
 */
package app.sheet

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.sysalio.pekiyi.chat.utils.bottom_sheet.BottomSheetBehaviorRv

/**
 * A bottom sheet drags along with one nested scrolling child only: this keeps nested scrolling on
 * the lists that are shown and scroll vertically, and lays the sheet out again so the behavior
 * picks that list up.
 */
class BottomSheetScrollHelper(
    private val sheetContainer: View,
    private val behavior: BottomSheetBehaviorRv<*>,
    private val sheet: View
) {
    private val lists = mutableListOf<RecyclerView>()

    fun addRecyclerView(list: RecyclerView) {
        lists.add(list)
    }

    fun attach() {
        behavior.addBottomSheetCallback(object : BottomSheetBehaviorRv.BottomSheetCallback {
            override fun onStateChanged(bottomSheet: View, newState: Int) = update()
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        update()
    }

    private fun update() {
        for (list in lists) {
            // A list with no layout manager counts as not scrollable and loses nested scrolling.
            list.isNestedScrollingEnabled =
                list.visibility == View.VISIBLE && list.layoutManager?.canScrollVertically() == true
        }
        // Both the sheet and its container are laid out again so the new nested-scrolling choice
        // is seen.
        sheet.requestLayout()
        sheetContainer.requestLayout()
    }
}
