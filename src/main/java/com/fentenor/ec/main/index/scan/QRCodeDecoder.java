/*
 * Decodes a barcode from a Bitmap by copying its ARGB pixels into a ZXing luminance source and
 * running MultiFormatReader with TRY_HARDER and UTF-8 hints. A failed pass is retried once on the
 * inverted image. The reader is reset however the call ends.
 */
package com.fentenor.ec.main.index.scan;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR (or other barcode) from a picture, such as one picked from the gallery, with ZXing.
 */
public class QRCodeDecoder {

    private QRCodeDecoder() {
    }

    /**
     * @return the code's text, or null when the picture holds none
     */
    public static String syncDecodeQRCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, read row by row with the width as stride.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            // The retry inverts luminance, which lets light codes on dark backgrounds decode. If
            // it fails too, null is returned.
            try {
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source.invert())), hints);
                return result.getText();
            } catch (Exception ignored) {
                return null;
            }
        } finally {
            // Runs after either return, clearing the reader's state.
            reader.reset();
        }
    }
}
