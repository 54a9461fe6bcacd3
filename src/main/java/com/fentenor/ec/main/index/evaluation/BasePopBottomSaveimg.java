/*
 * Shows a bottom popup with a save button and a cancel button for one image URL. Save closes the
 * popup and then hands the activity and URL to DownloadPictureUtil; cancel only closes it. Show
 * and dismiss each slide the popup vertically over 450 ms.
 */
package com.fentenor.ec.main.index.evaluation;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.app.AppCompatActivity;

import com.fentenor.core.util.DownloadPictureUtil;
import com.fentenor.ec.R;

import razerdp.basepopup.BasePopupWindow;

public class BasePopBottomSaveimg extends BasePopupWindow {

    private String imgUrl;
    private AppCompatActivity activity;

    public BasePopBottomSaveimg(Context context, String godsimg) {
        super(context);
        setPopupGravity(Gravity.BOTTOM);
        // The context must be an AppCompatActivity, because the cast throws otherwise. The
        // activity is kept for the download call.
        activity = (AppCompatActivity) context;
        imgUrl = godsimg;
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_save).setOnClickListener(v -> {
            save();
        });
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
        });
    }

    private void save() {
        dismiss();
        DownloadPictureUtil.downloadPicture(activity, imgUrl);

    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.saveimg_base_popbottom);
    }

    /**
     * 设置界面出现动画
     *
     * @return
     */
    @Override
    protected Animation onCreateShowAnimation() {
        // Slides from offset 1f to 0f, so the popup rises into place; dismiss runs the reverse.
        return getTranslateVerticalAnimation(1f, 0f, 450);
    }


    /**
     * 设置页面消失动画
     *
     * @return
     */
    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0f, 1f, 450);
    }

}
