/*
 * Opens a full-screen, swipeable preview of a list of image paths, starting at a given index. It
 * relies on the ImagePreview singleton, configured for tap, drag and upward-drag closing, a 1/N
 * indicator, no close or download buttons, and a circular progress view with a percentage label.
 * Any exception during setup is caught and printed, so a failure simply shows nothing.
 */
package com.fentenor.core.util;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

import com.fentenor.core.R;

import java.util.List;

/**
 * 全屏预览图片
 */
public class ImageToViewUtil {

    /**
     * The private constructor makes this a static-only helper.
     */
    private ImageToViewUtil() {

    }

    /**
     * 全屏预览，多张图片
     */
    public static void showMoreImg(Context mContext, int imgIndex, List<String> list) {
        // imgIndex is zero-based; for example, 2 with a five-item list opens on the third image
        // and shows 3/5.
        try {
            ImagePreview.getInstance()
                    // 上下文
                    .setContext(mContext)
                    // 设置从第几张开始看（索引从0开始）
                    .setIndex(imgIndex)
                    // 图片路径列表
                    .setImageList(list)
                    // 设置加载策略
                    .setLoadStrategy(ImagePreview.LoadStrategy.Default)
                    // 设置保存路径
                    .setFolderName("fentenor/Download")
                    // 设置缩放动画时长，单位ms
                    .setZoomTransitionDuration(300)
                    // 单击关闭
                    .setEnableClickClose(true)
                    // 拖拽关闭
                    .setEnableDragClose(true)
                    // 上拉关闭
                    .setEnableUpDragClose(true)
                    // 设置是否显示顶部的关闭按钮。
                    .setShowCloseButton(false)
                    // 是否显示下载按钮
                    .setShowDownButton(false)
                    //显示"1/N"样式的指示器
                    .setShowIndicator(true)
                    //设置加载失败的占位图
                    .setErrorPlaceHolder(R.drawable.load_failed)
                    // 设置进度View样式，并实现OnOriginProgressListener接口。
                    .setProgressLayoutId(ImagePreview.PROGRESS_THEME_CIRCLE_TEXT, new OnOriginProgressListener() {
                        @Override
                        public void progress(View parentView, int progress) {
                            // 更新ProgressBar和TextView
                            ProgressBar mProgressBar = parentView.findViewById(R.id.sh_progress_view);
                            // These ids come from the PROGRESS_THEME_CIRCLE_TEXT layout passed to
                            // setProgressLayoutId, and progress is shown as a whole-number
                            // percentage such as 45%.
                            TextView mProgressText = parentView.findViewById(R.id.sh_progress_text);
                            mProgressBar.setProgress(progress);
                            mProgressText.setText(progress + "%");
                        }

                        // Nothing is done when loading finishes.
                        @Override
                        public void finish(View parentView) {

                        }
                    }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
