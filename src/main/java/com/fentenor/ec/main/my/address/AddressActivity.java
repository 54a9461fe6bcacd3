/*
 * Hosts AddressFragment, created with argument 1, as this activity's root fragment.
 */
package com.fentenor.ec.main.my.address;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 地址管理页面
 */
public class AddressActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return AddressFragment.newInstance(1);
    }
}
