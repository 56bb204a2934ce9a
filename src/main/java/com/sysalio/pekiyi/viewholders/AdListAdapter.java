/*
 * Base adapter for one List<Object> that mixes content items with NativeAd objects. The view type
 * is chosen per position from the item's class. Ads are inflated from admob_unified into an
 * AdTemplateViewHolder and bound here. Every other item is inflated from the subclass's rowLayout,
 * wrapped by createRow and bound by bindRow. The list is kept by reference, not copied, so callers
 * that change it must send the matching notify calls.
 */
package com.sysalio.pekiyi.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AdTemplateViewHolder;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.gms.ads.nativead.NativeAd;
import com.sysalio.pekiyi.R;

import java.util.List;

/**
 * A list whose NativeAd items show as ad rows (R.layout.admob_unified) and whose other items are
 * bound by the subclass.
 */
abstract class AdListAdapter extends BaseAdapter {
    /**
     * Every non-ad item gets type 0, so all content rows of one adapter share a single layout.
     */
    private static final int AD_VIEW_TYPE = 1;

    final Context context;
    final List<Object> items;

    AdListAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    abstract RecyclerView.ViewHolder createRow(View view);

    abstract int rowLayout();

    abstract void bindRow(RecyclerView.ViewHolder holder, Object item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NativeAd ? AD_VIEW_TYPE : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == AD_VIEW_TYPE) {
            return new AdTemplateViewHolder(inflater.inflate(R.layout.admob_unified, parent, false));
        }
        return createRow(inflater.inflate(rowLayout(), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof NativeAd) {
            // The cast holds because this position reported AD_VIEW_TYPE, so onCreateViewHolder
            // built an AdTemplateViewHolder for it.
            AdTemplateViewHolder adHolder = (AdTemplateViewHolder) holder;
            // A default style is applied on every bind, before the ad is set.
            adHolder.adTemplate.setStyles(new NativeTemplateStyle.Builder().build());
            adHolder.adTemplate.setNativeAd((NativeAd) item);
        } else {
            bindRow(holder, item, position);
        }
    }
}
