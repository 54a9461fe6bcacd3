package com.fentenor.core.activities;

import com.fentenor.core.fragments.LatteFragment;

/**
 * 单页面容器 Activity：只需给出根页面，其余页面都在根页面中 start
 */
public abstract class ProxyActivity extends BaseActivty {

    @Override
    public abstract LatteFragment setRootFragment();
}
