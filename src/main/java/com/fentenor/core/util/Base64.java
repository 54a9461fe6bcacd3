/*
 * Encodes bytes as standard Base64 text, turning each group of three input bytes into four
 * characters.
 */
package com.fentenor.core.util;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编码（标准字母表，带 = 补位，不换行）
 */
public class Base64 {

    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private Base64() {
    }

    public static String encode(byte[] data) throws UnsupportedEncodingException {
        if (data == null) {
            return "";
        }
        // Each started group of three bytes gives four characters, e.g. 5 bytes → (5 + 2) / 3 * 4
        // = 8.
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            out[o++] = (byte) ALPHABET[b0 >>> 2];
            out[o++] = (byte) ALPHABET[((b0 & 0x03) << 4) | (b1 >>> 4)];
            // Missing bytes count as zero in the shifts, and their places become '='; e.g. the
            // single byte 0x4D gives 'T', 'Q', '=', '='.
            out[o++] = i + 1 < data.length ? (byte) ALPHABET[((b1 & 0x0f) << 2) | (b2 >>> 6)] : (byte) '=';
            out[o++] = i + 2 < data.length ? (byte) ALPHABET[b2 & 0x3f] : (byte) '=';
        }
        return new String(out, "US-ASCII");
    }
}
