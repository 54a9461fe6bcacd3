/*
 * Hosts a new ServiceWalletFragment as its root page; it reads no intent extras, so callers pass
 * nothing in.
 */
package com.fentenor.ec.main.shopkeeper.activity;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ServiceWalletFragment;

/**
 * 服务商钱包页（实名认证通过后从店主页“提现”进入）
 */
public class ServiceWalletActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new ServiceWalletFragment();
    }
}
