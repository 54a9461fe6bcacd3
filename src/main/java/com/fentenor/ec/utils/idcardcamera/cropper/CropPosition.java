/*
 * Names the four image corners a crop can refer to.
 */
package com.fentenor.ec.utils.idcardcamera.cropper;

public enum CropPosition {
    // 左上角，右上角，左下角，右下角
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
