/*
 * LinearLayoutManager whose child layout runs inside a try block. An IndexOutOfBoundsException
 * thrown during onLayoutChildren is logged under the tag WrapContentLLM and that pass returns
 * normally instead of throwing.
 */
package com.sysalio.pekiyi.utils;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that logs, instead of crashing on, the inconsistency RecyclerView reports
 * when a list changes under a pending layout.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("WrapContentLLM", "inconsistent adapter", e);
        }
    }
}
