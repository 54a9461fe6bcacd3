/*
 * Shows a fixed "common questions" screen whose title bar sits below the status bar and whose left
 * button pops the fragment.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.view.View;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

public class ProblemFragment extends LatteFragment {
    @Override
    public Object setLayout() {
        return R.layout.fragment_problem;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        TitleBar titleBar = $(R.id.topBar);
        titleBar.setTitle("常见问题");
        // Top padding equal to the status bar height keeps the title clear of the status bar.
        titleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        titleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }
        });
    }
}
