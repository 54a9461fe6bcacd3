/*
 * Shows a sign-in hint popup. Its cancel button only closes it; its confirm button opens the
 * sign-in gift web page in CommonWebActivity and then closes. The layout comes from
 * onCreateContentView, and the buttons are wired once in the constructor.
 */
package com.fentenor.ec.main.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.R;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;

import razerdp.basepopup.BasePopupWindow;

public class SignInHintPopup extends BasePopupWindow {

    private TextView mTvContent;
    private RTextView mTvCancel;
    private RTextView mTvConfirm;

    public SignInHintPopup(Context context) {
        super(context);
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_sign_in_hint);
    }

    private void initView() {

        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvCancel = (RTextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (RTextView) findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(view -> {
            dismiss();
        });

        // The page address travels in the intent extras under the key URL. The popup is dismissed
        // only after the activity start has been requested.
        mTvConfirm.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SIGN_GIFT);
            Intent intent = new Intent(getContext(), CommonWebActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            dismiss();
        });
    }
}
