package com.fentenor.ec.main.index.fortune;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * Proxy activity that shows FortuneFragment as its single root fragment.
 */
public class FortuneActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return FortuneFragment.newInstance();
    }
}
