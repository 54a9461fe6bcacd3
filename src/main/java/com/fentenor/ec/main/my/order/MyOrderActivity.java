/*
 * Hosts MyOrderFragment as the root, passing the tab index from the "SHOW_TAB" intent extra, which
 * defaults to 0 when absent.
 */
package com.fentenor.ec.main.my.order;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class MyOrderActivity extends ProxyActivity {

    private int mPosition;

    @Override
    public LatteFragment setRootFragment() {
        mPosition = getIntent().getIntExtra("SHOW_TAB", 0);
        return MyOrderFragment.newInstance(mPosition);
    }
}
