/*
 * Centered popup that shows the text given to its constructor and closes when the confirm button
 * is tapped.
 */
package com.fentenor.ec.pay;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.fentenor.ec.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.ruffian.library.widget.RTextView;

public class InputIdentityInfoAlertPopup extends CenterPopupView {

    private AppCompatTextView mTvContent;

    private RTextView mTvConfirm;

    private String mContent;

    /**
     * This constructor leaves mContent null, so the text view ends up empty.
     */
    public InputIdentityInfoAlertPopup(@NonNull Context context) {
        super(context);
    }

    public InputIdentityInfoAlertPopup(@NonNull Context context, String content) {
        super(context);
        mContent = content;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_input_identity_info_alert;
    }

    @Override
    protected void onCreate() {
        // Views are looked up only after super.onCreate, which inflates the layout named by
        // getImplLayoutId; before that, findViewById has nothing to find.
        super.onCreate();

        mTvContent = findViewById(R.id.tv_content);
        mTvConfirm = findViewById(R.id.tv_confirm);

        mTvConfirm.setOnClickListener(view -> {
            dismiss();
        });


        // The text is applied once here from the constructor argument, so changing mContent later
        // would not update a popup that is already shown.
        mTvContent.setText(mContent);

    }

}
