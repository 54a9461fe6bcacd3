package com.fentenor.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNativeBitmapFactory;

import java.io.InputStream;

/**
 * The host's part for Fresco's decoder under Robolectric's legacy graphics (the tests' default): a
 * phone's BitmapFactory decodes into the bitmap handed in as inBitmap, and Fresco hands in one from
 * its pool on every decode and fails the request when another bitmap comes back. The legacy decoder
 * makes a new bitmap; this one copies it into inBitmap. Native graphics (the start) decodes as a
 * phone does and keeps Robolectric's own shadow.
 */
@Implements(value = BitmapFactory.class, shadowPicker = ShadowBitmapFactoryInBitmap.Picker.class)
public class ShadowBitmapFactoryInBitmap extends ShadowBitmapFactory {
    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        if (decoded == null || opts == null || opts.inBitmap == null) return decoded;
        int w = decoded.getWidth();
        int h = decoded.getHeight();
        int[] pixels = new int[w * h];
        decoded.getPixels(pixels, 0, w, 0, 0, w, h);
        opts.inBitmap.reconfigure(w, h, decoded.getConfig());
        opts.inBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return opts.inBitmap;
    }

    /** Legacy graphics get this shadow, native graphics Robolectric's. */
    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowBitmapFactoryInBitmap.class, ShadowNativeBitmapFactory.class);
        }
    }
}
