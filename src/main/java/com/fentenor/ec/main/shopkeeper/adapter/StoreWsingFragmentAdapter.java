/*
 * Shows each StoreWsingBean as a row with its shop name, shop code and open time, using the layout
 * id the caller passes in.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.StoreWsingBean;

import java.util.ArrayList;

public class StoreWsingFragmentAdapter extends BaseQuickAdapter<StoreWsingBean, BaseViewHolder> {

    /**
     * The list is a raw ArrayList. Each element is cast to StoreWsingBean only when its row binds,
     * so an element of another type fails at that point.
     */
    public StoreWsingFragmentAdapter(int layoutResId,  ArrayList data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreWsingBean item) {
        helper.setText(R.id.tv_shop_name,item.shopName);
        helper.setText(R.id.tv_code,item.shopCode);
        helper.setText(R.id.tv_date,item.openTime);
    }
}
