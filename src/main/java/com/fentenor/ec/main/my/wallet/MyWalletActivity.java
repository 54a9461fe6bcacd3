/*
 * Hosts the wallet screens and starts with MyWalletFragment as the root fragment.
 */
package com.fentenor.ec.main.my.wallet;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * <p>description：我的钱包
 */
public class MyWalletActivity extends ProxyActivity {


    @Override
    public LatteFragment setRootFragment() {
        return new MyWalletFragment();
    }
}
