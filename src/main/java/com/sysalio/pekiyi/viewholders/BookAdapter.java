/*
 * Concrete AdListAdapter for books. Non-ad rows are inflated from item_book and wrapped in a
 * BookViewHolder that carries the click listener. Each row is bound with its Book, the context and
 * the student.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import answerkey.BookViewHolder;
import answerkey.FirebaseDataHelper;
import app.answers.Book;

import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Student;

import java.util.List;

/**
 * Shared books (Book rows bound by BookViewHolder) mixed with native ads. The rows need neither
 * the book list, the repository nor the preferences editor the caller passes.
 */
public class BookAdapter extends AdListAdapter {
    private final BookViewHolder.BookClickListener clickListener;
    private final Student student;

    public BookAdapter(Context context, BookViewHolder.BookClickListener clickListener, Student student, List<Object> items,
                       List<Book> books, FirebaseDataHelper repository, SharedPreferences.Editor prefsEditor) {
        super(context, items);
        this.clickListener = clickListener;
        this.student = student;
    }

    @Override
    RecyclerView.ViewHolder createRow(View view) {
        return new BookViewHolder(view, clickListener);
    }

    @Override
    int rowLayout() {
        return R.layout.item_book;
    }

    /**
     * Every non-ad item must be a Book, or the cast throws ClassCastException. The position
     * argument is not used for these rows.
     */
    @Override
    void bindRow(RecyclerView.ViewHolder holder, Object item, int position) {
        ((BookViewHolder) holder).bind((Book) item, context, student);
    }
}
