package com.fentenor.ec.share;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * Proxy activity for sharing a goods item; its extras (the share bean) become ShareGoodsFragment's
 * arguments.
 */
public class ShareGoodsActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return ShareGoodsFragment.newInstance(getIntent().getExtras());
    }
}
