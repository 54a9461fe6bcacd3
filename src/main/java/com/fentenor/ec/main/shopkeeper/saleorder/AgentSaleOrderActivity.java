/*
 * Hosts the sale-order screen, passing the intent's today-order flag into the root fragment it
 * creates.
 */
package com.fentenor.ec.main.shopkeeper.saleorder;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 描述:销售订单
 */
public class AgentSaleOrderActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        // Defaults to false when the activity was started with no extras.
        boolean isTodayOrder = false;
        if (getIntent().getExtras() != null) {
            isTodayOrder = getIntent().getExtras().getBoolean(AgentSaleOrderFragment.TODAY_ORDER);
        }
        return AgentSaleOrderFragment.newInstance(isTodayOrder);
    }

}
