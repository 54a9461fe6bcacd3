package com.fentenor.ec.main.winli;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * Hosts WinliAddUserInfoFragment; the intent extras (the combo's start "time") become its arguments.
 */
public class WinliAddUserInfoActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return WinliAddUserInfoFragment.newInstance(getIntent().getExtras());
    }
}
