/*
 * Turns an image address into a bitmap on an io thread, writes it to the album as JPEG, and
 * reports the outcome by toast on the main thread. saveImage builds the Rx chain and maps every
 * outcome to one boolean; decode does the work, reading a data URL in place and fetching any other
 * address through Glide. Any exception thrown along the way ends in the same failure toast as a
 * null result.
 */
package com.fentenor.ec.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.fentenor.core.app.LatteToast;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Saves the picture a web page shows (long press on an image) to the album: an http(s) address is
 * fetched through Glide, a data:image;base64 address is decoded. The result is told in a toast.
 */
public class WebViewSaveImgUtil {

    private final Activity mActivity;

    public WebViewSaveImgUtil(Activity activity) {
        mActivity = activity;
    }

    public void saveImage(String url) {
        // With no activity or an empty address the call returns at once, without a toast.
        if (mActivity == null || StringUtils.isEmpty(url)) {
            return;
        }
        Observable.fromCallable(() -> {
            // A null bitmap and a null file from save2Album both yield false, which shows the
            // failure toast.
            Bitmap bitmap = decode(url);
            File file = bitmap == null ? null : ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
            return file != null;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saved -> {
                    if (saved) {
                        LatteToast.showSuccessful(mActivity, "图片已保存到相册");
                    } else {
                        LatteToast.showError(mActivity, "图片保存失败");
                    }
                }, e -> LatteToast.showError(mActivity, "图片保存失败"));
    }

    private Bitmap decode(String url) throws Exception {
        if (url.startsWith("data:")) {
            // Everything after the first comma is the Base64 payload, e.g.
            // "data:image/png;base64,AAAA" decodes "AAAA"; with no comma, indexOf gives -1 and the
            // whole string is decoded.
            int comma = url.indexOf(',');
            byte[] bytes = Base64.decode(url.substring(comma + 1), Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, which saveImage
            // reports as a failure.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        // submit() and the get() below block this io thread until Glide delivers the bitmap or
        // fails.
        FutureTarget<Bitmap> target = Glide.with(mActivity.getApplicationContext()).asBitmap().load(url).submit();
        try {
            Bitmap bitmap = target.get();
            // The bitmap is copied before the finally clears the target, because clearing lets
            // Glide reuse the original's memory while the album save still needs the pixels.
            return bitmap.copy(bitmap.getConfig(), false);
        } finally {
            Glide.with(mActivity.getApplicationContext()).clear(target);
        }
    }
}
