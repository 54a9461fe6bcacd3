/*
 * Hands this activity's intent extras, null when none were set, unchanged to ShareShopFragment;
 * PAGE_TYPE is read there, not here.
 */
package com.fentenor.ec.main.shopkeeper.activity;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ShareShopFragment;

/**
 * 分享店铺海报页。打开它的地方在 extras 里带 PAGE_TYPE（店主页为 2，H5 为 1），原样交给 ShareShopFragment。
 */
public class ShareShopActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return ShareShopFragment.newInstance(getIntent().getExtras());
    }
}
