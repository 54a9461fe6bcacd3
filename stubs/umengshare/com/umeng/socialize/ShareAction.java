/*
 * Requests run on the main thread after share() returns, and only start the chooser or the
 * platform's app; unlike Umeng share, which reports what the platform sends back, success is told
 * as soon as an activity opens, and onCancel is never called.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for Umeng share's share request (com.umeng.socialize); no registry serves Umeng share.
 * MORE hands the text or link on to the system chooser (Intent.ACTION_SEND). The other platforms
 * need their app: when it is missing the callback gets onError; otherwise the text or link is sent
 * to that app with ACTION_SEND, and an image given as a bitmap goes with it as a PNG file.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform = SHARE_MEDIA.MORE;
    private String mText;
    private Object mMedia;
    private UMImage[] mMedias;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        mMedia = video;
        return this;
    }

    public ShareAction withMedias(UMImage... images) {
        mMedias = images;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        new Handler(Looper.getMainLooper()).post(this::doShare);
    }

    private void doShare() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        if (!UMShareAPI.isInstalled(mActivity, mPlatform)) {
            if (mListener != null) {
                mListener.onError(mPlatform, new IllegalStateException("没有安装应用 " + mPlatform.getName()));
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, shareText());
        Uri image = imageFile();
        if (image != null) {
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, image);
        }
        if (mPlatform.getPackageName() != null) {
            send.setPackage(mPlatform.getPackageName());
        }
        try {
            mActivity.startActivity(mPlatform.getPackageName() == null ? Intent.createChooser(send, null) : send);
            // Reached once startActivity returns, before the user has shared anything; in Umeng
            // share, onResult follows the platform app's answer.
            if (mListener != null) {
                mListener.onResult(mPlatform);
            }
        } catch (RuntimeException e) {
            if (mListener != null) {
                mListener.onError(mPlatform, e);
            }
        }
    }

    private Uri imageFile() {
        if (!(mMedia instanceof UMImage) || !(((UMImage) mMedia).getImage() instanceof Bitmap)) {
            return null;
        }
        File file = new File(mActivity.getCacheDir(), "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) ((UMImage) mMedia).getImage()).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }

    private String shareText() {
        StringBuilder sb = new StringBuilder();
        if (mText != null) {
            sb.append(mText);
        }
        if (mMedia instanceof UMWeb) {
            UMWeb web = (UMWeb) mMedia;
            if (web.getTitle() != null) {
                sb.append(sb.length() > 0 ? "\n" : "").append(web.getTitle());
            }
            sb.append(sb.length() > 0 ? "\n" : "").append(web.toUrl());
        } else if (mMedia instanceof UMVideo) {
            sb.append(sb.length() > 0 ? "\n" : "").append(((UMVideo) mMedia).toUrl());
        }
        return sb.toString();
    }
}
