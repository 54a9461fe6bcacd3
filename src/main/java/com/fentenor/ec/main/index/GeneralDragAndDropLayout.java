/*
 * Draggable floating button showing a Lottie animation. A tap opens the BIG_ROTATE web page
 * through the host fragment. setContext must supply that fragment first, and RepeatClickUtils
 * filters taps.
 */
package com.fentenor.ec.main.index;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.RepeatClickUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.utils.AbastractDragFloatActionButton;
import com.fentenor.ec.web.CommonWebActivity;

public class GeneralDragAndDropLayout extends AbastractDragFloatActionButton {
    private LatteFragment mLatteFragment;

    public GeneralDragAndDropLayout(Context context) {
        super(context);
    }

    public GeneralDragAndDropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_luckydraw;
    }

    @Override
    public void renderView(View itemView) {
        LottieAnimationView viewById = findViewById(R.id.animator_view);
        // The image folder must be set so the animation's images load from the "luckydraw/" assets
        // folder.
        viewById.setImageAssetsFolder("luckydraw/");
        viewById.setAnimation("luckydraw.json");
    }


    @Override
    public void onClick() {
        // Taps are ignored until setContext has been called.
        if (mLatteFragment == null) return;
        // Continues only when isFastClick() returns true; otherwise the tap is dropped.
        if (!RepeatClickUtils.isFastClick()) return;
        Bundle bundles = new Bundle();
        bundles.putString("URL", H5Url.BIG_ROTATE);
        mLatteFragment.openActivity(CommonWebActivity.class, bundles);
    }

    public void setContext(LatteFragment latteFragment) {
        this.mLatteFragment = latteFragment;
    }
}
