/*
 * Binds the extra goods rows of a material post's expanded list, which MaterialItemAdapter fills
 * from the second goods entry onward. Each row shows the name, price and image. A showPrice that
 * differs from the price appears struck through as the original price, and a non-zero profit shows
 * the earnings block.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.NaterialGoodsBean;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class NaterialGoodsListAdapter extends BaseQuickAdapter<NaterialGoodsBean, BaseViewHolder> {

    public NaterialGoodsListAdapter(List<NaterialGoodsBean> data) {
        super(R.layout.material_goods_adapter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NaterialGoodsBean item) {
        helper.setText(R.id.tv_content, item.goodsName);
        helper.setText(R.id.tv_money,"¥ "+ item.price);
        SimpleDraweeView imgGoods = helper.getView(R.id.img_goods);
        // The image is loaded without the size argument that the main goods card passes.
        LatteImageLoader.loadImage(item.pic1, imgGoods);
        RelativeLayout relativeMake = helper.getView(R.id.relative_make);
        RTextView tvProfit = helper.getView(R.id.tv_profit);
        TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
        // A profit of exactly 0.0 hides the earnings block. Otherwise the block shows the profit
        // with a "¥" prefix.
        if (item.profit == 0.0) {
            relativeMake.setVisibility(View.GONE);
        } else {
            relativeMake.setVisibility(View.VISIBLE);
            tvProfit.setText("¥"+item.profit);
        }

        // When price and showPrice are equal the original-price label is hidden. Otherwise it
        // shows showPrice.
        if (item.showPrice == item.price) {
            tvOriginalPrice.setVisibility(View.GONE);
        } else {
            tvOriginalPrice.setVisibility(View.VISIBLE);
            // setFlags replaces the label's whole paint flag set with strike-through alone.
            tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setText("¥"+item.showPrice);
        }

        if (item.profit == 0.0) {
            relativeMake.setVisibility(View.GONE);
        } else {
            relativeMake.setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_profit,"¥" + item.profit);
        }
    }
}
