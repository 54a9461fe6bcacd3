/*
 * Hosts the voucher center screen: the proxy activity shows a fresh VoucherCenterFragment as its
 * root fragment.
 */
package com.fentenor.ec.main.index.vouchercenter;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class VoucherCenterActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return VoucherCenterFragment.newInstance();
    }

}
