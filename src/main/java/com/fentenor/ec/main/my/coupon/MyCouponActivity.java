/*
 * Opens the coupon screen: the proxy activity shows a new MyCouponFragment as its root fragment.
 */
package com.fentenor.ec.main.my.coupon;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class MyCouponActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new MyCouponFragment();
    }
}
