/*
 * Holds a CameraAgent that initDevice creates as a CameraManage on first use and reuses
 * afterwards. The open, close, listener and flashlight calls only forward to it once it exists,
 * and do nothing before then. The last flashlight result is cached so it can be read back without
 * asking the camera.
 */
package com.priberio.decode.scan;

import android.app.Activity;
import android.view.TextureView;

import com.priberio.decode.camera.CameraAgent;
import com.priberio.decode.camera.CameraManage;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.scaninterface.ScanInterface;

/**
 * 扫码抽象类，具有打开扫码设备，操作设备功能的扩展功能
 *
 */

public abstract class Scan implements CameraAgent, ScanInterface {

    private CameraAgent cameraAgent;
    private boolean flashlightState = false;//闪光灯值

    @Override
    public void initDevice(OnScanListener onScanListener) {
        if (cameraAgent == null) {
            //使用相机设备操作相机
            cameraAgent = new CameraManage();
        }
        cameraAgent.initDevice(onScanListener);
    }

    /**
     * 打开扫码设备
     */
    @Override
    public void openDevice(Activity activity, TextureView textureView) {
        if (cameraAgent != null) {
            cameraAgent.openDevice(activity, textureView);
        }
    }

    /**
     * 关闭扫码设备
     */
    @Override
    public void closeDevice() {
        if (cameraAgent != null) {
            cameraAgent.closeDevice();
        }
    }

    /**
     * 设置扫码模式
     */
    public abstract int setScanMode(int decodeModel);

    /**
     * 打开关闭扫码闪光灯
     *
     * @param open true 打开扫描灯 ; false 关闭扫描灯
     */
    @Override
    public boolean switchFlashlight(boolean open) {
        // Stores what the camera reports, not the requested value, or false when no camera exists,
        // so isOpenFlashlight returns the last known state.
        if (cameraAgent != null) {
            flashlightState = cameraAgent.switchFlashlight(open);
        }else {
            flashlightState = false;
        }
        return flashlightState;
    }

    public boolean isOpenFlashlight() {
        return flashlightState;
    }


    @Override
    public void setOnScanListener(OnScanListener onScanListener) {
        if (cameraAgent != null) {
            cameraAgent.setOnScanListener(onScanListener);
        }
    }
}
