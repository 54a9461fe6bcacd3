package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

/**
 * Stand-in for Umeng share's image media (com.umeng.socialize.media); no registry serves Umeng
 * share. Holds the image in the form it was given (url, resource id, bitmap, file or bytes).
 */
public class UMImage {

    public enum CompressStyle {
        SCALE, QUALITY
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final Context mContext;
    private final Object mImage;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        mContext = context;
        mImage = url;
    }

    public UMImage(Context context, int resId) {
        mContext = context;
        mImage = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mContext = context;
        mImage = bitmap;
    }

    public UMImage(Context context, File file) {
        mContext = context;
        mImage = file;
    }

    public UMImage(Context context, byte[] bytes) {
        mContext = context;
        mImage = bytes;
    }

    public Object getImage() {
        return mImage;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public UMImage getThumb() {
        return mThumb;
    }
}
