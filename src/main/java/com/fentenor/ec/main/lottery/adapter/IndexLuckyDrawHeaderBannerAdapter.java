/*
 * Feeds image URL strings into the lucky-draw header banner. The banner library inflates the
 * layout from getLayoutId and wraps it in an IndexLuckyDrawHeaderBannerHolder through
 * createViewHolder; onBind then hands each URL to the holder's bindData.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.view.View;

import com.fentenor.core.ui.R;
import com.fentenor.ec.main.lottery.IndexLuckyDrawHeaderBannerHolder;
import com.zhpan.bannerview.BaseBannerAdapter;

/**
 * 首页banner的适配器
 */
public class IndexLuckyDrawHeaderBannerAdapter extends BaseBannerAdapter<String, IndexLuckyDrawHeaderBannerHolder> {


    @Override
    protected void onBind(IndexLuckyDrawHeaderBannerHolder holder, String data, int position, int pageSize) {
        holder.bindData(data, position, pageSize);
    }

    @Override
    public IndexLuckyDrawHeaderBannerHolder createViewHolder(View itemView, int viewType) {
        return new IndexLuckyDrawHeaderBannerHolder(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        // This layout comes from the core UI module's R class, and it must contain the
        // R.id.imageView view that the holder casts to SimpleDraweeView.
        return R.layout.index_item_banner_item;
    }
}
