/*
 * Copies a local video file into the shared DCIM folder so the gallery lists it. On Android 10 and
 * later it inserts a MediaStore row and streams the file into it. On older versions it writes the
 * file straight into the public DCIM folder and broadcasts a media scan. The path must be set with
 * setOutputProfile before saveVideoToDCIM, and every failure is reported as false.
 */
package com.fentenor.core.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把本地视频保存到系统相册（DCIM）
 * <p>
 * 用法：AlbumSaver.getInstance(context).setOutputProfile(path).saveVideoToDCIM()
 */
public class AlbumSaver {

    private final Context mContext;
    private String mOutputPath;

    private AlbumSaver(Context context) {
        // Only the application context is kept, so the saver doesn't hold on to an Activity.
        mContext = context.getApplicationContext();
    }

    public static AlbumSaver getInstance(Context context) {
        // Returns a new saver on every call; nothing is shared between calls.
        return new AlbumSaver(context);
    }

    /**
     * 设置要保存的视频文件路径
     */
    public AlbumSaver setOutputProfile(String path) {
        mOutputPath = path;
        return this;
    }

    /**
     * @return 是否保存成功
     */
    public boolean saveVideoToDCIM() {
        if (TextUtils.isEmpty(mOutputPath)) {
            return false;
        }
        File source = new File(mOutputPath);
        if (!source.exists()) {
            return false;
        }
        String name = source.getName();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 及以上走 MediaStore
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
                // The MIME type is always video/mp4, whatever the source file's extension.
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
                ContentResolver resolver = mContext.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    if (out == null) {
                        resolver.delete(uri, null, null);
                        return false;
                    }
                    copy(source, out);
                } catch (IOException | RuntimeException e) {
                    // A failed copy deletes the partly written MediaStore row, then rethrows to
                    // the outer catch, which returns false.
                    resolver.delete(uri, null, null);
                    throw e;
                }
                return true;
            }
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (!dcim.exists() && !dcim.mkdirs()) {
                return false;
            }
            // The copy keeps the source file name; FileOutputStream truncates an existing file of
            // that name, so an earlier copy is replaced.
            File target = new File(dcim, name);
            try (OutputStream out = new FileOutputStream(target)) {
                copy(source, out);
            }
            // 通知图库更新
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(File source, OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            // Copies in 8 KB chunks until read returns -1; the input stream is closed here and the
            // output stream by the caller.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.flush();
        }
    }
}
