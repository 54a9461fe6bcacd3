/*
 * Saves a Bitmap to the shared gallery as a JPEG at quality 90, named by the current time in
 * milliseconds. On API 29 and above it inserts a MediaStore row under DCIM/ and streams the image
 * into it. Below API 29 it writes a file under external DCIM, registers it with MediaStore and
 * broadcasts a media scan. Both paths return false when an exception is thrown.
 */
package com.fentenor.core.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * @类描述 保存图片到相册
 */
public class ImageSaveToGalleryUtil {
    /**
     * 保存图片
     *
     * @param bmp 要保存的图片
     * @return 是否保存成功
     */
    public static boolean saveBitmap(Context context, Bitmap bmp) {
        String deviceBrand = Build.BRAND;
        String appDir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
        String fileName = System.currentTimeMillis() + ".jpg";
        // The brand "xiaomi" matches only in that exact case, while Huawei matches in any case;
        // both brands save into DCIM/Camera/, and all other brands save directly into DCIM/.
        if (deviceBrand.equals("xiaomi")) {
            // 小米手机
            appDir += "Camera/";
            appDir += fileName;
        } else if (deviceBrand.equalsIgnoreCase("Huawei")) {
            // 华为手机
            appDir += "Camera/";
            appDir += fileName;
        } else {
            appDir += fileName;
        }
        // On API 29 and above, the appDir path built above is not used; only fileName is passed
        // on.
        if (Build.VERSION.SDK_INT >= 29) {
            //当前版本不低于api29时，调用另一个方法
            return saveSignImage(context, fileName, bmp);
        }
        File file = new File(appDir);
        // A file with the same millisecond name is deleted so that FileOutputStream starts from an
        // empty file.
        if (file.exists()) {
            file.delete();
        }
        int quality = 90;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The stream is flushed and closed before insertImage, so the JPEG is complete when
            // MediaStore reads it; if compression fails, the method returns false.
            if (bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
                fos.flush();
                fos.close();
                //把文件插入到系统图库
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), fileName, null);
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + appDir)));
        return true;
    }

    //使用mediaStore将多媒体内容存放到DCIM的公共目录下。
    public static boolean saveSignImage(Context mContext, String fileName, Bitmap Bmp) {
        try {
            OutputStream fos;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory
                        (Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            // Insert creates the gallery entry first; its URI is then opened for writing the JPEG
            // bytes.
            Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                fos = mContext.getContentResolver().openOutputStream(uri);
                if (fos != null) {
                    try {
                        Bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
