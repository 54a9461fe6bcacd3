/*
 * Centered confirm dialog whose title and body text come from the constructor, with optional
 * custom labels for its two buttons. Cancel only closes the dialog, while submit calls the
 * listener first and then closes it. Showing and dismissing use scale animations with overshoot.
 */
package com.fentenor.core.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.R;

import razerdp.basepopup.BasePopupWindow;

public class GeneralPopUtil extends BasePopupWindow {

    public GeneralPopUtil(Context context, String title, String content,
                          String cancel, String submit, OnConfirmListener listener) {
        super(context);
        // Relies on the content view from onCreateContentView already existing once super returns.
        initView(title, content, cancel, submit, listener);
    }

    private void initView(String title, String content, String cancel, String submit, OnConfirmListener listener) {
        TextView view = findViewById(R.id.title);
        // Title and content are set even when null or empty, unlike the button labels below.
        view.setText(title);

        TextView view1 = findViewById(R.id.content);
        view1.setText(content);

        TextView cancelView = findViewById(R.id.cancel);
        // A null or empty label leaves the layout's own text.
        if (!StringUtils.isEmpty(cancel)) cancelView.setText(cancel);
        cancelView.setOnClickListener(v -> dismiss());

        TextView submitView = findViewById(R.id.submit);
        if (!StringUtils.isEmpty(submit)) submitView.setText(submit);
        submitView.setOnClickListener(v -> submit(listener));
    }


    private void submit(OnConfirmListener listener) {
        // A null listener is allowed, and the dialog still closes.
        if (listener != null) listener.confirm();
        dismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.dialog_commom);
    }

    @Override
    protected Animation onCreateShowAnimation() {

        Animation showAnimation = getDefaultScaleAnimation(true);
        showAnimation.setDuration(450);
        // Overshoot tension 1.5 makes the scale pass its final size briefly during the 450 ms.
        showAnimation.setInterpolator(new OvershootInterpolator(1.5f));


        return showAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation dismissAnimation = getDefaultScaleAnimation(false);
        // A negative tension makes the curve dip below zero first, so the dialog grows slightly
        // before it shrinks away.
        dismissAnimation.setInterpolator(new OvershootInterpolator(-5.5f));
        dismissAnimation.setDuration(450);
        return dismissAnimation;
    }

    /**
     * Callback for the submit button only.
     */
    public interface OnConfirmListener {
        void confirm();
    }

}
