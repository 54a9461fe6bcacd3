/*
 * Hosts ConfirmPaymentFragment, which is built from the intent extras. The activity posts a
 * RefreshOrderDataEvent whenever it is destroyed.
 */
package com.fentenor.ec.pay;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.pay.event.RefreshOrderDataEvent;

/**
 * 确认支付类型
 */
public class ConfirmPaymentActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        // With no extras, the activity supplies a null root fragment.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            return ConfirmPaymentFragment.newInstance(bundle);
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // onDestroy also runs when a configuration change recreates the activity, so the refresh
        // event can be posted more than once.
        super.onDestroy();
        EventBusUtil.post(new RefreshOrderDataEvent());
    }
}
