/*
 * Asks a yes-or-no question in a popup that scales in and out over 200 ms at a constant rate. Yes
 * starts ServiceWalletActivity from the popup's context and dismisses; no only dismisses.
 */
package com.fentenor.ec.main.shopkeeper.fragment.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.activity.ServiceWalletActivity;

import razerdp.basepopup.BasePopupWindow;

public class WithdrawHintPop extends BasePopupWindow {

    public WithdrawHintPop(Context context) {
        super(context);
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_withdraw_hint);
    }

    /**
     * Runs from the constructor right after super(context), so both buttons must already be in the
     * inflated pop_withdraw_hint layout by then.
     */
    private void initView() {
        TextView tvYes = (TextView) findViewById(R.id.tvYes);
        TextView tvNo = (TextView) findViewById(R.id.tvNo);
        tvYes.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ServiceWalletActivity.class);
            getContext().startActivity(intent);
            dismiss();
        });
        tvNo.setOnClickListener(v -> dismiss());
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation scaleAnimation = getDefaultScaleAnimation(true);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        return scaleAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation scaleAnimation = getDefaultScaleAnimation(false);
        scaleAnimation.setDuration(200);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        return scaleAnimation;
    }

}
