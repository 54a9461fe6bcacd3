// Stand-in for fresco-helper's Phoenix facade (com.facebook.fresco.helper.Phoenix): only the
// members the app calls, handing on to Fresco 2.0.0 (Fresco / ImagePipeline / SimpleDraweeView).
package com.facebook.fresco.helper;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.common.util.UriUtil;

public final class Phoenix {

    private Phoenix() {
    }

    public static void init(Context context, ImagePipelineConfig config) {
        Fresco.initialize(context, config);
    }

    public static Builder with(SimpleDraweeView view) {
        return new Builder(view);
    }

    public static void pause() {
        Fresco.getImagePipeline().pause();
    }

    public static void resume() {
        Fresco.getImagePipeline().resume();
    }

    public static void prefetchToBitmapCache(String url) {
        if (url == null || url.isEmpty()) return;
        ImagePipeline pipeline = Fresco.getImagePipeline();
        pipeline.prefetchToBitmapCache(ImageRequest.fromUri(url), null);
    }

    public static void prefetchToDiskCache(String url) {
        if (url == null || url.isEmpty()) return;
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), null);
    }

    public static boolean isInBitmapMemoryCache(Uri uri) {
        return uri != null && Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
    }

    public static boolean isInDiskCacheSync(Uri uri) {
        return uri != null && Fresco.getImagePipeline().isInDiskCacheSync(uri);
    }

    /** Loads one image into a SimpleDraweeView, optionally resized. */
    public static final class Builder {
        private final SimpleDraweeView mView;
        private int mWidth;
        private int mHeight;

        Builder(SimpleDraweeView view) {
            mView = view;
        }

        public Builder setWidth(int width) {
            mWidth = width;
            return this;
        }

        public Builder setHeight(int height) {
            mHeight = height;
            return this;
        }

        public void load(String url) {
            if (url == null) url = "";
            Uri uri = url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url);
            load(uri);
        }

        public void load(int resId) {
            load(UriUtil.getUriForResourceId(resId));
        }

        private void load(Uri uri) {
            ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(uri);
            if (mWidth > 0 && mHeight > 0) request.setResizeOptions(new ResizeOptions(mWidth, mHeight));
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request.build())
                    .setOldController(mView.getController())
                    .setAutoPlayAnimations(true)
                    .build();
            mView.setController(controller);
        }
    }
}
