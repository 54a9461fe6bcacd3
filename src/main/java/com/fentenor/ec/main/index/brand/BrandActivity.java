/*
 * Activity shell that supplies a new BrandFragment as the root fragment of the proxy activity.
 */
package com.fentenor.ec.main.index.brand;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class BrandActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new BrandFragment();
    }
}
