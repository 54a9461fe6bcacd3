/*
 * Activity that shows IncomeDetailFragment as its root fragment through ProxyActivity's
 * setRootFragment hook.
 */
package com.fentenor.ec.main.my.wallet;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class IncomeDetailActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new IncomeDetailFragment();
    }
}
