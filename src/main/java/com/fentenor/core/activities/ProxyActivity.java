package com.fentenor.core.activities;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fentenor.core.fragments.LatteFragment;

/**
 * 单页面容器 Activity：只需给出根页面，其余页面都在根页面中 start
 */
public abstract class ProxyActivity extends BaseActivty {

    @Override
    public abstract LatteFragment setRootFragment();

    /**
     * A result addressed to the container itself goes on to its pages, which handle it: the login
     * pages hear this way that the inviter was bound (request 100). Pages' own requests come back
     * through the result registry, whose request codes start at 0x10000. The sheets a page shows
     * hear it too: the deposit sheet closes when the payment it opened comes back paid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode < 0x10000) {
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                page.onActivityResult(requestCode, resultCode, data);
                if (page.isAdded()) {
                    for (Fragment child : page.getChildFragmentManager().getFragments()) {
                        child.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }
}
