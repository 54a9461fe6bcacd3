/*
 * Binds goods cards for home template F, one HomeGoodsTemplateBean per row in
 * home_template_f_item. Colours and the card background come from a single HomeConfigBean shared
 * by every row, and tapping a row opens WebGoodsDetailActivity for that goods id.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.bean.HomeConfigBean;
import com.fentenor.ec.main.index.bean.HomeGoodsTemplateBean;

import java.util.List;

public class HomeTemplateFAdapter extends BaseQuickAdapter<HomeGoodsTemplateBean, BaseViewHolder> {
    /**
     * Set once in the constructor and read on every bind without a null check, so it must be
     * non-null.
     */
    private HomeConfigBean mHomeConfigBean;

    public HomeTemplateFAdapter(HomeConfigBean homeConfigBean, List<HomeGoodsTemplateBean> data) {
        super(R.layout.home_template_f_item, data);
        mHomeConfigBean = homeConfigBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGoodsTemplateBean item) {
        SimpleDraweeView iv_item_bg = helper.getView(R.id.iv_item_bg);
        SimpleDraweeView iv_goods_image = helper.getView(R.id.iv_goods_image);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_name = helper.getView(R.id.tv_name);

        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // on other text. An empty value falls back to color_333333.
        if (!StringUtils.isEmpty(mHomeConfigBean.textColor)) {
            tv_name.setTextColor(Color.parseColor(mHomeConfigBean.textColor));
        } else {
            tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        }
        if (!StringUtils.isEmpty(mHomeConfigBean.priceBackgroundColor)) {
            // The price text colour is read from priceBackgroundColor, with the same dark fallback
            // as the name.
            tv_price.setTextColor(Color.parseColor(mHomeConfigBean.priceBackgroundColor));
        } else {
            tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        }
        tv_price.setText(PriceUtils.formatPriceWithSign(item.showPrice));
        // recommendedTitle is preferred, and goodsName is used when it is null or empty.
        tv_name.setText(!StringUtils.isEmpty(item.recommendedTitle) ? item.recommendedTitle : item.goodsName);
        LatteImageLoader.loadImage(item.pic1, iv_goods_image, 76);
        // Every row loads the same configured background picture.
        LatteImageLoader.loadImage(mHomeConfigBean.goodsBackgroundPic, iv_item_bg);

        // The listener is set again on each bind, so a recycled row opens the goods now bound to
        // it, not an earlier one.
        helper.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, WebGoodsDetailActivity.class);
            intent.putExtra("GOODS_ID", item.refGoodsId);
            mContext.startActivity(intent);
        });
    }
}
