/*
 * Immutable holder for one camera2 frame: the Y, U and V plane bytes, a combined byte array and
 * the frame's width and height, all set once in the constructor. The arrays are stored and
 * returned as given, not copied, so a change to one after construction is seen by every reader of
 * this object.
 */
package com.priberio.decode.camera.callback.info;

/**
 * One YUV_420_888 frame of the camera2 API: its three planes, the whole frame and its size.
 */
public class Camera2Info {

    private final byte[] planeY;
    private final byte[] planeU;
    private final byte[] planeV;
    private final byte[] data;
    private final int width;
    private final int height;

    public Camera2Info(byte[] planeY, byte[] planeU, byte[] planeV, byte[] data, int width, int height) {
        this.planeY = planeY;
        this.planeU = planeU;
        this.planeV = planeV;
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getPlaneY() {
        return planeY;
    }

    public byte[] getPlaneU() {
        return planeU;
    }

    public byte[] getPlaneV() {
        return planeV;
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
