/*
 * Opens a full-screen preview of a list of image URLs through the ImagePreview library's singleton
 * builder, starting at a given index. The preview has a circular progress layout with percent
 * text, gesture closing and a page indicator. The page-change listener writes the field
 * imgPosition and the long-press listener reads it, so both depend on state held on this util
 * instance. That state carries over between calls on the same instance. A long press opens a
 * bottom popup for saving the image at the recorded position. Any exception thrown while building
 * or starting the preview is printed and swallowed.
 */
package com.fentenor.ec.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;
import cc.shinichi.library.view.listener.OnBigImagePageChangeListener;
import cc.shinichi.library.view.listener.OnOriginProgressListener;

import com.fentenor.core.R;
import com.fentenor.ec.main.index.evaluation.BasePopBottomSaveimg;

import java.util.List;

public class PictureBrowseSaveUtil {

    /**
     * 当前页码
     **/
    private int imgPosition = -1;

    /**
     * img_position is a zero-based index into imageList. The preview's context is the fragment's
     * host activity.
     */
    public void showBrowseImg(Fragment mLatteFragment, int img_position, List<String> imageList) {
        try {
            ImagePreview.getInstance()
                    //上下文
                    .setContext(mLatteFragment.getActivity())

                    //设置从第几张开始看（索引从0开始）
                    .setIndex(img_position)

                    //直接传url List
                    .setImageList(imageList)

                    //加载策略
                    .setLoadStrategy(ImagePreview.LoadStrategy.Default)

                    //保存的文件夹名称。
                    .setFolderName("fentenor/Download")

                    //缩放动画时长，单位毫秒
                    .setZoomTransitionDuration(300)

                    //长按弹出保存图片的弹窗
                    .setBigImageLongClickListener(new OnBigImageLongClickListener() {
                        @Override
                        public boolean onLongClick(Activity activity, View view, int position) {
                            // Nothing opens until a scroll callback has set imgPosition. The image
                            // is chosen from that recorded index, not from the position argument
                            // of this callback, and only when the activity is an
                            // AppCompatActivity.
                            if (activity instanceof AppCompatActivity && imgPosition != -1) {
                                new BasePopBottomSaveimg((AppCompatActivity) activity, imageList.get(imgPosition)).showPopupWindow();
                            }
                            return false;
                        }
                    })

                    //记录当前浏览的页码
                    .setBigImagePageChangeListener(new OnBigImagePageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            // Records the position from each scroll callback. The selection and
                            // scroll-state callbacks below are left empty.
                            imgPosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                        }
                    })

                    .setProgressLayoutId(ImagePreview.PROGRESS_THEME_CIRCLE_TEXT, new OnOriginProgressListener() {
                        @Override
                        public void progress(View parentView, int progress) {
                            // Looks up the bar and label in the circle-text progress layout by id.
                            // A progress of 42 sets the bar to 42 and the text to "42%".
                            ProgressBar spv = parentView.findViewById(R.id.sh_progress_view);
                            TextView spt = parentView.findViewById(R.id.sh_progress_text);
                            spv.setProgress(progress);
                            spt.setText(progress + "%");
                        }

                        @Override
                        public void finish(View parentView) {

                        }
                    })

                    // 是否显示关闭按钮
                    .setShowCloseButton(false)

                    // 是否显示下载按钮
                    .setShowDownButton(false)

                    // 是否启用点击图片关闭
                    .setEnableClickClose(true)

                    // 是否启用下拉关闭
                    .setEnableDragClose(true)

                    // 是否启用上拉关闭
                    .setEnableUpDragClose(true)

                    // 是否显示查看大图的文字提示(xx/xx)
                    .setShowIndicator(true)

                    //加载失败的占位图
                    .setErrorPlaceHolder(R.drawable.load_failed)

                    // 开始预览图片
                    .start();
        } catch (Exception e) {
            // On failure the stack trace is printed and the preview does not open.
            e.printStackTrace();
        }
    }

}
