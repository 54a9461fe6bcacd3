/*
 * Shows a centered popup from pop_anewuser whose background plays a looping frame animation, with
 * a maximum size equal to the screen. onCreate binds the animation and wires the take button to
 * close. onShow starts the animation when it is not running, and onDismiss stops it before the
 * base dismissal runs.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.widget.ImageView;

import com.fentenor.ec.R;
import com.lxj.xpopup.core.CenterPopupView;

/**
 * 描述：新用户优惠
 */
public class ANewUserPop extends CenterPopupView {
    /**
     * Used by getMax for the window manager; the constructor casts the context, so it must be an
     * Activity.
     */
    private Activity mActivity;
    /**
     * Null until onCreate binds the background, which is why onShow and onDismiss check for null.
     */
    private AnimationDrawable mAnimaition;


    public ANewUserPop(Context context, String id) {
        super(context);
        mActivity = (Activity) context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_anewuser;
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (mAnimaition != null && !mAnimaition.isRunning()) {
            mAnimaition.start();
        }
    }

    @Override
    protected void onDismiss() {
        if (mAnimaition != null && mAnimaition.isRunning()) {
            mAnimaition.stop();
        }
        super.onDismiss();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        //背景帧动画
        ImageView img_bg = (ImageView) findViewById(R.id.img_bg);
        // The resource is set first so getBackground returns the drawable that the next line casts
        // to AnimationDrawable.
        img_bg.setBackgroundResource(R.drawable.animation_preferential_list);
        mAnimaition = (AnimationDrawable) img_bg.getBackground();
        // Loops the frames until the popup is dismissed.
        mAnimaition.setOneShot(false);
        mAnimaition.start();
        findViewById(R.id.tv_immediately_take).setOnClickListener(view -> {
            close();
        });
    }

    private void close() {
        if (mAnimaition.isRunning()) {
            mAnimaition.stop();
        }
        dismiss();
    }


    @Override
    protected int getMaxWidth() {
        return getMax("Width");
    }

    @Override
    protected int getMaxHeight() {
        return getMax("Height");
    }

    /**
     * Reads the display size into a Point. "Width" returns x, "Height" returns y, and any other
     * key returns -1; for example, a 1080x2340 display gives 1080 and 2340.
     */
    private int getMax(String max) {
        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int screenWidth = point.x;
        int screenHeight = point.y;
        if (max.equals("Width")) {
            return screenWidth;
        } else if (max.equals("Height")) {
            return screenHeight;
        } else {
            return -1;
        }
    }
}
