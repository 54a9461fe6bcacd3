/*
 * Loads a picture URL as a Bitmap with Glide, saves it through ImageSaveToGalleryUtil on an IO
 * thread, and then shows a toast with the outcome.
 */
package com.fentenor.core.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 下载网络图片并保存到相册
 */
public class DownloadPictureUtil {

    private DownloadPictureUtil() {
    }

    public static void downloadPicture(final Activity activity, final String url) {
        // A finishing Activity or an empty URL returns at once, with no request and no toast.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        // Glide.with(activity) ties the request to the Activity's lifecycle, so the request can be
        // cleared if the Activity is destroyed before loading finishes.
        Glide.with(activity).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // 写文件放到子线程
                ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        return ImageSaveToGalleryUtil.saveBitmap(activity, resource);
                    }

                    @Override
                    public void onSuccess(Boolean result) {
                        // Boolean.TRUE.equals treats a null result like false, so it reports
                        // failure.
                        ToastUtils.showShort(Boolean.TRUE.equals(result) ? "保存成功" : "保存失败");
                    }
                });
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Only download failures land here; a failed save is reported in onSuccess
                // instead.
                ToastUtils.showShort("图片下载失败");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }
}
