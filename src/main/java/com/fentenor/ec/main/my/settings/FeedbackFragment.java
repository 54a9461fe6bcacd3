/*
 * Feedback screen holding only a title bar. Its back action hides the soft keyboard if it is
 * showing, then pops this fragment.
 */
package com.fentenor.ec.main.my.settings;

import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

/**
 * 问题反馈
 */

public class FeedbackFragment extends LatteFragment {
    private TitleBar mTopBar;

    @Override
    public Object setLayout() {
        return R.layout.fragment_feedback;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("问题反馈");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(),0,0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The keyboard is checked only while attached; pop() runs either way.
                if (isAdded()) {
                    if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                        KeyboardUtils.hideSoftInput(getCurrentActivity());
                    }
                }
                pop();
            }
        });
    }
}
