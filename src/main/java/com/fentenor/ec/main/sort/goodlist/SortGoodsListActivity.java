/*
 * Hosts SortGoodsListFragment as its root, built from the DATA_ID (default 0) and DATA_NAME intent
 * extras.
 */
package com.fentenor.ec.main.sort.goodlist;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class SortGoodsListActivity extends ProxyActivity {
    /**
     * These keys are also reused by the fragment for its argument bundle.
     */
    public static final String DATA_ID = "DATA_ID";
    public static final String DATA_NAME = "DATA_NAME";

    @Override
    public LatteFragment setRootFragment() {
        long id = getIntent().getLongExtra(DATA_ID, 0);
        String name = getIntent().getStringExtra(DATA_NAME);
        return SortGoodsListFragment.newInstance(id, name);
    }
}
