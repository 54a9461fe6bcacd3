package com.priberio.decode.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.priberio.decode.authorization.SDKManager2;
import com.priberio.decode.authorization.model.DemoModel;
import com.priberio.decode.authorization.model.DemoModelBean;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.utils.PreUtils;
import com.priberio.lib.net.RetrofitManage;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.utils.SystemUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The scan SDK's licence check: it posts the app's key and device to the SDK's verify service.
 * Only a "0" answer passes (SDKManager2.bool, and the time of the pass is kept for a day); any
 * other answer or a network failure leaves the licence refused.
 */
public class NetWorkManager {

    private NetWorkManager() {
    }

    /** Takes the app's SDK key from its manifest into Constants.AppInfo.sunkey. */
    public static void setConstantsSuntehckey(Context context) {
        Constants.AppInfo.sunkey = SystemUtil.getSDKKey(context);
    }

    public static void sdkCheck(final Context context) {
        setConstantsSuntehckey(context);
        DemoModel demoModel = new DemoModel();
        demoModel.setBundleId(SystemUtil.getPackageName(context));
        demoModel.setAuthKey(Constants.AppInfo.sunkey);
        demoModel.setImei(SystemUtil.getImei(context));
        demoModel.setModel(SystemUtil.getModel());
        demoModel.setOsType("0");
        demoModel.setSdkVersion(Constants.SDKVERSION);
        demoModel.setOsVersion(SystemUtil.getSystemVersion());
        new RetrofitManage().createService("https://verify.example/").postNet("scan-service/sdk/verify", demoModel)
                .subscribeOn(Schedulers.io())
                .subscribe(new NetObserver(new NetCallback() {
                    @Override
                    public void onResponse(String data) {
                        DemoModelBean bean = JSON.parseObject(data, DemoModelBean.class);
                        SDKManager2.bool = bean != null && "0".equals(bean.getResultCode());
                        if (SDKManager2.bool) {
                            PreUtils.setSettingLongValue(context, PreUtils.BOOL_TIME_KEY, System.currentTimeMillis());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKManager2.bool = false;
                    }
                }));
    }
}
