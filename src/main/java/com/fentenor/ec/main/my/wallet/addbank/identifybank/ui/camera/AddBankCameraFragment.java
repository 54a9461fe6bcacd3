/*
 * Supplies the scan page's layout and wires its title bar, whose left button ends the hosting
 * activity rather than popping this fragment.
 */
package com.fentenor.ec.main.my.wallet.addbank.identifybank.ui.camera;

import android.os.Bundle;
import android.view.View;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.hjq.bar.TitleBar;

/**
 * The bank-card scan page of AddBankCameraActivity: the camera's frame with its hint; back closes
 * the activity.
 */
public class AddBankCameraFragment extends LatteFragment {

    @Override
    public Object setLayout() {
        return R.layout.fragment_add_bank_camera;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        TitleBar topBar = $(R.id.topBar);
        // Pads the bar down by the status bar height, so its buttons are not covered if the page
        // draws beneath the status bar.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        topBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // This finishes the whole activity rather than going back one fragment, so the
                // title bar's back leaves the scan page at once.
                getCurrentActivity().finish();
            }
        });
    }
}
