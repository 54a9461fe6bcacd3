/*
 * Builds the Fresco ImagePipelineConfig that LatteImageLoader.init hands to Phoenix. It sets the
 * bitmap memory cache from the ActivityManager, adds a custom trimmable registry driven by
 * application component callbacks, puts two disk caches under the app cache directory, and uses
 * RGB_565 bitmaps, HttpURLConnection fetching and request logging. An interim config is built
 * first and used to initialize ImagePipelineFactory. That yields the pool factory, executors and
 * backing cache needed to build a DefaultImageDecoder subclass, which stamps static bitmaps with
 * the screen density. The returned second config repeats the same settings and adds downsampling
 * and that decoder. Each call registers another component callback on the application context.
 */
package com.fentenor.core.util.glide;

import android.app.ActivityManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.helper.config.BitmapMemoryCacheParamsSupplier;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imagepipeline.animated.factory.AnimatedFactory;
import com.facebook.imagepipeline.animated.factory.AnimatedFactoryProvider;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactoryProvider;
import com.facebook.imagepipeline.cache.BitmapCountingMemoryCacheFactory;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.DefaultImageDecoder;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.platform.PlatformDecoder;
import com.facebook.imagepipeline.platform.PlatformDecoderFactory;
import com.facebook.imagepipeline.producers.HttpUrlConnectionNetworkFetcher;
import com.facebook.imagepipeline.producers.NetworkFetcher;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LatteImageLoaderConfigFix {
    public static ImagePipelineConfig getFrescoConfigFix(final Context mContext) {
        // The same supplier object goes into both configs, so both size the bitmap cache the same
        // way.
        Supplier<MemoryCacheParams> gipBitmapCacheParamsSupplier = new BitmapMemoryCacheParamsSupplier((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        // Keeps what Fresco and this config register, and trims it when the system runs short of
        // memory: low memory in the foreground, or a trim level from background on.
        final List<MemoryTrimmable> trimmables = new CopyOnWriteArrayList<>();
        // The registry only adds to and removes from the copy-on-write list. trim() can then
        // iterate it while other threads register or unregister without a
        // ConcurrentModificationException.
        MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.add(trimmable);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
                trimmables.remove(trimmable);
            }
        };
        mContext.getApplicationContext().registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // Worked mapping: BACKGROUND (40), MODERATE (60) and COMPLETE (80) trim as
                // background. RUNNING_LOW (10) and RUNNING_CRITICAL (15) trim as foreground.
                // RUNNING_MODERATE (5) and UI_HIDDEN (20) trigger nothing.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                }
            }

            @Override
            public void onLowMemory() {
                // The legacy low-memory signal is treated the same as a foreground trim.
                trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            // Iterates the list's snapshot, so trimmables added during a trim are not called in
            // this pass.
            private void trim(MemoryTrimType trimType) {
                for (MemoryTrimmable trimmable : trimmables) {
                    trimmable.trim(trimType);
                }
            }
        });
        // Matches on suggested ratio, not on the enum value. Any trim type whose ratio equals one
        // of the three listed clears all of Fresco's memory caches; other types, such as a
        // heap-limit trim with a different ratio, do nothing here.
        memoryTrimmableRegistry.registerMemoryTrimmable(trimType -> {
            final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
            if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                    || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                    || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio) {
                Fresco.getImagePipeline().clearMemoryCaches();
            }
        });
        // Both disk caches live in the app's cache directory, in separate subdirectories. The main
        // cache keeps the builder's default size limits.
        File headFile = mContext.getCacheDir();
        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig
                .newBuilder(mContext)
                .setBaseDirectoryName("image_cache")
                .setBaseDirectoryPath(headFile)
                .build();
        // ByteConstants.MB is 1024*1024, so the small-image cache is capped at 10485760 bytes, and
        // at 5242880 when disk space is low.
        DiskCacheConfig smallImageDiskCacheConfig = DiskCacheConfig
                .newBuilder(mContext)
                .setBaseDirectoryPath(headFile)
                .setBaseDirectoryName("image_small_cache")
                .setMaxCacheSize(10 * ByteConstants.MB)
                .setMaxCacheSizeOnLowDiskSpace(5 * ByteConstants.MB)
                .build();
        // Images are fetched over HttpURLConnection, and RequestLoggingListener logs each
        // request's events.
        NetworkFetcher fetcher = new HttpUrlConnectionNetworkFetcher();
        Set<RequestListener> requestListeners = new HashSet<>();
        requestListeners.add(new RequestLoggingListener());
        // Interim config. It is never returned; it only supplies the pool factory, experiments,
        // executors and cache settings needed to build the decoder below.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
                .newBuilder(mContext)
                .setBitmapMemoryCacheParamsSupplier(gipBitmapCacheParamsSupplier)
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setNetworkFetcher(fetcher)
                .setRequestListeners(requestListeners)
                .build();
        PlatformDecoder platformDecoder = PlatformDecoderFactory.buildPlatformDecoder(imagePipelineConfig.getPoolFactory(), imagePipelineConfig.getExperiments().isGingerbreadDecoderEnabled());
        // Must come before ImagePipelineFactory.getInstance() on the next line, which reads the
        // singleton this call sets up.
        ImagePipelineFactory.initialize(imagePipelineConfig);
        PlatformBitmapFactory bitmapFactory = PlatformBitmapFactoryProvider.buildPlatformBitmapFactory(imagePipelineConfig.getPoolFactory(),
                platformDecoder,
                ImagePipelineFactory.getInstance().getCloseableReferenceFactory());
        // The backing cache for animated images is built from the interim config's supplier, the
        // custom registry and its trim strategy.
        CountingMemoryCache<CacheKey, com.facebook.imagepipeline.image.CloseableImage> mBackingCache = BitmapCountingMemoryCacheFactory
                .get(imagePipelineConfig.getBitmapMemoryCacheParamsSupplier(),
                        imagePipelineConfig.getMemoryTrimmableRegistry(),
                        imagePipelineConfig.getBitmapMemoryCacheTrimStrategy());
        final AnimatedFactory animatedFactory = AnimatedFactoryProvider.getAnimatedFactory(bitmapFactory,
                imagePipelineConfig.getExecutorSupplier(),
                mBackingCache,
                imagePipelineConfig.getExperiments().shouldDownscaleFrameToDrawableDimensions());
        ImageDecoder imageDecoder;
        ImageDecoder gifDecoder;
        ImageDecoder webPDecoder;
        // With no AnimatedFactory, the GIF and WebP decoders are passed to DefaultImageDecoder as
        // null.
        if (animatedFactory != null) {
            gifDecoder = animatedFactory.getGifDecoder(imagePipelineConfig.getBitmapConfig());
            webPDecoder = animatedFactory.getWebPDecoder(imagePipelineConfig.getBitmapConfig());
        } else {
            gifDecoder = null;
            webPDecoder = null;
        }
        // The two branches differ only in whether the config's custom decoders are passed and
        // custom format checkers are registered; the decode override is identical in both.
        if (imagePipelineConfig.getImageDecoderConfig() == null) {
            imageDecoder = new DefaultImageDecoder(gifDecoder, webPDecoder, platformDecoder) {
                @Override
                public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
                    // After the normal decode, static bitmaps are tagged with the display's
                    // densityDpi. Animated and other image types, and a null bitmap, pass through
                    // unchanged.
                    CloseableImage image = super.decode(encodedImage, length, qualityInfo, imageDecodeOptions);
                    if (image instanceof CloseableStaticBitmap) {
                        Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                        if (bitmap != null) {
                            bitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
                        }
                    }
                    return image;
                }
            };
        } else {
            imageDecoder = new DefaultImageDecoder(gifDecoder, webPDecoder, platformDecoder, imagePipelineConfig.getImageDecoderConfig().getCustomImageDecoders()) {
                @Override
                public CloseableImage decode(EncodedImage encodedImage, int length, QualityInfo qualityInfo, ImageDecodeOptions imageDecodeOptions) {
                    CloseableImage image = super.decode(encodedImage, length, qualityInfo, imageDecodeOptions);
                    if (image instanceof CloseableStaticBitmap) {
                        Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                        if (bitmap != null) {
                            bitmap.setDensity(mContext.getResources().getDisplayMetrics().densityDpi);
                        }
                    }
                    return image;
                }
            };
            // Registers the custom formats on the global ImageFormatChecker singleton, so the
            // change affects format detection across the process.
            ImageFormatChecker.getInstance().setCustomImageFormatCheckers(imagePipelineConfig.getImageDecoderConfig().getCustomImageFormats());
        }
        // Repeats every interim setting so that the returned pipeline shares the same supplier,
        // registry, disk caches, fetcher and listeners. It then adds downsampling and the
        // density-stamping decoder.
        return ImagePipelineConfig
                .newBuilder(mContext)
                .setBitmapMemoryCacheParamsSupplier(gipBitmapCacheParamsSupplier)
                .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallImageDiskCacheConfig)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setNetworkFetcher(fetcher)
                .setRequestListeners(requestListeners)
                .setDownsampleEnabled(true)
                .setImageDecoder(imageDecoder)
                .build();


    }

}
