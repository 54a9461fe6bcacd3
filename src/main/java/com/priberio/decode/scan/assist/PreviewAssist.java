package com.priberio.decode.scan.assist;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.TextureView;
import android.widget.ImageView;

import com.priberio.decode.decode.info.ScreenInfo;

/**
 * 预览辅助类
 * 获取扫描框位置与预览视图大小
 *
 */
public class PreviewAssist {

    /**
     * 获取View在Window中的坐标
     * @param imageView View
     * @return View在Window中的区域
     */
    private Rect getWindowRect(ImageView imageView) {

        // Coordinates are relative to the window, not the screen.
        int[] location = new int[2];
        imageView.getLocationInWindow(location);

        // 获得扫码框在屏幕中的位置
        int left = location[0];
        // The top is moved down 15 pixels with the height unchanged. For example, window y 200 and
        // height 300 give top 215 and bottom 515.
        int top = location[1] + 15;
        int width = imageView.getWidth();
        int height = imageView.getHeight();

        return new Rect(left, top, left + width, top + height);
    }

    /**
     * 获得预览视图的大小
     *
     * @param textureView textureView
     * @return Point.x 视图宽；Point.y 视图高
     */
    private Point getViewSize(TextureView textureView) {
        // Only width and height are taken, not the view's position. Both are 0 before layout.
        return new Point(textureView.getWidth(), textureView.getHeight());
    }


    /**
     * 获取预览信息   预览尺寸
     *
     * @param frameView    预览框
     * @param textureView  预览视图
     * @return ScreenInfo
     */
    public ScreenInfo getScreenInfo(ImageView frameView, TextureView textureView) {
        // The frame rect is in window coordinates, while the preview size carries no offset.
        Rect screenRect = getWindowRect(frameView);
        Point previewSize = getViewSize(textureView);
        ScreenInfo screenInfo = new ScreenInfo();
        screenInfo.setPreviewSize(previewSize); // 设置预览视图的尺寸
        screenInfo.setScanningFrameInfo(screenRect); // 设置扫描框的信息
        return screenInfo;
    }
}
