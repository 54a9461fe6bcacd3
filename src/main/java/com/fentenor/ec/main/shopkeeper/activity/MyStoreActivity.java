package com.fentenor.ec.main.shopkeeper.activity;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ServiceUserFragment;

/**
 * 我的店铺: the shop owner's page (the same screen as the shop-owner tab), opened on its own; its back button
 * finishes this activity.
 */
public class MyStoreActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new ServiceUserFragment();
    }
}
