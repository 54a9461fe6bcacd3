/*
 * Hosts MyOrderLookLogisticsWebFragment as its root, passing this activity's intent extras through
 * as the fragment's arguments; a launch without extras gives null arguments.
 */
package com.fentenor.ec.main.my.order.logistics;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 查看物流
 */
public class MyOrderLookLogisticsWebActivity extends ProxyActivity {

    public static final int WULIU_TYPE_1 = 1;
    public static final int WULIU_TYPE_2 = 2;

    @Override
    public LatteFragment setRootFragment() {
        return MyOrderLookLogisticsWebFragment.newInstance(getIntent().getExtras());
    }
}
