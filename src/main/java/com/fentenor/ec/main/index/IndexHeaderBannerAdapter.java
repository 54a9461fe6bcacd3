/*
 * Feeds ADBean items to the zhpan banner. Every page uses index_item_banner_item from the core UI
 * module's R, whatever the viewType. Binding is delegated to IndexHeaderBannerHolder.
 */
package com.fentenor.ec.main.index;

import android.view.View;

import com.fentenor.core.ui.R;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.zhpan.bannerview.BaseBannerAdapter;

public class IndexHeaderBannerAdapter extends BaseBannerAdapter<ADBean,IndexHeaderBannerHolder> {

    @Override
    protected void onBind(IndexHeaderBannerHolder holder, ADBean data, int position, int pageSize) {
        // position and pageSize are passed through unchanged, and the holder ignores both.
        holder.bindData(data,position,pageSize);
    }

    @Override
    public IndexHeaderBannerHolder createViewHolder(View itemView, int viewType) {
        return new IndexHeaderBannerHolder(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.index_item_banner_item;
    }
}
