/*
 * Binds one Book into a RecyclerView row and forwards taps on that row to the BookClickListener
 * given at construction. The name and a subject title fill the two text views, and Glide loads the
 * cover from a Firebase Storage reference built from the student and the book key. bind has to run
 * for every row shown, because it both fills the views and replaces the row's click listener.
 */
package answerkey;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;

import com.google.firebase.storage.StorageReference;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Student;
import com.sysalio.pekiyi.utils.SquareImageView;

import app.answers.Book;
import app.media.GlideProvider;
import app.media.StorageRefs;
import app.media.ThrottledClickListener;

import ru.nikartm.support.ImageBadgeView;

public class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView subtitleView;
    private TextView nameView;
    private SquareImageView coverView;
    /**
     * The two badge views are public so that callers can set them directly; bind leaves them
     * untouched.
     */
    public ImageBadgeView firstBadge;
    public ImageBadgeView secondBadge;
    private BookClickListener listener;

    /**
     * Receives row taps; dispatchClick passes it the Book that was last bound to the row.
     */
    public interface BookClickListener {
        void onBookClicked(Book book);
    }

    public BookViewHolder(View rootView, BookClickListener listener) {
        super(rootView);
        this.subtitleView = rootView.findViewById(R.id.subtitleView);
        this.nameView = rootView.findViewById(R.id.nameView);
        this.coverView = rootView.findViewById(R.id.coverView);
        this.firstBadge = rootView.findViewById(R.id.firstBadge);
        this.secondBadge = rootView.findViewById(R.id.secondBadge);
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    public void bind(final Book item, Context context, Student student) {
        this.nameView.setText(item.name);
        this.subtitleView.setText(SharedBooksFragment.subjectTitle(item.lKey, item.grade));
        // The cover comes from the temporary book storage path built for this student and this
        // book key.
        StorageReference tempBookFolder = new StorageRefs(student).tempBookRef(item.key);
        GlideProvider.getRequestManager(context)
                .load(tempBookFolder)
                .placeholder(R.drawable.book_f)
                .error(R.drawable.book_f)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .signature(new ObjectKey("" + item.lastModified))
                .transition(DrawableTransitionOptions.withCrossFade()).into(coverView);
        // Each bind sets a fresh listener, so a recycled row reports the item it shows now and not
        // an earlier one.
        itemView.setOnClickListener(new ThrottledClickListener(v -> dispatchClick(item, v)));
    }

    private void dispatchClick(Book item, View v) {
        this.listener.onBookClicked(item);
    }
}
