package com.fentenor.ec.main.winli;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * Hosts WinliGuideFragment; the intent extras (the combo's start "time") become its arguments.
 */
public class WinliGuideActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return WinliGuideFragment.newInstance(getIntent().getExtras());
    }
}
