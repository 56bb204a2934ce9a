/*
 * Shows picture rows in one item layout, loading each uri with Glide center-cropped and passing
 * clicks to one listener; submitPictures replaces the whole list that spanSizeLookup also reads.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.photo.PhotoItem
import app.photo.PhotoRowType
import com.bumptech.glide.Glide
import com.sysalio.pekiyi.R
import view.ext.setClickHandler

/** Picture grid / strip: each item layout holds an ImageView with id image. */
class PictureAdapter : RecyclerView.Adapter<PictureAdapter.PictureHolder>() {
    private val items = mutableListOf<PhotoItem>()
    @LayoutRes
    private var itemLayout = R.layout.image_row
    private var onItemClick: ((PhotoItem) -> Unit)? = null

    /** A divider row takes the whole width of the 3-column grid. */
    val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Meant for a GridLayoutManager with 3 spans: a divider takes all 3, a picture takes 1.
        override fun getSpanSize(position: Int) = if (items[position].photoType == PhotoRowType.DIVIDER) 3 else 1
    }

    /**
     * Read when holders are created, so set it before the list is attached; holders already made
     * keep the old layout.
     */
    fun setItemLayout(@LayoutRes layout: Int) {
        itemLayout = layout
    }

    fun setOnItemClickListener(listener: (PhotoItem) -> Unit) {
        onItemClick = listener
    }

    fun submitPictures(pictures: List<PhotoItem>) {
        // The rows are copied in, so later changes to the caller's list do not reach the adapter.
        items.clear()
        items.addAll(pictures)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PictureHolder(LayoutInflater.from(parent.context).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: PictureHolder, position: Int) {
        val item = items[position]
        Glide.with(holder.image).load(item.uri).centerCrop().into(holder.image)
        // The handler is set anew on each bind, so a recycled view reports the item it now shows.
        holder.itemView.setClickHandler { onItemClick?.invoke(item) }
    }

    class PictureHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = ViewCompat.requireViewById(view, R.id.image)
    }
}
