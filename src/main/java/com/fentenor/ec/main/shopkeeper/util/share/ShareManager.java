/*
 * Each picture URL is loaded through Glide on an RxJava io thread and written as a JPEG into a
 * "share" folder in the cache directory. Then, on the main thread, all resulting files go out in
 * one ACTION_SEND_MULTIPLE intent. The target is either a fixed WeChat screen chosen by flag or
 * the system chooser. A loading dialog covers the download and is closed on both success and
 * error. The Context given to the constructor starts the share activity, so it is held for as long
 * as the ShareManager lives.
 */
package com.fentenor.ec.main.shopkeeper.util.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.loader.DialogLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 多图分享：把素材图片下载到缓存目录，再用系统的多图发送交给微信（好友或朋友圈）。
 */
public class ShareManager {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    //微信好友
    private static final String WECHAT_FRIEND_UI = "com.tencent.mm.ui.tools.ShareImgUI";
    //微信朋友圈
    private static final String WECHAT_TIMELINE_UI = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    private final Context mContext;

    public ShareManager(Context context) {
        this.mContext = context;
    }

    /**
     * @param fragment 发起分享的页面
     * @param flag     0 发给微信好友，其它值发到朋友圈
     * @param pictures 图片地址
     * @param text     随图片带上的文字，可为空
     * @param platform "wchat" 表示微信，其它值交给系统选择
     */
    public void setShareImage(LatteFragment fragment, int flag, List<String> pictures, String text, String platform) {
        // Any platform other than "wchat", null included, goes to the system chooser and skips the
        // install check.
        final boolean toWechat = "wchat".equals(platform);
        if (toWechat && !AppUtils.isAppInstalled(WECHAT_PACKAGE)) {
            LatteToast.showError(mContext, "无法分享,请检查是否已安装微信！");
            return;
        }
        // A null or empty list returns quietly, with no toast and no loading dialog.
        if (pictures == null || pictures.isEmpty()) {
            return;
        }
        DialogLoader.showLoading(mContext);
        // map runs saveToCache once per URL in list order, and toList waits for all of them, so
        // one failed download fails the whole share and goes to the error handler.
        Observable.fromIterable(pictures)
                .map(this::saveToCache)
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    DialogLoader.stopLoading();
                    // The dialog is closed before this check so it never stays up; a detached page
                    // sends no share, while a null fragment still shares.
                    if (fragment != null && !fragment.isAdded()) {
                        return;
                    }
                    final ArrayList<Uri> uris = new ArrayList<>();
                    for (File file : files) {
                        uris.add(Uri.fromFile(file));
                    }
                    final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    if (text != null && !text.isEmpty()) {
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        intent.putExtra("Kdescription", text);
                    }
                    // NEW_TASK is needed because mContext may not be an Activity, and starting an
                    // activity from a non-Activity context requires it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (toWechat) {
                        // flag 0 picks the friend screen; every other value, for example 1 or -1,
                        // picks the timeline screen.
                        intent.setComponent(new ComponentName(WECHAT_PACKAGE,
                                flag == 0 ? WECHAT_FRIEND_UI : WECHAT_TIMELINE_UI));
                        mContext.startActivity(intent);
                    } else {
                        // The chooser is a separate Intent, so it needs a NEW_TASK flag of its
                        // own.
                        mContext.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }, throwable -> {
                    DialogLoader.stopLoading();
                    // Any failure, from a bad URL to a failed file write, lands here, and no
                    // partial share is sent.
                    LatteToast.showError(mContext, "图片下载失败");
                });
    }

    /**
     * This blocks on Glide's submit().get(), so it must run off the main thread, which the io
     * scheduler above ensures.
     */
    private File saveToCache(String url) throws Exception {
        final Bitmap bitmap = Glide.with(mContext.getApplicationContext())
                .asBitmap()
                .load(url)
                .submit()
                .get();
        // The external cache directory is preferred, with a fallback to the internal one when
        // getExternalCacheDir returns null.
        final File dir = new File(mContext.getExternalCacheDir() != null
                ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "share");
        if (!dir.exists()) {
            // If mkdirs fails, opening the FileOutputStream below throws and the share goes to the
            // error handler.
            dir.mkdirs();
        }
        // The name comes from the URL's hash, so sharing the same URL again overwrites its earlier
        // file instead of adding one; for example, hash 12345 gives share_12345.jpg.
        final File file = new File(dir, "share_" + Math.abs(url.hashCode()) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The image is always written as JPEG at quality 90, whatever the source format, and
            // try-with-resources closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
