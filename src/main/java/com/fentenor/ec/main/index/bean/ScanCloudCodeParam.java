package com.fentenor.ec.main.index.bean;

/**
 * scanMode is a String holding the digit codes listed below, while scanType is an int.
 */
public class ScanCloudCodeParam {

    /**
     * 网络地址
     */
    public String address;
    /**
     * 扫码模式：1：云码扫码 2：手机号一码多扫 3：OCR识别 4：一物一码
     */
    public String scanMode;

    /**
     * 云码内容
     */
    public String quantumCode;

    /**
     * 扫码用户名
     */
    public String userName;

    /**
     * 扫码用户手机号码
     */
    public String userPhoneNumber;

    /**
     * 扫码用户IP
     */
    public String userIp;

    /**
     * 用户手机型号
     */
    public String userPhoneModel;

    /**
     * 扫码终端：1：APP 2：浏览器
     */
    public int scanType;

}
