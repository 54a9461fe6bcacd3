package com.priberio.decode.camera.callback.info;

/**
 * One NV21 preview frame of the camera-one API and its size.
 */
public class CameraOneInfo {

    private final byte[] data;
    private final int width;
    private final int height;

    public CameraOneInfo(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
