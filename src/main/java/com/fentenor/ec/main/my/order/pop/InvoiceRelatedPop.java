/*
 * Confirmation popup whose cancel button only closes it and whose confirm button runs the caller's
 * sure callback, if one was given, and then closes it. The constructor puts the content string on
 * the confirm button and the title string in the body text, using views that onViewCreated looked
 * up.
 */
package com.fentenor.ec.main.my.order.pop;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.fentenor.ec.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 删除发票课头
 */
public class InvoiceRelatedPop extends BasePopupWindow {

    private TextView mTvSure;
    private TextView mTvContent;

    public interface onIDeleteListening {
        void sure();
    }

    public InvoiceRelatedPop(Context context, String title, String content, onIDeleteListening deleteListening) {
        super(context);

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
        });
        // mTvSure and mTvContent must already be set by onViewCreated when super(context) returns,
        // and those fields must keep having no initializer.
        mTvSure.setText(content);
        mTvContent.setText(title);
        mTvSure.setOnClickListener(v -> {
            sure(deleteListening);
        });
    }

    private void sure(onIDeleteListening deleteListening) {
        if (deleteListening != null) {
            deleteListening.sure();
        }
        dismiss();
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        mTvSure = findViewById(R.id.tv_sure);
        mTvContent = findViewById(R.id.tv_content);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_deleteinvoice);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Scales in over 450 ms with an overshoot of tension 1.5; dismiss uses tension -5.5 over
        // the same time.
        Animation showAnimation = getDefaultScaleAnimation(true);
        showAnimation.setDuration(450);
        showAnimation.setInterpolator(new OvershootInterpolator(1.5f));
        return showAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation dismissAnimation = getDefaultScaleAnimation(false);
        dismissAnimation.setInterpolator(new OvershootInterpolator(-5.5f));
        dismissAnimation.setDuration(450);
        return dismissAnimation;
    }

}
