/*
 * ViewHolder for the multi-layout list; it only passes the item view on to BaseViewHolder.
 */
package com.fentenor.core.ui.recycler;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 多布局列表的 ViewHolder
 */
public class MultipleViewHolder extends BaseViewHolder {

    public MultipleViewHolder(@NonNull View view) {
        super(view);
    }
}
