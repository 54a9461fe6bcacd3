/*
 * Shows the account-and-security screen. Its title bar's left button pops this fragment, and
 * tapping the phone row starts EditPhoneStepOneFragment through the support delegate.
 */
package com.fentenor.ec.main.my.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

/**
 * 账户与安全
 */
public class AccoutSafeFragment extends LatteFragment implements View.OnClickListener {

    private TitleBar mTopBar;
    private TextView mTvEditPhone;

    @Override
    public Object setLayout() {
        return R.layout.fragment_accout_safe;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("账户与安全");
        // Top padding equal to the cached status bar height pushes the title bar's content below
        // the system status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });

        mTvEditPhone = $(R.id.tv_edit_phone);
        mTvEditPhone.setOnClickListener(this);
        getCurrentActivity().getSupportFragmentManager().beginTransaction().addToBackStack("AccoutSafeFragment");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the phone row is registered with this listener, so comparing against its id limits
        // the reaction to that view.
        if (id == mTvEditPhone.getId()) {
            getSupportDelegate().start(new EditPhoneStepOneFragment());
        }
    }
}
