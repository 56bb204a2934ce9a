/*
 * RecyclerView holder that finds the my_template view once and exposes it as a public field for
 * binding.
 */
package app.media;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.sysalio.pekiyi.R;

public class TemplateViewHolder  extends RecyclerView.ViewHolder {
    public TemplateView templateView;

    public TemplateViewHolder(View view) {
        super(view);
        templateView = view.findViewById(R.id.my_template);
    }
}
