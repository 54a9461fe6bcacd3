/*
 * Lists after-sale orders, one row per order, showing its sub-order id above a nested list of that
 * order's goods.
 */
package com.fentenor.ec.main.my.aftersale;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;

import java.util.List;

public class AfterSaleItemAdapter extends BaseQuickAdapter<MyOrderBean, BaseViewHolder> {

    private LatteFragment mLatteFragment;

    public AfterSaleItemAdapter(LatteFragment latteFragment,@Nullable List<MyOrderBean> data) {
        super(R.layout.item_after_sale_item, data);
        this.mLatteFragment = latteFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean item) {
        // Each bind builds a new layout manager and goods adapter, so a recycled row never shows
        // another order's goods. The order's goods, receiver phone, member name and phone, and
        // sub-order id are handed down with the hosting fragment.
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        helper.setText(R.id.tv_order_number,item.subOrderId);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        AfterSaleItemGoodsAdapter orderItemGoodsAdapter = new AfterSaleItemGoodsAdapter(mLatteFragment,item.orderDetailVOList,item.receiverPhone,item.memberName,item.memberPhone,item.subOrderId);
        recyclerView.setAdapter(orderItemGoodsAdapter);
    }
}
