/*
 * Binds one order row: creation time, source, a status label and the shopkeeper's total income for
 * the order, plus a nested list of its goods lines shown by AgentSaleOrderItemGoodsAdapter.
 */
package com.fentenor.ec.main.shopkeeper.saleorder;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;

import java.util.List;

public class AgentSaleOrderItemAdapter extends BaseQuickAdapter<MyOrderBean, BaseViewHolder> {

    public AgentSaleOrderItemAdapter(List<MyOrderBean> orderBeans) {
        super(R.layout.item_agent_sale_order_item, orderBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyOrderBean item) {
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        helper.setText(R.id.tv_order_create_time, "创建时间：" + item.createTime);
        // The price shown is the summed shopkeeper income of the order's lines, computed by
        // getShopkeeperIncome.
        helper.setText(R.id.tv_order_price, PriceUtils.formatPriceWithSign(getShopkeeperIncome(item)));
        helper.setText(R.id.tv_order_source, "订单来源：" + item.source);
        helper.setText(R.id.tv_order_status, getOrderStatusStr(item.orderStatus));
        // A fresh layout manager and adapter are set on every bind, so a recycled row always shows
        // the lines of the order now bound.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new AgentSaleOrderItemGoodsAdapter(item.orderDetailVOList));
    }

    /**
     * 获取掌柜利润
     */
    private double getShopkeeperIncome(MyOrderBean item) {
        List<MyOrderBean.OrderDetailVOListBean> orderDetailVOLists = item.orderDetailVOList;
        double totalShopkeeperIncome = 0.0d;
        // A null or empty line list gives 0.0; otherwise each line's shopkeeperIncome is folded
        // into the running total through PriceUtils.sum.
        if (orderDetailVOLists != null && orderDetailVOLists.size() != 0) {
            for (int i = 0; i < orderDetailVOLists.size(); i++) {
                totalShopkeeperIncome = PriceUtils.sum(totalShopkeeperIncome, orderDetailVOLists.get(i).shopkeeperIncome);
            }
        }
        return totalShopkeeperIncome;
    }

    /**
     * Codes 4 and 5 share the completed label; any code outside 1 to 6 yields an empty string.
     */
    private String getOrderStatusStr(int orderStatus) {
        if (orderStatus == 1) {
            return "待付款";
        }
        if (orderStatus == 2) {
            return "待发货";
        }
        if (orderStatus == 3) {
            return "待收货";
        }
        if (orderStatus == 4 || orderStatus == 5) {
            return "交易完成";
        }
        if (orderStatus == 6) {
            return "已取消";
        }
        return "";
    }

}
