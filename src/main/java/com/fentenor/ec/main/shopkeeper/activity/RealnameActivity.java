/*
 * Passes this activity's intent extras, which are null when none were set, straight to
 * RealnameFragment.newInstance.
 */
package com.fentenor.ec.main.shopkeeper.activity;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.shopkeeper.fragment.RealnameFragment;

/**
 * 实名认证页。extras（可带 RealNameBean）原样交给 RealnameFragment。
 */
public class RealnameActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return RealnameFragment.newInstance(getIntent().getExtras());
    }
}
