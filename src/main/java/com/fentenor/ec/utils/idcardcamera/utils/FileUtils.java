package com.fentenor.ec.utils.idcardcamera.utils;

import android.os.Environment;

import com.fentenor.core.app.Latte;

import java.io.File;

public class FileUtils {

    /**
     * Root directory for the cropped ID card photos: the external storage root when it is mounted,
     * else the app's own files directory.
     */
    public static String getRootPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            final File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return Latte.getApplicationContext().getFilesDir().getAbsolutePath();
    }
}
