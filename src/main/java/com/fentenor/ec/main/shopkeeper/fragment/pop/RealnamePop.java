/*
 * Prompt popup with two choices: close it, or close it and open RealnameActivity through the host
 * fragment's openActivity, passing the RealNameBean given at construction. Both the show and
 * dismiss animations are scale animations lasting 450 ms with an overshoot interpolator.
 */
package com.fentenor.ec.main.shopkeeper.fragment.pop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;

import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.activity.RealnameActivity;
import com.fentenor.ec.main.shopkeeper.bean.RealNameBean;

import razerdp.basepopup.BasePopupWindow;

public class RealnamePop extends BasePopupWindow {
    private LatteFragment mLatteFragment;
    private RealNameBean mBean;

    public RealnamePop(Context context, LatteFragment fragment, RealNameBean bean) {
        super(context);
        mLatteFragment = fragment;
        mBean = bean;
        initView();
    }


    private void initView() {
        findViewById(R.id.tv_dismiss).setOnClickListener(view -> dismiss());
        findViewById(R.id.tv_go_realname).setOnClickListener(view -> start());
    }

    /**
     * The popup is dismissed before the activity is launched. The bean is stored under the key
     * "RealNameBean", and the receiving side must read it back with that key. putSerializable
     * requires RealNameBean to be Serializable.
     */
    private void start() {
        dismiss();
        Bundle bundle = new Bundle();
        bundle.putSerializable("RealNameBean", mBean);
        mLatteFragment.openActivity(RealnameActivity.class, bundle);
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_realname);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        final Animation animation = getDefaultScaleAnimation(true);
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(1.5f));
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        final Animation animation = getDefaultScaleAnimation(false);
        // The dismiss animation uses the same 450 ms scale as the show animation, but with tension
        // -1.5 instead of 1.5.
        animation.setInterpolator(new OvershootInterpolator(-1.5f));
        animation.setDuration(450);
        return animation;
    }
}
