/*
 * Shows a popup built from the bind-inviter alert layout and attached to a Dialog, with a close
 * icon and a confirm button. The close icon only dismisses the popup. Confirm passes the popup to
 * the caller's listener and does not dismiss it, so closing after confirm is left to the listener.
 * Showing and dismissing both use the library's default scale animation, run at a constant rate
 * for 200 ms.
 */
package com.fentenor.ec.sign.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.fentenor.app.live.view.alpha.AlphaImageView;
import com.fentenor.ec.R;
import com.ruffian.library.widget.RTextView;

import razerdp.basepopup.BasePopupWindow;

public class BindInviterAlertPopup extends BasePopupWindow {

    private AlphaImageView mIvClose;
    private RTextView mTvConfirm;

    private OnConfirmClickListener mListener;

    public BindInviterAlertPopup(Dialog context, OnConfirmClickListener listener) {
        super(context);
        this.mListener = listener;
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_bind_inviter_alert);
    }

    private void initView() {
        mIvClose = findViewById(R.id.iv_close);
        mTvConfirm = findViewById(R.id.tv_confirm);

        // The close icon never calls the listener, so closing is not reported to the caller.
        mIvClose.setOnClickListener(v -> dismiss());
        mTvConfirm.setOnClickListener(v -> {
            if (mListener != null) {
                // The popup itself is passed so the listener can dismiss it; with a null listener,
                // confirm does nothing.
                mListener.onClick(this);
            }
        });
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // The flag is the only difference from the dismiss animation, which passes false for the
        // opposite scale.
        final Animation animation = getDefaultScaleAnimation(true);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        final Animation animation = getDefaultScaleAnimation(false);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    public interface OnConfirmClickListener {
        void onClick(BasePopupWindow popupWindow);
    }
}
