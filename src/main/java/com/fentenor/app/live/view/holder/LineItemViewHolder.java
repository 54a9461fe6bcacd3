/*
 * Divider row that only inflates the divider layout and has no child views to look up, so initView
 * does nothing.
 */
package com.fentenor.app.live.view.holder;

import android.view.ViewGroup;

import com.fentenor.app.live.R;

public class LineItemViewHolder extends BaseItemViewHolder {

    public LineItemViewHolder(ViewGroup parent) {
        super(R.layout.live_item_navigation_divider, parent);
    }

    @Override
    public void initView() {
    }
}
