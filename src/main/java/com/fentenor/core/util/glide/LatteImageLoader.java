/*
 * Static helpers that send image loads to two libraries: Glide for plain ImageView targets and
 * callback targets, and Fresco (through the Phoenix helper) for SimpleDraweeView. init must run
 * once before any Fresco overload, because it installs the pipeline built by
 * LatteImageLoaderConfigFix. The pause and resume pairs act only below API 26 unless the caller
 * forces them. Sized overloads pass through to the width and height versions. The cache queries
 * parse the path into a Uri and ask Phoenix.
 */
package com.fentenor.core.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fentenor.core.app.Latte;

import java.io.File;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class LatteImageLoader {
    /**
     * Must run before any SimpleDraweeView overload is used; the pipeline settings come from
     * LatteImageLoaderConfigFix.
     */
    public static void init(Context context) {
        Phoenix.init(context, LatteImageLoaderConfigFix.getFrescoConfigFix(context));
    }

    /**
     * Resumes Fresco requests only below API 26 (Android O). From 26 on this does nothing, which
     * matches the same check in pause().
     */
    public static void resume() {
        if (DeviceUtils.getSDKVersionCode() < Build.VERSION_CODES.O) {
            Phoenix.resume();
        }
    }

    public static void pause() {
        if (DeviceUtils.getSDKVersionCode() < Build.VERSION_CODES.O) {
            Phoenix.pause();
        }

    }

    /**
     * Passes always=false, so on API 26 and above no Glide requests are resumed.
     */
    public static void resumeGlide(Context context) {
        resumeGlide(context, false);
    }

    /**
     * A null context returns silently, and always=true skips the SDK check. The literal 26 is the
     * value of Build.VERSION_CODES.O, so the threshold is the same as in pauseGlide.
     */
    public static void resumeGlide(Context context, boolean always) {
        if (context == null) {
            return;
        }
        if (always || DeviceUtils.getSDKVersionCode() < 26) {
            Glide.with(context).resumeRequests();
        }
    }

    public static void pauseGlide(Context context) {
        pauseGlide(context, false);
    }

    /**
     * Pauses only the Glide requests tied to this context's lifecycle, not every request in the
     * app.
     */
    public static void pauseGlide(Context context, boolean always) {
        if (context == null) {
            return;
        }
        if (always || DeviceUtils.getSDKVersionCode() < Build.VERSION_CODES.O) {
            Glide.with(context).pauseRequests();
        }
    }

    /**
     * Clears Glide's memory cache only; its disk cache is left as it is.
     */
    public static void clearGlideMemory(Context context) {
        if (context == null) {
            return;
        }
        Glide.get(context).clearMemory();
    }

    /**
     * Glide.with(view.getContext()) ties the request to the lifecycle of the context the view
     * lives in. A null view returns without starting a load.
     */
    public static void loadImage(String path, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(path)
                .into(view);
    }

    public static void loadImage(String path, SimpleDraweeView drawee) {
        if (drawee == null) {
            return;
        }
        Phoenix.with(drawee).load(path);
    }

    /**
     * Appends an imageView2 width query in pixels, converted from width in AutoSize mm units. For
     * example, "a.jpg" with width 100 becomes "a.jpg?imageView2/2/w/N", where N depends on the
     * screen. A null or empty path gets no suffix, and a null drawee is dropped by the delegate.
     */
    public static void loadImage(String path, SimpleDraweeView drawee, int width) {
        if (!StringUtils.isEmpty(path)) {
            int ws = AutoSizeUtils.mm2px(Latte.getApplicationContext(), width);
            path = path + "?imageView2/2/w/" + ws;
        }
        loadImage(path, drawee);
    }

    /**
     * intensity and scale go straight into IterativeBoxBlurPostProcessor. setOldController lets
     * Fresco reuse the view's current controller. Any exception, including one from a null path or
     * view, is printed and swallowed, so the view keeps its previous image.
     */
    public static void showUrlBlur(String path, int intensity, int scale, SimpleDraweeView simpleDraweeView) {
        try {
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(path))
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(intensity, scale))
                    .build();
            PipelineDraweeControllerBuilder mBuilder = Fresco
                    .newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(request);
            simpleDraweeView.setController(mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImage(File path, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(path)
                .into(view);
    }

    public static void loadImage(Bitmap bitmap, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(bitmap)
                .into(view);
    }

    public static void loadImage(Drawable drawable, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(drawable)
                .into(view);
    }

    public static void loadImage(Integer resId, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(resId)
                .into(view);
    }

    public static void loadImage(Integer resId, SimpleDraweeView drawee) {
        if (drawee == null) {
            return;
        }
        Phoenix.with(drawee).load(resId);
    }

    public static void loadImage(String path, ImageView view, RequestOptions options) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(path)
                .apply(options)
                .into(view);
    }

    public static void loadImage(Integer resId, ImageView view, RequestOptions options) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(resId)
                .apply(options)
                .into(view);
    }
    /**
     * The result goes to the caller's target callback instead of a view. Unlike the ImageView
     * overloads, there is no null guard here.
     */
    public static void loadAsDrawableImage(final Context context, final String path, SimpleTarget<Drawable> target) {
        Glide.with(context)
                .load(path).into(target);

    }

    public static void loadAsDrawableImage(final Context context, final String path, RequestOptions options, SimpleTarget<Drawable> target) {
        Glide.with(context)
                .load(path)
                .apply(options)
                .into(target);

    }

    /**
     * asBitmap() makes Glide decode to a Bitmap, so the target receives a Bitmap instead of a
     * Drawable.
     */
    public static void loadAsBitmapImage(final Context context, final String path, SimpleTarget<Bitmap> target) {
        Glide.with(context)
                .asBitmap()
                .load(path).into(target);
    }

    public static void loadAsBitmapImage(final Context context, final String path, RequestOptions options, SimpleTarget<Bitmap> target) {
        Glide.with(context)
                .asBitmap()
                .load(path)
                .apply(options)
                .into(target);
    }

    /**
     * override fixes the decoded size in pixels, whatever the view's measured size.
     */
    public static void loadImage(String path, int width, int height, ImageView view) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(path)
                .override(width, height)
                .into(view);
    }

    /**
     * Width and height are set on the Phoenix builder before load(), so they apply to this
     * request.
     */
    public static void loadImage(String path, int width, int height, SimpleDraweeView drawee) {
        if (drawee == null) {
            return;
        }
        Phoenix.with(drawee).setWidth(width).setHeight(height).load(path);
    }

    /**
     * override comes after apply(options), so the explicit width and height replace any size
     * already set in options.
     */
    public static void loadImage(String path, int width, int height, ImageView view, RequestOptions options) {
        if (view == null) {
            return;
        }
        Glide.with(view.getContext())
                .load(path)
                .apply(options)
                .override(width, height)
                .into(view);
    }

    /**
     * Square shortcut: size is used for both width and height.
     */
    public static void loadImage(String path, int size, ImageView view) {
        loadImage(path, size, size, view);
    }

    public static void loadImage(String path, int size, SimpleDraweeView drawee) {
        loadImage(path, size, size, drawee);
    }

    public static void loadImage(String path, int size, ImageView view, RequestOptions options) {
        loadImage(path, size, size, view, options);
    }

    public static void prefetchToBitmapCache(final String path) {
        Phoenix.prefetchToBitmapCache(path);
    }

    public static void prefetchToDiskCache(final String path) {
        Phoenix.prefetchToDiskCache(path);
    }

    public static boolean isInBitmapMemoryCache(final String path) {
        return Phoenix.isInBitmapMemoryCache(Uri.parse(path));
    }

    public static boolean isInDiskCacheSync(final String path) {
        Uri uri = Uri.parse(path);
        return Phoenix.isInDiskCacheSync(uri);
    }
}
