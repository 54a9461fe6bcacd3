/*
 * Lists goods that give free draw chances when bought. Each row shows the name, formatted price,
 * the score as a two-line badge, the image, and a sentence in which the score is coloured red
 * between grey text. Tapping a row opens LotteryGoodsDetailActivity with the goods id and SKU
 * code.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.activity.LotteryGoodsDetailActivity;
import com.fentenor.ec.main.lottery.bean.LotteryShoppingGoodsBean;

import java.util.List;

/**
 * 购物抽奖列表item-数据
 */
public class LotteryShoppingItemAdapter extends BaseQuickAdapter<LotteryShoppingGoodsBean, BaseViewHolder> {
    private LatteFragment mFragment;

    public LotteryShoppingItemAdapter(List<LotteryShoppingGoodsBean> data, LatteFragment fragment) {
        super(R.layout.item_lottery_shopping_item, data);

        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryShoppingGoodsBean item) {
        // 标题
        helper.setText(R.id.tv_title, item.name);
        // 价格
        helper.setText(R.id.tv_price, PriceUtils.formatPrice(item.price));
        // 送次数
        helper.setText(R.id.tv_score_flag, item.score + "次\n免单");

        SimpleDraweeView imageView = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.imgUrl, imageView);

        // The text before the score is 8 characters long and the fixed text after it is also 8,
        // and the span indexes below rely on both lengths.
        String scoreDesc = "购买此商品可获得" + item.score + "次免费抽免单机会";
        SpannableStringBuilder scoreSpan = new SpannableStringBuilder(scoreDesc);
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(Color.parseColor("#B6B6B6"));
        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.parseColor("#E33A36"));
        scoreSpan.setSpan(grayColorSpan, 0, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Red runs from index 8 to length minus 7, so it covers the score plus the first character
        // after it. A score of 3 gives length 17: red 8–10 over the score and 次, then grey 10–17.
        scoreSpan.setSpan(redColorSpan, 8, scoreDesc.length() - 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        scoreSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#B6B6B6")), scoreDesc.length() - 7, scoreDesc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_score_desc, scoreSpan);

        // 跳转商品详情
        helper.itemView.setOnClickListener(v -> {
            // 跳转商品详情
            Bundle bundle = new Bundle();
            // The bundle carries the goods id as a long under GOODS_ID and the SKU code as a
            // string under SKU_CODE; these keys and types are what LotteryGoodsDetailActivity
            // receives.
            bundle.putLong("GOODS_ID", item.refGoodsId);
            bundle.putString("SKU_CODE", item.skuCode);

            mFragment.openActivity(LotteryGoodsDetailActivity.class, bundle);
        });
    }
}
