// Stand-in for the Pangle download library's (com.ss.android.socialbase.appdownloader.util) TextCodec, which reads
// values out of the library's settings.
package com.ss.android.socialbase.appdownloader.util;

public final class TextCodec {

    private TextCodec() {
    }

    /** Holds no codec: the stand-in's settings (DownloadConfig) are empty, so every value read is empty. */
    public static String decode(String text, String key) {
        return "";
    }
}
