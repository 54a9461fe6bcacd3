/*
 * Gives the view a rounded-rectangle outline the size of its bounds, with an 8 dp corner radius.
 */
package com.fentenor.app.live.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 视频小窗圆角：配合 setClipToOutline(true) 把视频裁成圆角矩形
 */
public class VideoViewOutlineProvider extends ViewOutlineProvider {
    private static final float RADIUS_DP = 8f;

    @Override
    public void getOutline(View view, Outline outline) {
        // The radius is converted from dp to pixels, so at density 3 the corners are 24 px.
        float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
