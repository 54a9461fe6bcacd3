package com.priberio.decode.camera.callback.info;

/**
 * A camera frame from either camera API; only the one of the API in use is set.
 */
public class CameraInfo {

    private final CameraOneInfo cameraOneInfo;
    private final Camera2Info camera2Info;

    public CameraInfo(CameraOneInfo cameraOneInfo, Camera2Info camera2Info) {
        this.cameraOneInfo = cameraOneInfo;
        this.camera2Info = camera2Info;
    }

    public CameraOneInfo getCameraOneInfo() {
        return cameraOneInfo;
    }

    public Camera2Info getCamera2Info() {
        return camera2Info;
    }
}
