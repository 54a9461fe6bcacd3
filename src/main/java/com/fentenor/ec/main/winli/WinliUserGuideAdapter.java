/*
 * Feeds a banner with Integer items that all share one item layout; onBind passes each item, its
 * position and the page count straight to WinliUserGuideHolder.
 */
package com.fentenor.ec.main.winli;

import android.view.View;

import com.fentenor.ec.R;
import com.zhpan.bannerview.BaseBannerAdapter;

public class WinliUserGuideAdapter extends BaseBannerAdapter<Integer, WinliUserGuideHolder> {
    @Override
    protected void onBind(WinliUserGuideHolder holder, Integer item, int position, int pageSize) {
        holder.bindData(item, position, pageSize);
    }

    @Override
    public WinliUserGuideHolder createViewHolder(View itemView, int viewType) {
        return new WinliUserGuideHolder(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.winli_popup_user_guide_item;
    }
}
