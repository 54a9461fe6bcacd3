/*
 * Uses LogisticsMsgFragment as the root fragment. The extras the activity was started with are
 * passed on unchanged as that fragment's arguments.
 */
package com.fentenor.ec.main.my.aftersale;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 提交退货物流信息：启动参数 orderId、skuCode 交给 LogisticsMsgFragment
 */
public class LogisticsMsgActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        LogisticsMsgFragment fragment = LogisticsMsgFragment.newInstance();
        // Calling setArguments here replaces any bundle that newInstance may have set.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
