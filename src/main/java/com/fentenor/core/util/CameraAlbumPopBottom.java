/*
 * Shows a bottom-anchored popup with camera, album and cancel entries. Each tap reports a numeric
 * choice to a single registered listener and then closes the popup. The constructor sets the
 * gravity and wires the three click handlers, and the caller sets the listener, usually chained
 * before showing.
 */
package com.fentenor.core.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import com.fentenor.core.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * <pre>
 *     describe: 打开相机或相册底部弹框
 * </pre>
 */

public class CameraAlbumPopBottom extends BasePopupWindow implements View.OnClickListener {

    /**
     * Optional; while it is null, a tap only dismisses the popup.
     */
    private ITakingPictureListener mTakingPictureListener;

    public CameraAlbumPopBottom(Context context) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // Runs after super so the views from onCreateContentView can already be looked up.
        initView();
    }

    private void initView(){
        findViewById(R.id.tv_open_camera).setOnClickListener(this);
        findViewById(R.id.tv_open_album).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.camera_album_pop_bottom);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides up from below over 450 ms, and dismissal reverses the same motion.
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }

    @Override
    public void onClick(View v) {
        if (mTakingPictureListener != null) {
            // Codes sent are 1 for camera, 2 for album and 3 for cancel.
            if (v.getId() == R.id.tv_open_camera){
                mTakingPictureListener.isTakingType(1);
            }else if (v.getId() == R.id.tv_open_album){
                mTakingPictureListener.isTakingType(2);
            }else if (v.getId() == R.id.btn_cancel){
                mTakingPictureListener.isTakingType(3);
            }
        }
        // Dismisses on every tap, with or without a listener.
        dismiss();
    }

    /**
     * Returns this so the call can be chained, for example into showPopupWindow.
     */
    public BasePopupWindow setOnITakingPictureListener(ITakingPictureListener listener) {
        this.mTakingPictureListener = listener;
        return this;
    }
}
