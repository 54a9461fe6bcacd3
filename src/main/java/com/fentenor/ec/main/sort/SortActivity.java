/*
 * Opens the category screen standalone, in JUMP mode.
 */
package com.fentenor.ec.main.sort;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class SortActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return SortFragment.newInstance(SortOpenMode.JUMP.name());
    }
}
