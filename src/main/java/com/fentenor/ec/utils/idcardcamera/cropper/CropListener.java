/*
 * Callback that receives the cropped bitmap once cropping finishes.
 */
package com.fentenor.ec.utils.idcardcamera.cropper;

import android.graphics.Bitmap;

public interface CropListener {
    void onFinish(Bitmap bitmap);
}
