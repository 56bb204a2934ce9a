/*
 * Wraps a RecyclerView item view and looks up its native ad TemplateView once, at construction, so
 * binding code can reach it without searching again.
 */
package app.media;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.sysalio.pekiyi.R;

/**
 * The item layout must contain R.id.native_ad_template, otherwise adTemplate is null.
 */
public class AdTemplateViewHolder extends RecyclerView.ViewHolder{
    public TemplateView adTemplate;

    public AdTemplateViewHolder(@NonNull View itemView) {
        super(itemView);
        this.adTemplate = itemView.findViewById(R.id.native_ad_template);
    }
}
