/*
 * Popup with a close image and a withdraw image; the fragment passed in supplies the login check
 * and the activity launch.
 */
package com.fentenor.ec.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.activity.MyStoreActivity;

import razerdp.basepopup.BasePopupWindow;

public class HintToWithdrawPopup extends BasePopupWindow {

    private ImageView mIvWithdraw;
    private ImageView mIvClose;
    private LatteFragment mFragment;

    public HintToWithdrawPopup(Context context, LatteFragment fragment) {
        super(context);
        this.mFragment = fragment;
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_hint_to_withdraw);
    }

    private void initView() {
        mIvWithdraw = findViewById(R.id.ivWithdraw);
        mIvClose = findViewById(R.id.ivClose);

        mIvClose.setOnClickListener(v -> {
            dismiss();
        });

        // A logged-in user is sent to MyStoreActivity, a logged-out one only sees the popup close;
        // it dismisses in both cases.
        mIvWithdraw.setOnClickListener(v -> {
            //检查登录状态，选择跳转
            if (mFragment.isLogin()) {
                mFragment.openActivity(MyStoreActivity.class);
            }
            dismiss();
        });
    }
}
