/*
 * Hosts a one-level category screen: reads the category id and name from the launching intent's
 * extras and hands them to OneLevelSortFragment as its root.
 */
package com.fentenor.ec.main.sort;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class OneLevelSortActivity extends ProxyActivity {
    public static final String SORT_ID = "sortId";
    public static final String SORT_NAME = "sortName";

    @Override
    public LatteFragment setRootFragment() {
        Bundle bundle = getIntent().getExtras();
        return OneLevelSortFragment.newInstance(bundle.getLong(SORT_ID), bundle.getString(SORT_NAME));
    }
}
