package com.priberio.decode.decode.image;

import android.graphics.Rect;

/**
 * Luminance (Y plane) helpers for camera frames: take the Y plane out of a frame, crop, pad,
 * rotate and square it for the decoders. Every image here is one byte per pixel, row after row.
 */
public class YUVDealWith {

    /** Padding for areas outside the source: white, as a code's quiet zone. */
    private static final byte PAD = (byte) 0xFF;

    private YUVDealWith() {
    }

    /** The Y plane of an NV21 camera-one frame: its first width * height bytes. */
    public static byte[] convertCameraOneData(byte[] data, int width, int height) {
        int size = width * height;
        if (data.length == size) {
            return data;
        }
        byte[] y = new byte[size];
        System.arraycopy(data, 0, y, 0, Math.min(size, data.length));
        return y;
    }

    /**
     * The Y plane of a camera2 YUV_420_888 frame. planeY holds the luminance; the chroma planes
     * are not needed for decoding. When planeY is missing, the head of data is used.
     */
    public static byte[] convertCamera2Data(byte[] planeY, byte[] planeV, byte[] planeU, byte[] data) {
        if (planeY != null) {
            return planeY;
        }
        return data;
    }

    /** The part of a width x height image inside rect (clamped to the image). */
    public static byte[] crop(byte[] data, int width, int height, Rect rect) {
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int right = Math.min(width, rect.right);
        int bottom = Math.min(height, rect.bottom);
        int w = Math.max(0, right - left);
        int h = Math.max(0, bottom - top);
        byte[] out = new byte[w * h];
        for (int y = 0; y < h; y++) {
            System.arraycopy(data, (top + y) * width + left, out, y * w, w);
        }
        return out;
    }

    /** The square rect cut out of an image whose rows are width bytes long. */
    public static byte[] cropSquare(byte[] data, int width, Rect square) {
        int height = width == 0 ? 0 : data.length / width;
        return crop(data, width, height, square);
    }

    /**
     * A rect.width() x rect.height() image with the width x height source placed at -rect.left,
     * -rect.top (so a rect larger than the source pads it evenly when centred) and white around.
     */
    public static byte[] expand(byte[] data, int width, int height, Rect rect) {
        int w = rect.width();
        int h = rect.height();
        byte[] out = new byte[w * h];
        java.util.Arrays.fill(out, PAD);
        for (int y = 0; y < height; y++) {
            int ty = y - rect.top;
            if (ty < 0 || ty >= h) {
                continue;
            }
            for (int x = 0; x < width; x++) {
                int tx = x - rect.left;
                if (tx >= 0 && tx < w) {
                    out[ty * w + tx] = data[y * width + x];
                }
            }
        }
        return out;
    }

    /** A targetWidth x targetHeight rect centred on a width x height image (may reach outside it). */
    public static Rect getTargetRect(int width, int height, int targetWidth, int targetHeight) {
        int left = (width - targetWidth) / 2;
        int top = (height - targetHeight) / 2;
        return new Rect(left, top, left + targetWidth, top + targetHeight);
    }

    /** The image turned a quarter clockwise: the result is height wide and width high. */
    public static byte[] rotate(byte[] data, int width, int height) {
        byte[] out = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                out[x * height + height - y - 1] = data[y * width + x];
            }
        }
        return out;
    }
}
