package me.jessyan.autosize.utils;

import android.content.res.Resources;

/**
 * Stand-in for AndroidAutoSize's screen helpers (me.jessyan.autosize.utils), written from the
 * app's callers: the status bar height from the system's own dimension.
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /** The status bar height in pixels, 0 when the system defines none. */
    public static int getStatusBarHeight() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? system.getDimensionPixelSize(id) : 0;
    }
}
