/*
 * Shows a simple message popup with a single confirm button. The message text is fixed in the
 * constructor. An optional confirm listener is set through a chainable setter. Both show and
 * dismiss use a 200 ms linear scale animation.
 */
package com.fentenor.core.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.fentenor.core.R;

import razerdp.basepopup.BasePopupWindow;

public class HintPopup extends BasePopupWindow {
    private OnConfirmListener mListener;

    /**
     * Returns this so that it can be chained after the constructor, for example new HintPopup(ctx,
     * text).setOnConfirmListener(l).
     */
    public HintPopup setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.mListener = onConfirmListener;
        return this;
    }

    public HintPopup(Context context, String content) {
        super(context);
        initView(content);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_hint);
    }

    private void initView(String content) {
        TextView tvContent = findViewById(R.id.content);
        TextView tvConfirm = findViewById(R.id.confirm);
        tvContent.setText(content);
        // 确定
        tvConfirm.setOnClickListener(v -> {
            // The listener runs before dismiss, so it sees the popup still showing; with no
            // listener set, the button just closes the popup.
            if (mListener != null) {
                mListener.onConfirm();
            }
            dismiss();
        });
    }

    public interface OnConfirmListener {
        /**
         * 确定
         */
        void onConfirm();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation animation = getDefaultScaleAnimation(true);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation animation = getDefaultScaleAnimation(false);
        animation.setDuration(200);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }
}
