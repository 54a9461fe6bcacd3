/*
 * Binds each order record's pay time, quantity and amount into three text views of the given
 * layout, turning the two numeric fields into text with String.valueOf.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.BoughtStoreRecordBean;

import java.util.List;

/** 下单记录
 */
public class BuyStoreRecordsAdapter extends BaseQuickAdapter<BoughtStoreRecordBean, BaseViewHolder> {

    public BuyStoreRecordsAdapter(int layoutResId, List<BoughtStoreRecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoughtStoreRecordBean item) {
        helper.setText(R.id.tv_paytime, item.payTime);
        helper.setText(R.id.tv_quantity, String.valueOf(item.quantity));
        helper.setText(R.id.tv_amount, String.valueOf(item.amount));
    }
}
