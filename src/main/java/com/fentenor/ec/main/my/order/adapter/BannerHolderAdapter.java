/*
 * Banner adapter: each string item is one page, inflated from index_item_banner_item, wrapped in
 * an InvoiceBannerHolder, and bound through that holder's bindData with its position and page
 * count.
 */
package com.fentenor.ec.main.my.order.adapter;

import android.view.View;

import com.fentenor.core.ui.R;
import com.zhpan.bannerview.BaseBannerAdapter;

public class BannerHolderAdapter extends BaseBannerAdapter<String,InvoiceBannerHolder> {

    @Override
    protected void onBind(InvoiceBannerHolder holder, String data, int position, int pageSize) {
        holder.bindData(data,position,pageSize);
    }

    @Override
    public InvoiceBannerHolder createViewHolder(View itemView, int viewType) {
        return new InvoiceBannerHolder(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.index_item_banner_item;
    }

}
