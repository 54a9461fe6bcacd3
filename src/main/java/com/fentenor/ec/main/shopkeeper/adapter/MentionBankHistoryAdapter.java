/*
 * Binds one withdrawal record per row: the status code as a coloured label, the transaction id,
 * the formatted amount, the member name, the withdrawal method with its account, and the creation
 * time.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.MentionBankHistoryBean;

import java.util.List;

public class MentionBankHistoryAdapter extends BaseQuickAdapter<MentionBankHistoryBean, BaseViewHolder> {
    public MentionBankHistoryAdapter(List<MentionBankHistoryBean> data) {
        super(R.layout.alipay_item_withdraw_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MentionBankHistoryBean item) {
        TextView tvState = helper.getView(R.id.tv_state);
        // Status 1 shows as processing in red and 2 as credited in dark grey. Any other code shows
        // as unknown.
        switch (item.status) {
            case 1:
                tvState.setText("处理中");
                tvState.setTextColor(Color.parseColor("#E02020"));
                break;
            case 2:
                tvState.setText("提现到账");
                tvState.setTextColor(Color.parseColor("#333333"));
                break;
            default:
                tvState.setText("未知状态");
                tvState.setTextColor(Color.parseColor("#FF0000"));
                break;
        }

        helper.setText(R.id.tvOrderId, String.valueOf(item.transactionId));
        helper.setText(R.id.tvMoney, PriceUtils.formatPrice(item.amount));
        helper.setText(R.id.tvName, item.memberName);
        // Method 2 is shown as Alipay with alipayNumber. Every other value is shown as bank card
        // with transactionAccount.
        helper.setText(R.id.tvWay, item.transactionMethod == 2 ? "支付宝" : "银行卡");
        helper.setText(R.id.tvAccount, item.transactionMethod == 2 ? item.alipayNumber : item.transactionAccount);
        helper.setText(R.id.tvTime, item.createTime);
    }
}
