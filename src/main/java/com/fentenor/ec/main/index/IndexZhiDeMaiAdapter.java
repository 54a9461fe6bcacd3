/*
 * Lists recommended goods as single-layout cards showing the image, a signed price and the
 * recommended title; tapping a card opens the goods detail page.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.bean.IndexRecommedTypeRelayBean;

import java.util.List;

public class IndexZhiDeMaiAdapter extends BaseQuickAdapter<IndexRecommedTypeRelayBean.RecommendedGoodsListBean, BaseViewHolder> {

    public IndexZhiDeMaiAdapter(List<IndexRecommedTypeRelayBean.RecommendedGoodsListBean> data) {
        super(R.layout.index_item_zhidemai_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexRecommedTypeRelayBean.RecommendedGoodsListBean item) {
        SimpleDraweeView ivContent = helper.getView(R.id.iv_image);
        // The image is requested as a 96dp square, converted to pixels for the device's density.
        LatteImageLoader.loadImage(item.pic1, ConvertUtils.dp2px(96), ConvertUtils.dp2px(96), ivContent);
        // The displayed price comes from showPrice, whereas IndexSortGoodsAdapter shows the
        // marketPrice stored as PRICE.
        helper.setText(R.id.tv_price, PriceUtils.formatPriceWithSign(item.showPrice));
        helper.setText(R.id.tv_goods_type, item.recommendedTitle);
        helper.itemView.setOnClickListener(
                v -> {
                    // Uses the same GOODS_ID extra as IndexSortGoodsAdapter.intoDetail. However,
                    // it starts from the adapter's context rather than a fragment and records no
                    // statistics click.
                    final Intent intent = new Intent(mContext, WebGoodsDetailActivity.class);
                    intent.putExtra("GOODS_ID", item.refGoodsId);
                    mContext.startActivity(intent);
                }
        );
    }
}
