/*
 * Binds one goods line of an order: name, attribute text, quantity shown as X followed by skuNum,
 * and an image loaded at 80 dp converted to pixels.
 */
package com.fentenor.ec.main.shopkeeper.saleorder;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;

import java.util.List;

public class AgentSaleOrderItemGoodsAdapter extends BaseQuickAdapter<MyOrderBean.OrderDetailVOListBean, BaseViewHolder> {

    public AgentSaleOrderItemGoodsAdapter(List<MyOrderBean.OrderDetailVOListBean> orderDetailVOList) {
        super(R.layout.item_agent_sale_order_item_goods, orderDetailVOList);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean.OrderDetailVOListBean item) {
        helper.setText(R.id.tv_title, item.goodsName);
        helper.setText(R.id.tv_goods_attr, item.goodsAttr);
        helper.setText(R.id.tv_count,"X" + item.skuNum);
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.iv_icon);
        // The size passed is the pixel value of 80 dp for the current screen density, not a fixed
        // pixel count.
        LatteImageLoader.loadImage(item.skuPic,ConvertUtils.dp2px(80),simpleDraweeView);

        ImageView ivDivider = helper.getView(R.id.iv_divider_line);
        //最后一个隐藏分割线
        if (helper.getLayoutPosition() == getData().size() - 1) {
            ivDivider.setVisibility(View.GONE);
        } else {
            ivDivider.setVisibility(View.VISIBLE);
        }
    }
}
