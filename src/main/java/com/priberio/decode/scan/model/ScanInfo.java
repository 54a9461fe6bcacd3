/*
 * Holds five scan settings, kept as text exactly as received, with no parsing, defaults or range
 * checks. Any field that is never set reads back as null.
 */
package com.priberio.decode.scan.model;

/**
 * 扫码参数：相机类型、码点大小、景深（最大/最小距离）、清晰度，均为服务端下发的字符串
 */
public class ScanInfo {
    private String cameraType;
    /**
     * The numeric settings are strings, so a caller that turns them into ints, for example for
     * Constants.ScanInfo, has to handle null or non-numeric text itself.
     */
    private String maxDotSize;
    private String maxDistance;
    private String minDistance;
    private String picQuality;

    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }

    public String getMaxDotSize() {
        return maxDotSize;
    }

    public void setMaxDotSize(String maxDotSize) {
        this.maxDotSize = maxDotSize;
    }

    public String getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(String maxDistance) {
        this.maxDistance = maxDistance;
    }

    public String getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(String minDistance) {
        this.minDistance = minDistance;
    }

    public String getPicQuality() {
        return picQuality;
    }

    public void setPicQuality(String picQuality) {
        this.picQuality = picQuality;
    }
}
