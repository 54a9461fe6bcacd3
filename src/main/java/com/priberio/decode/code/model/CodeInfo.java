/*
 * A string-only container for one scan report, with one getter and setter pair per field and no
 * validation, conversion or defaults. Nothing is filled in by the class itself, so every field
 * stays null until set, and whatever builds the report decides each value's format. Times,
 * coordinates and versions are text here, so no numeric or range check happens at this point.
 */
package com.priberio.decode.code.model;

/**
 * One scanned code as it is posted to the code server ("decode/qcc"): the encrypted code, when and
 * where it was scanned, the device and app, and the user.
 */
public class CodeInfo {

    private String code;
    /**
     * Kept as text, so the time format is set by the caller, not by this class.
     */
    private String timestamp;
    private String scanType;
    /**
     * Independent of scanType; this class links neither value to the other.
     */
    private String counterfeit;
    private String addr;
    /**
     * Latitude and longitude are strings, so no range check such as -90..90 or -180..180 applies
     * here.
     */
    private String lat;
    private String lon;
    private String imei;
    private String brand;
    private String model;
    private String osVersion;
    /**
     * The getter and setter use the name packgename as well, so any mapping by field or property
     * name sees that exact key.
     */
    private String packgename;
    private String authKey;
    private String sdkVersion;
    private String osType;
    /**
     * userid and userId are two separate fields that differ only in letter case; setting one
     * leaves the other null, so each must be set on its own.
     */
    private String userid;
    private String userId;
    private String codeType;
    /**
     * Language as free text, null until set.
     */
    private String lang;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public String getCounterfeit() {
        return counterfeit;
    }

    public void setCounterfeit(String counterfeit) {
        this.counterfeit = counterfeit;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getPackgename() {
        return packgename;
    }

    public void setPackgename(String packgename) {
        this.packgename = packgename;
    }

    public String getAuthKey() {
        return authKey;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
