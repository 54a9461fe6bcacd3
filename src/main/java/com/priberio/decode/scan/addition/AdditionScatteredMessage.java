package com.priberio.decode.scan.addition;

import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;

/**
 * 零散的额外信息
 *
 */

public interface AdditionScatteredMessage {

    /**
     * 设置地理位置信息
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param address   地址
     */

    void setLocationDetails(double longitude, double latitude, String address);

    /**
     * 设置用户信息
     *
     * @param userName 用户名
     */

    void setUserName(String userName);

    /**
     * 设置应用信息
     *
     * @param appInfo 应用包名、授权码等信息
     */

    void setAppInfo(AppInfo appInfo);

    /**
     * 设置手机信息
     *
     * @param phoneInfo 手机设备信息
     */

    void setPhoneInfo(PhoneInfo phoneInfo);

}
