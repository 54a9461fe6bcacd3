/*
 * Shows a pickup result page whose title-bar back arrow, home button and system back key all lead
 * to backToIndex, with close only delegating to it. onBackPressedSupport returns true, so the back
 * press is consumed rather than popping the fragment.
 */
package com.fentenor.ec.pay;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;

public class PickUpGoodsSuccessFragment extends LatteFragment {
    private TitleBar mTopBar;
    private RTextView mBtnBackHome;
    @Override
    public Object setLayout() {
        return R.layout.fragment_pickup_goods_success;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View v) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("结果");
        // Pads the bar's top by the status bar height so the title sits below it.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(),0,0);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                close();
            }
        });
        mBtnBackHome = $(R.id.btn_back_home);

        mBtnBackHome.setOnClickListener(view -> close());
    }
    private void close(){
        backToIndex();
    }

    @Override
    public boolean onBackPressedSupport() {
        backToIndex();
        return true;
    }
}
