/*
 * Lists the after-sale request types the server allows for an order item. Each integer type code
 * is shown as a title plus a one-line explanation.
 */
package com.fentenor.ec.main.my.aftersale;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;

import java.util.List;

public class AfterSaleApplyAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public AfterSaleApplyAdapter(List<Integer> data) {
        super(R.layout.adapter_item_aftersaleapply, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        TextView tv_type = helper.getView(R.id.tv_type);
        TextView tv_why = helper.getView(R.id.tv_why);

        // Code 4 is the one AfterSaleApplyFragment checks against protocolRefundTypes; every other
        // code is checked against returnsReasonVOList.
        switch (item.intValue()) {
            case 1://仅退款
                tv_type.setText("仅退款");
                tv_why.setText("没有收到商品，需要平台全额退款");
                break;
            case 2://退货
                tv_type.setText("退货");
                tv_why.setText("已收到商品，需要把商品寄回给商家");
                break;
            case 3://换货
                tv_type.setText("换货");
                tv_why.setText("已收货，需要更换已收到的商品");
                break;
            case 4://协议退款
                tv_type.setText("协议退款");
                tv_why.setText("请先与客服协商一致");
                break;
            case 5://维修
                tv_type.setText("维修");
                tv_why.setText("商品质量有问题，申请维修");
                break;
            // Unknown codes clear both texts, so a recycled row does not keep the previous item's
            // labels.
            default:
                tv_type.setText("");
                tv_why.setText("");
                break;
        }


    }
}
