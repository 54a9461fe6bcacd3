/*
 * Binds one goods line of an order into a row of the nested goods list, filling the picture, name,
 * attribute, price and quantity, and hiding the divider under the last row.
 */
package com.hyphenate.helpdesk.easeui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.bean.MyOrderBean;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;

import java.util.List;

/**
 * 订单列表 item
 * 单个item中的商品列表适配器
 */
public class MyOrderInternalPopAdapter extends BaseQuickAdapter<MyOrderBean.OrderDetailVOListBean, BaseViewHolder> {

    public MyOrderInternalPopAdapter(int layoutResId, List<MyOrderBean.OrderDetailVOListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final MyOrderBean.OrderDetailVOListBean item) {

        SimpleDraweeView iv_icon = helper.getView(R.id.iv_icon);
        // The picture is requested at a size of 80 dp converted to pixels for the current screen
        // density.
        LatteImageLoader.loadImage(item.skuPic, ConvertUtils.dp2px(80f), iv_icon);
        helper.setText(R.id.tv_title, item.goodsName); // 商品名称
        helper.setText(R.id.tv_goods_attr, item.goodsAttr); //商品属性 如:颜色，尺寸，款式等等
        helper.setText(R.id.tv_price, PriceUtils.formatPriceWithSign(item.skuPrice)); //商品售价
        // The quantity is prefixed with a plain "X", so a skuNum of 3 shows as "X3".
        helper.setText(R.id.tv_count, "X" + item.skuNum); //商品数量

        ImageView iv_divider_line = helper.getView(R.id.iv_divider_line);
        // With three goods, only position 2 hides its divider; the else branch is needed because
        // recycled holders may still carry GONE from an earlier last row.
        if (helper.getLayoutPosition() == getData().size()-1) {
            iv_divider_line.setVisibility(View.GONE);
        }  else {
            iv_divider_line.setVisibility(View.VISIBLE);
        }
    }
}
