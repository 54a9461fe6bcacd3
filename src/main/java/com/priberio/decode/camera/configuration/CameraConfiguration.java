package com.priberio.decode.camera.configuration;

/**
 * 相机配置：用 Camera2 还是旧的 Camera，由授权接口和扫码参数下发
 */
public class CameraConfiguration {

    /**
     * true 使用 Camera2，false 使用 Camera
     */
    public static boolean isUseCamera2 = false;
}
