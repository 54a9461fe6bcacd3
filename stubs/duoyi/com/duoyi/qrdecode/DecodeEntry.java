// Stand-in for the duoyi QR decoder (com.duoyi.qrdecode.DecodeEntry): its native library can't
// load here, so decoding is handed on to ZXing over the frame's luminance.
package com.duoyi.qrdecode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class DecodeEntry {

    private DecodeEntry() {
    }

    /**
     * Decodes the region (left, top, regionWidth x regionHeight) of a width x height luminance
     * frame; returns the text, or null when no code of the given formats is found.
     */
    public static String decode(BarcodeFormat format, byte[] data, int width, int height,
                                int left, int top, int regionWidth, int regionHeight) {
        List<com.google.zxing.BarcodeFormat> formats = new ArrayList<>();
        for (int f : format.getFormats()) {
            if (f == BarcodeFormat.QR_CODE) {
                formats.add(com.google.zxing.BarcodeFormat.QR_CODE);
            } else if (f == BarcodeFormat.DATA_MATRIX) {
                formats.add(com.google.zxing.BarcodeFormat.DATA_MATRIX);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    left, top, regionWidth, regionHeight, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (Exception e) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
