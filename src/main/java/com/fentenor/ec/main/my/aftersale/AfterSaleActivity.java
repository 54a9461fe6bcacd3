/*
 * Hosts the after-sale screen by supplying AfterSaleFragment as the proxy activity's root
 * fragment.
 */
package com.fentenor.ec.main.my.aftersale;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class AfterSaleActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new AfterSaleFragment();
    }
}
