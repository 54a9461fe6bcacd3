/*
 * Loads images for PictureSelector through Glide, using one shared instance handed out by
 * createGlideEngine. Plain, folder and grid loads go straight into the ImageView. The preview load
 * fetches a Bitmap first, then chooses between the normal ImageView and a
 * SubsamplingScaleImageView by the bitmap's shape, and reports loading start and end to the
 * optional callback.
 */
package com.fentenor.core.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector 的 Glide 图片加载引擎
 */
public class GlideEngine implements ImageEngine {

    /**
     * volatile makes the instance written inside the lock visible to threads that read it in the
     * first, unlocked null check.
     */
    private static volatile GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine createGlideEngine() {
        // Double-checked: the outer check skips the lock once the engine is built, and the inner
        // one stops two threads that both saw null from creating two engines.
        if (instance == null) {
            synchronized (GlideEngine.class) {
                if (instance == null) {
                    instance = new GlideEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 预览大图：长图（高大于宽的 3 倍）交给 SubsamplingScaleImageView，其余用普通 ImageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull final ImageView imageView,
                          final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        if (callback != null) {
            callback.onShowLoading();
        }
        // A CustomTarget receives the decoded Bitmap instead of a view, so the code below can
        // choose which view shows it.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // Long means taller than three times the width: 300x1000 is long since 1000 > 900,
                // while 300x800 is not. The width check keeps a zero-width bitmap out of this
                // branch.
                boolean isLong = resource.getWidth() > 0 && resource.getHeight() > resource.getWidth() * 3;
                // A long bitmap still goes to the plain ImageView when no longImageView was given.
                if (isLong && longImageView != null) {
                    longImageView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    longImageView.setQuickScaleEnabled(true);
                    longImageView.setZoomEnabled(true);
                    longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                    longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                } else {
                    if (longImageView != null) {
                        longImageView.setVisibility(View.GONE);
                    }
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Failure only hides the loading indicator and leaves both views as they were.
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 相册目录封面
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Decoded at 180x180 and centre-cropped, so folder covers are small square thumbnails.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop().into(imageView);
    }

    /**
     * 相册列表缩略图
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Same square crop as folder covers, at 200x200.
        Glide.with(context).load(url).override(200, 200).centerCrop().into(imageView);
    }
}
