/*
 * Lists the goods lines of one order, each showing name, attributes, quantity and image, with a
 * divider under every row except the last. The owning fragment and the order-level phone, name and
 * sub-order id are held for all rows. The apply button copies the row plus those order-level
 * values into an OrderSellBean and opens AfterSaleApplyActivity with it. Tapping a row opens the
 * order detail web page for the shared sub-order id.
 */
package com.fentenor.ec.main.my.aftersale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.bean.OrderSellBean;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class AfterSaleItemGoodsAdapter extends BaseQuickAdapter<MyOrderBean.OrderDetailVOListBean, BaseViewHolder> {
    /**
     * Order-level values are set once in the constructor and shared by every row this adapter
     * binds.
     */
    private LatteFragment mLatteFragment;
    private String receiverPhone;
    private String memberPhone;
    private String memberName;
    private String subOrderId;

    /**
     * memberName comes before memberPhone in the parameters, so a caller that swaps them would mix
     * up the two fields in the apply bean.
     */
    public AfterSaleItemGoodsAdapter(LatteFragment latteFragment,List<MyOrderBean.OrderDetailVOListBean> data,String receiverPhone,String memberName,String memberPhone,String subOrderId) {
        super(R.layout.item_after_sale_item_goods, data);
        this.mLatteFragment = latteFragment;

        this.receiverPhone = receiverPhone;
        this.memberName = memberName;
        this.memberPhone = memberPhone;
        this.subOrderId = subOrderId;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean.OrderDetailVOListBean item) {
        SimpleDraweeView iv_icon = helper.getView(R.id.iv_icon);
        RTextView btn_apply = helper.getView(R.id.btn_apply);
        helper.setText(R.id.tv_title, item.goodsName);
        helper.setText(R.id.tv_goods_attr, item.goodsAttr);
        helper.setText(R.id.tv_count,"数量："+item.skuNum);
        LatteImageLoader.loadImage(item.skuPic, ConvertUtils.dp2px(80), iv_icon);
        ImageView iv_divider_line = helper.getView(R.id.iv_divider_line);
        // Compares the layout position with the last data index, which assumes no header rows come
        // before the data. For example, with 3 goods only position 2 hides its divider.
        if(helper.getLayoutPosition() == getData().size() - 1) {
            iv_divider_line.setVisibility(View.GONE);
        } else {
            iv_divider_line.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on each bind, so a recycled row acts on the item it now shows.
        btn_apply.setOnClickListener(v -> {
            applyAddBean(item);
        });
        helper.getView(R.id.linearlayout).setOnClickListener(v -> {
            intoOrderDetail();
        });
    }

    /**
     * Each numeric id is turned into a String with String.valueOf, and the row's own fields are
     * merged with the order-level phone and name values held by the adapter.
     */
    private void applyAddBean(MyOrderBean.OrderDetailVOListBean item) {
        OrderSellBean orderSellBean = new OrderSellBean();
        orderSellBean.skuNum = item.skuNum;
        orderSellBean.goodsName = item.goodsName;
        orderSellBean.skuPic = item.skuPic;
        orderSellBean.skuPrice = String.valueOf(item.skuPrice);
        orderSellBean.receiverPhone = receiverPhone;
        // refOrderId takes the row's sub-order id, not a parent order id.
        orderSellBean.refOrderId = item.refSubOrderId;
        orderSellBean.refGoodsId = String.valueOf(item.refGoodsId);
        orderSellBean.refSkuCode = item.refSkuCode;
        orderSellBean.refMemberId = String.valueOf(item.refMemberId);
        orderSellBean.memberPhone = memberPhone;
        orderSellBean.memberName = memberName;
        orderSellBean.id = String.valueOf(item.id);
        apply(orderSellBean);
    }

    private void apply(OrderSellBean orderSellBean) {
        Intent intent = new Intent(mLatteFragment.getContext(), AfterSaleApplyActivity.class);
        // The bean travels under the key orderSellBean, which the apply screen must read with the
        // same key.
        intent.putExtra("orderSellBean",orderSellBean);
        mLatteFragment.startActivity(intent);
    }

    private void intoOrderDetail() {
        Bundle bundle = new Bundle();
        // subOrderId is the same for every row, so tapping any row opens the same order detail.
        bundle.putString("ORDER_ID",subOrderId);
        bundle.putString("URL", H5Url.ORDER_DETAIL);
        mLatteFragment.openActivity(CommonWebActivity.class,bundle);
    }
}
