/*
 * Records device and app details into static fields of Constants, then chooses between reusing the
 * saved check results and asking NetWorkManager for a fresh SDK check. Everything is static, and
 * initialize must run first because loadPhoneImei only works once Constants.mContext is set.
 * sdkcheck reuses saved settings while the stored check time is under a day old or the static bool
 * is true. Otherwise it starts a new network check.
 */
package com.priberio.decode.authorization;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.priberio.decode.configuration.Constants;
import com.priberio.decode.network.NetWorkManager;
import com.priberio.decode.network.SettingManager;
import com.priberio.decode.utils.PreUtils;
import com.priberio.lib.utils.SystemUtil;

@Deprecated
public class SDKManager2 {

    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";
    public static final String SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR = "network error";
    public static final String SDK_BROADTCAST_INTENT_EXTRA_INFO_KEY_ERROR_CODE = "error_code";
    private static final String TAG = "SDKManager2";
    /**
     * When true, sdkcheck skips the network check whatever the stored time is.
     */
    public static boolean bool;

    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (!(context instanceof Application)) {
            throw new RuntimeException("context must be an Application Context");
        }
        // Any failure here, such as a missing package, is only logged. Fields set before the
        // failure keep their values, and the check still runs.
        try {
            Constants.mContext = context;
            Constants.PhoneInfo.brand = Build.BRAND;
            Constants.PhoneInfo.model = Build.MODEL;
            Constants.PhoneInfo.osVersion = Build.VERSION.RELEASE;
            Constants.AppInfo.packagename = context.getPackageName();
            Constants.buildVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        sdkcheck(context);
    }

    public static void loadPhoneImei() {
        try {
            if (Constants.mContext != null) {
                long imeiValidTime = PreUtils.getSettingLongValue(Constants.mContext, PreUtils.APP_IMEI_TIME_KEY);
                // A cached IMEI is reused for one day (86,400,000 ms). A stored time of 0 or
                // anything older forces a fresh read, which is then saved with the current time. A
                // SecurityException from the read is caught and leaves the previous IMEI in place.
                if (System.currentTimeMillis() - imeiValidTime < 86400000) {
                    Constants.PhoneInfo.imei = PreUtils.getSettingStringValue(Constants.mContext, PreUtils.APP_IMEI_KEY);
                } else {
                    Constants.PhoneInfo.imei = SystemUtil.getImei(Constants.mContext);
                    PreUtils.setSettingStringValue(Constants.mContext, PreUtils.APP_IMEI_KEY, Constants.PhoneInfo.imei);
                    PreUtils.setSettingLongValue(Constants.mContext, PreUtils.APP_IMEI_TIME_KEY, System.currentTimeMillis());
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void setUserName(String userName) {
        // Null or empty names are stored as "-1".
        if (userName == null || userName.equals("")) {
            userName = "-1";
        }
        Constants.AppInfo.userName = userName;
    }

    /**
     * Synchronized on the class, so two concurrent checks cannot interleave.
     */
    public static synchronized void sdkcheck(Context context) {
        long boolTime = PreUtils.getBoolTime(context);
        // Example: a check stored 2 hours ago gives 7,200,000, which is below 86,400,000, so saved
        // keys and default settings are loaded without any network call.
        if ((System.currentTimeMillis() - boolTime) < 86400000 || bool == true) {
            NetWorkManager.setConstantsSuntehckey(context);
            SettingManager.getInstance().loadDefaultSettings();
        } else {
            // The else branch is only reached when bool is not true, so bool is already false
            // here.
            bool = false;
            NetWorkManager.sdkCheck(context);
        }
    }

}
