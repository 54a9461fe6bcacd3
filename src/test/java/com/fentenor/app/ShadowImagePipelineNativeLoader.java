package com.fentenor.app;

import com.facebook.imagepipeline.nativecode.ImagePipelineNativeLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's part for Fresco: its native library is not loaded on the JVM (see ShadowNativeMemoryChunk). */
@Implements(value = ImagePipelineNativeLoader.class, isInAndroidSdk = false)
public class ShadowImagePipelineNativeLoader {
    @Implementation
    protected static void load() {
    }
}
