package com.fentenor.ec.main.index.search;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * Proxy activity that shows SearchFragment as its single root fragment.
 */
public class SearchActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new SearchFragment();
    }
}
