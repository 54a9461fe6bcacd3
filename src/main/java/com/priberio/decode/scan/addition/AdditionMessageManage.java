/*
 * Copies caller-supplied app, phone, user, location, scan, network and test data into static
 * fields of Constants, so each setter overwrites a global value rather than per-instance state.
 * The only instance state is a UserInfo that holds the user name.
 */
package com.priberio.decode.scan.addition;

import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.scan.addition.user.UserInfo;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;
import com.priberio.decode.scan.model.ScanInfo;

/**
 * 额外信息的管理类
 *
 */
public class AdditionMessageManage implements AdditionScatteredMessage, ScanManage {

    private UserInfo mUserInfo;

    public AdditionMessageManage() {
        this.mUserInfo = new UserInfo();
    }

    @Override
    public void setLocationDetails(double longitude, double latitude, String address) {
        Constants.LocationInfo.latitude = latitude;
        Constants.LocationInfo.longitude = longitude;
        Constants.LocationInfo.address = address;
    }

    @Override
    public void setUserName(String userName) {
        Constants.AppInfo.userName = userName;
        mUserInfo.setUserName(userName);
    }

    @Override
    public void setAppInfo(AppInfo appInfo) {
        Constants.AppInfo.lang = appInfo.getLang();
        Constants.AppInfo.packagename = appInfo.getPackagename();
        Constants.AppInfo.sunkey = appInfo.getSunkey();
        Constants.AppInfo.sdkversion = Constants.SDKVERSION;
        // Overwrites the shared user name with the one held by this instance's UserInfo, replacing
        // any value that was written to Constants.AppInfo.userName directly.
        Constants.AppInfo.userName = mUserInfo.getUserName();
    }


    @Override
    public void setPhoneInfo(PhoneInfo phoneInfo) {
        Constants.PhoneInfo.brand = phoneInfo.getBrand();
        Constants.PhoneInfo.imei = phoneInfo.getImei();
        Constants.PhoneInfo.model = phoneInfo.getModel();
        Constants.PhoneInfo.ostype = phoneInfo.getOstype();
        Constants.PhoneInfo.osVersion = phoneInfo.getOsVersion();
    }

    /**
     * 设置景深、清晰度信息
     * @param scanInfo scanInfo
     */
    @Override
    public void setScanInfo(ScanInfo scanInfo) {
        // Integer.parseInt throws NumberFormatException when a distance or quality string is null
        // or not a whole number. Fields assigned before the failing one keep their new values.
        Constants.ScanInfo.MAX_SIZE = Integer.parseInt(scanInfo.getMaxDistance());
        Constants.ScanInfo.MIN_SIZE = Integer.parseInt(scanInfo.getMinDistance());
        Constants.ScanInfo.PIC_QUALITY = Integer.parseInt(scanInfo.getPicQuality());
        if (scanInfo.getMaxDotSize() != null && scanInfo.getMaxDotSize().length() > 0)
            Constants.ScanInfo.MAX_DOT_SIZE = Integer.parseInt(scanInfo.getMaxDotSize());
        if (!Constants.Test.isTest) {
            // Any camera type other than the string "2", including null, sets isUseCamera2 to
            // false. In test mode the flag is left unchanged, so setTestInfo must be called first
            // for it to take effect.
            CameraConfiguration.isUseCamera2 = "2".equals(scanInfo.getCameraType());
        }
    }


    public void setNetState(boolean isHaveNet) {
        Constants.NetInfo.isHaveNet = isHaveNet;
    }

    public void setTestInfo(boolean isTest) {
        Constants.Test.isTest = isTest;
    }
}
