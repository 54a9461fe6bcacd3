/*
 * Decides whether the SDK is authorized, first from a cached service URL in shared preferences and
 * otherwise by posting app and device details to a remote verify endpoint. initialize stores the
 * Application context and starts the check. getSDKAuthorizaion returns at once if the in-memory
 * flag is already set, and trusts the cached URL only while the stored authorization time is under
 * a day old; otherwise it calls authorizationVerify. The server reply sets the shared
 * authorization flag and may switch the Camera2 flag in CameraConfiguration. For range "0" or "1"
 * it also rewrites the cached URL and timestamp that later checks read.
 */
package com.priberio.decode.authorization;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.priberio.decode.authorization.model.DemoModel;
import com.priberio.decode.authorization.model.DemoModelBean;
import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.scan.addition.AdditionMessageManage;
import com.priberio.decode.utils.ConfigManager;
import com.priberio.lib.net.RetrofitManage;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.utils.SystemUtil;
import com.priberio.lib.utils.log.LogUtil;
import com.priberio.lib.utils.sharedpreferences.SpUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SDKManager {

    private static final String TAG = SDKManager.class.getSimpleName();

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SDKManager mSDKSdkManager;

    /**
     * Static, so the result is shared process-wide. A cached URL or a reply with result code "0"
     * sets it true; any other result code or a network error sets it false.
     */
    private static boolean mIsAuthorization = false;

    private Context mContext;

    private NetObserver mNetObserver;

    private RetrofitManage mRetrofitManage;

    /**
     * Last range reported by the server; it stays "0" until a reply carries data.
     */
    private String range = "0";

    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000, which fits in an int before it is
     * widened to long.
     */
    private final long CHECK_TIME = 24 * 60 * 60 * 1000;

    private SDKManager() {

    }

    public static SDKManager getInstance() {
        if (mSDKSdkManager == null) {
            synchronized (SDKManager.class) {
                if (mSDKSdkManager == null) {
                    mSDKSdkManager = new SDKManager();
                }
            }
        }
        return mSDKSdkManager;
    }

    /**
     * Only an Application context is accepted, so the stored context outlives any single screen;
     * the authorization check then runs immediately.
     */
    public void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (!(context instanceof Application)) {
            throw new RuntimeException("context must be an Application Context");
        }
        mContext = context;
        getSDKAuthorizaion(context);
    }

    public Context getContext() {
        return mContext;
    }

    public void getSDKAuthorizaion(Context context) {
        if (isAuthorization()) {
            return;
        }
        // The time defaults to 0 when it was never stored, so diff is the whole current epoch
        // time, far above CHECK_TIME. This forces a network verify on first run.
        long authorizationTime = SpUtil.getLong(context, "key_authorization_time", 0);
        long diff = System.currentTimeMillis() - authorizationTime;
        //校验时间小于指定时间并且本地存在授权码
        if (diff < CHECK_TIME) {
            // Example: a time stored 10 hours ago gives a diff of 36,000,000, which is below
            // 86,400,000, so the cache is tried. If no URL is cached, control still falls through
            // to a network verify.
            boolean b = loadLocatAuthorization(context);
            if (b) {
                return;
            }
        }
        authorizationVerify(context);
    }

    /**
     * Any non-empty cached scan_service_url counts as authorization. This method does not look at
     * the stored time, so callers must apply the age check first.
     */
    public boolean loadLocatAuthorization(Context context) {
        String urlpre = SpUtil.getString(context, "scan_service_url", null);
        if (urlpre != null && urlpre.length() > 0) {
            //本地有授权码
            mIsAuthorization = true;
            return true;
        }
        return false;
    }

    private void authorizationVerify(final Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        if (!(context instanceof Application)) {
            throw new RuntimeException("context must be an Application Context");
        }
        ConfigManager.getInstance().init(context);

        String bundleId = SystemUtil.getPackageName(context);
        String sdkKey = getSDKKey(context);

        DemoModel demoModel = new DemoModel();
        demoModel.setBundleId(bundleId);
        demoModel.setAuthKey(sdkKey);
        demoModel.setImei(SystemUtil.getImei(context));
        demoModel.setModel(SystemUtil.getModel());
        demoModel.setOsType("0");
        demoModel.setSdkVersion(Constants.SDKVERSION);
        demoModel.setOsVersion(SystemUtil.getSystemVersion());
        // The manager and observer are built once and reused, so the callback keeps the context
        // from the first authorizationVerify call for every later reply.
        if (mRetrofitManage == null) {
            mRetrofitManage = new RetrofitManage();
        }
        if (mNetObserver == null) {
            mNetObserver = new NetObserver(new NetCallback() {

                @Override
                public void onResponse(String s) {
                    LogUtil.e(TAG, "dataJson:" + s);
                    DemoModelBean demoModelBean = JSON.parseObject(s, DemoModelBean.class);
                    if (demoModelBean == null) {
                        return;
                    }
                    // Only result code "0" grants authorization. Any other code clears the flag,
                    // even if the cache had set it earlier.
                    if ("0".equals(demoModelBean.getResultCode())) {
                        mIsAuthorization = true;
                    } else {
                        mIsAuthorization = false;
                    }

                    DemoModelBean.DataBean data = demoModelBean.getData();
                    if (data == null) {
                        return;
                    }
                    // "1" turns the Camera2 flag off and "2" turns it on; any other value leaves
                    // the current setting unchanged.
                    String cameraType = data.getCameraParam().getCameraType();
                    if ("1".equals(cameraType)) {
                        CameraConfiguration.isUseCamera2 = false;
                    } else if ("2".equals(cameraType)) {
                        CameraConfiguration.isUseCamera2 = true;
                    }

                    range = data.getRange();
                    // Only ranges "0" and "1" refresh the cache. Both store the returned URL and
                    // stamp the current time, which restarts the one-day window; other ranges
                    // leave the old cache in place.
                    if ("0".equals(range)) {
                        String scan_service_url = data.getScanServiceUrl();
                        SpUtil.putString(context, "scan_service_url", scan_service_url);
                        SpUtil.putLong(context, "key_authorization_time", System.currentTimeMillis());
                    } else if ("1".equals(range)) {
                        String scan_service_url = data.getScanServiceUrl();
                        SpUtil.putString(context, "scan_service_url", scan_service_url);
                        SpUtil.putLong(context, "key_authorization_time", System.currentTimeMillis());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // A failure clears only the flag. The cached URL and time stay, so a later
                    // check within the day can still authorize from the cache.
                    LogUtil.e(TAG, e.getMessage());
                    mIsAuthorization = false;
                }

                @Override
                public void onSubscribe(Disposable d) {
                }
            });
        }

        // The POST runs on an IO thread and the callback runs on the main thread, so the flags and
        // preferences are updated on the main thread.
        mRetrofitManage.createService("https://verify.example/").postNet("scan-service/sdk/verify", demoModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mNetObserver);
    }

    /**
     * Reads the API key from the app's manifest meta-data and returns "" when there is no
     * meta-data bundle. A missing package is only printed, which leaves appInfo null.
     * Bundle.getString gives null when the bundle lacks the key.
     */
    public String getSDKKey(Context context) {
        String packageName = SystemUtil.getPackageName(context);
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Bundle metaData = appInfo != null ? appInfo.metaData : null;
        return metaData != null ? metaData.getString("com.priberio.lbsapi.API_KEY") : "";
    }

    public boolean isAuthorization() {
        return mIsAuthorization;
    }

    /**
     * Each call forwards the network state through a new AdditionMessageManage.
     */
    public void changeNetState(boolean netState) {
        new AdditionMessageManage().setNetState(netState);
    }

    public String getRange() {
        return range;
    }
}
