/*
 * Holds the views of one student menu card: the title, the photo, several cards, and the badge
 * buttons for messages, results, homework, behaviour, books and exams. bindToPost fills the title
 * and loads the student's photo into the card.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.GlideProvider;
import app.media.StorageRefs;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.storage.StorageReference;
import com.sysalio.pekiyi.R;
import com.sysalio.pekiyi.models.Student;

import ru.nikartm.support.ImageBadgeView;

public class StudentMenuViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public ImageBadgeView btnMessages;
    public ImageBadgeView btnResults;
    public LinearLayout btnlayout;
    public ImageBadgeView btnMultiExams;
    public ImageBadgeView btnBooks;

    ImageView imgvesika;

    public LinearLayout studentLayout;
    public MaterialCardView card, cardResults, cardBooks, cardHomeworks, cardBehaviours, cardMessages, cardMultiExams;

    public ImageBadgeView badgeBooks;
    public ImageBadgeView badgeExams;
    public ImageBadgeView btnBehaviours;
    public ImageBadgeView btnHomeworks;




    /**
     * Each lookup takes the widget type of the field it is assigned to.
     */
    public StudentMenuViewHolder(View postView) {
        super(postView);

        btnMessages = postView.findViewById(R.id.btnMessage);
        btnBehaviours = postView.findViewById(R.id.btnBehaviour);
        btnResults = postView.findViewById(R.id.btnResult);
        btnHomeworks = postView.findViewById(R.id.btnHomework);

        titleView = postView.findViewById(R.id.title);
        btnlayout = postView.findViewById(R.id.btnlayout);
        btnMultiExams = postView.findViewById(R.id.btnMultiExam);
        btnBooks = postView.findViewById(R.id.btnBook);
        imgvesika= postView.findViewById(R.id.imgvesika);
        studentLayout = postView.findViewById(R.id.layoutKart);
        card = postView.findViewById(R.id.card);
        cardResults = postView.findViewById(R.id.cardResult);
        cardBooks = postView.findViewById(R.id.cardBook);
        cardHomeworks = postView.findViewById(R.id.cardHomework);
        cardBehaviours = postView.findViewById(R.id.cardBehaviour);
        cardMessages = postView.findViewById(R.id.cardMessage);
        cardMultiExams = postView.findViewById(R.id.cardMultiExam);
        badgeBooks = postView.findViewById(R.id.badgeKitap);
        badgeExams = postView.findViewById(R.id.badgeSinav);


    }

    public void bindToPost(Student student, final Context context) {

        // The title shows the school id and the name on separate lines, followed by a trailing
        // newline.
        titleView.setText(student.schoolid + "\n" + student.name + "\n");


        try {
            // The photo reference is built from the student and looked up by school id.
            StorageRefs storageRefs = new StorageRefs(student);
            StorageReference photoRef = storageRefs.studentImageRefById(student.schoolid);

            // Rounds the photo corners with a 16 px radius. The signature is part of Glide's cache
            // key, so a changed lastModified loads the photo again instead of reusing the cached
            // copy, and RESOURCE caching keeps the transformed image on disk.
            RequestOptions requestOptions = new RequestOptions().transform(new RoundedCorners(16));
            // Loads photoRef into imgvesika. student.lastModified is passed into the chain as a
            // string.
            GlideProvider.getRequestManager(context).load(photoRef).apply(requestOptions)
                    .placeholder(R.drawable.placeholder).
                    error(R.drawable.image_error).
                    diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                    signature(new ObjectKey(""+student.lastModified)).
                    transition(DrawableTransitionOptions.withCrossFade()).
                    into(imgvesika);


        } catch (Exception ex) {
            // A failure while building the reference or the request is printed, and binding ends
            // without a photo request.
            ex.printStackTrace();
        }


    }
}
