/*
 * Request body for the SDK authorization check. Each field has only a setter; no method in this
 * class reads a value back. Every value is a string, versions and OS type included, and a field
 * that is never set stays null.
 */
package com.priberio.decode.authorization.model;

/**
 * SDK 授权校验的请求参数
 */
public class DemoModel {
    private String bundleId;
    private String authKey;
    private String imei;
    private String model;
    private String osType;
    private String sdkVersion;
    private String osVersion;

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
