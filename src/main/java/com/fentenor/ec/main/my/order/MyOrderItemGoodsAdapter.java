/*
 * Binds each goods line of one order into a row showing name, attribute, signed price, quantity,
 * an 80 dp image and an optional after-sale label. The divider is hidden on the last row. Tapping
 * any row opens the order-detail web page for the single sub-order id given to the constructor,
 * unless the isWinliOrder flag is set.
 */
package com.fentenor.ec.main.my.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.util.AfterSaleTextUtil;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class MyOrderItemGoodsAdapter extends BaseQuickAdapter<MyOrderBean.OrderDetailVOListBean, BaseViewHolder> {

    /**
     * Used only to open CommonWebActivity from row clicks.
     */
    private LatteFragment mFragment;
    // 自定义子订单id
    private String mSubOrderId;
    private boolean isWinliOrder;

    public MyOrderItemGoodsAdapter(List<MyOrderBean.OrderDetailVOListBean> data, LatteFragment fragment, String subOrderId,
                                   boolean isWinliOrder) {
        super(R.layout.item_my_order_item_goods, data);
        this.mFragment = fragment;
        this.mSubOrderId = subOrderId;
        this.isWinliOrder = isWinliOrder;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean.OrderDetailVOListBean item) {
        helper.setText(R.id.tv_title, item.goodsName);
        helper.setText(R.id.tv_goods_attr, item.goodsAttr);
        helper.setText(R.id.tv_price, PriceUtils.formatPriceWithSign(item.skuPrice));
        helper.setText(R.id.tv_count, "X" + item.skuNum);

        final SimpleDraweeView ivIcon = helper.getView(R.id.iv_icon);
        // The 80 dp size is converted to pixels and passed as the target size for the image load.
        LatteImageLoader.loadImage(item.skuPic, ConvertUtils.dp2px(80), ivIcon);

        final RTextView tvPolicy = helper.getView(R.id.tv_policy);
        final String afterSaleServiceText = AfterSaleTextUtil.getText(mContext, item.afterSaleService);
        // Both branches set text and visibility, so a recycled row never keeps the previous item's
        // policy label.
        if (!StringUtils.isEmpty(afterSaleServiceText)) {
            tvPolicy.setText(afterSaleServiceText);
            tvPolicy.setVisibility(View.VISIBLE);
        } else {
            tvPolicy.setText("");
            tvPolicy.setVisibility(View.GONE);
        }

        final ImageView ivDividerLine = helper.getView(R.id.iv_divider_line);
        // Compares the layout position with the data size. With 3 items, positions 0 and 1 show
        // the divider and position 2 hides it.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            ivDividerLine.setVisibility(View.GONE);
        } else {
            ivDividerLine.setVisibility(View.VISIBLE);
        }

        helper.itemView.setOnClickListener(v -> {
            if (isWinliOrder) {
                // Winli 订单不需要跳转
                return;
            }
            final Bundle bundle = new Bundle();
            // Every row of this adapter passes the same sub-order id, so all taps open the same
            // detail page whichever goods line was tapped.
            bundle.putString("ORDER_ID", mSubOrderId);
            bundle.putString("URL", H5Url.ORDER_DETAIL);
            mFragment.openActivity(CommonWebActivity.class, bundle);
        });
    }
}
