/*
 * Bottom-tab page that only hosts one child page, loaded as the root of its content container.
 */
package com.fentenor.ec.main.discover;

import android.os.Bundle;
import android.view.View;

import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.ec.R;

public class TeMaiFragment extends BottomItemFragment {


    @Override
    public Object setLayout() {
        return R.layout.fragment_temai;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        //淘宝客页面：
        if (getChildFragmentManager().findFragmentById(R.id.contentLayout) == null) {
            // The null check stops a child restored after recreation from being joined by a second
            // root.
            getSupportDelegate().loadRootFragment(R.id.contentLayout, TaoBaoKeFragment.newInstance());
        }
    }
}
