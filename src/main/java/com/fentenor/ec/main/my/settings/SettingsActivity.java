/*
 * Settings host activity whose root fragment is a new SettingsFragment.
 */
package com.fentenor.ec.main.my.settings;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 设置
 */

public class SettingsActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new SettingsFragment();
    }
}
