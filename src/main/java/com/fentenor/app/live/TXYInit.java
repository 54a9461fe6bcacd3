/*
 * Starts the Tencent live SDK and the IM SDK for the application, and keeps the Application in a
 * static field. init stores the Application first, then applies the live licence, then initialises
 * IM with the app ID from LatteCache. The IM listener only logs connection events. nameColors is a
 * fixed, unmodifiable list of five colour resources, so add or remove calls on it throw
 * UnsupportedOperationException.
 */
package com.fentenor.app.live;

import android.app.Application;
import android.util.Log;

import com.fentenor.core.app.LatteCache;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.rtmp.TXLiveBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 腾讯云直播（LiteAV）和即时通信（IM）的初始化，在 AppStartTaskThree 中调用一次。
 * mApp 给直播模块里拿不到 Context 的地方用；nameColors 是直播间聊天里昵称的颜色（颜色资源 id），按消息位置轮流取。
 */
public class TXYInit {
    private static final String TAG = "TXYInit";

    /**
     * 直播推流/播放 License
     */
    private static final String LICENCE_URL = "YOUR_LITEAV_LICENCE_URL";
    private static final String LICENCE_KEY = "YOUR_LITEAV_LICENCE_KEY";

    /**
     * Null until init has run.
     */
    public static Application mApp;

    /**
     * 聊天昵称颜色，不能为空（取色时按 position % size）
     */
    public static List<Integer> nameColors = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(
            R.color.live_name_color_1,
            R.color.live_name_color_2,
            R.color.live_name_color_3,
            R.color.live_name_color_4,
            R.color.live_name_color_5)));

    public static void init(Application application) {
        // Stored first, so mApp is set even if one of the SDK calls below throws.
        mApp = application;
        initLive(application);
        initIM(application);
    }

    /**
     * 直播 SDK：设置 License
     */
    private static void initLive(Application application) {
        TXLiveBase.getInstance().setLicence(application, LICENCE_URL, LICENCE_KEY);
    }

    /**
     * IM SDK：应用 ID 取自 LatteCache（切换环境时会改）
     */
    private static void initIM(Application application) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        // Only warnings and errors of the IM SDK are logged.
        config.setLogLevel(V2TIMSDKConfig.V2TIM_LOG_WARN);
        // The app ID is read once, at this point.
        boolean success = V2TIMManager.getInstance().initSDK(application, LatteCache.getAppId(), config, new V2TIMSDKListener() {
            @Override
            public void onConnectSuccess() {
                Log.d(TAG, "IM 连接成功");
            }

            @Override
            public void onConnectFailed(int code, String error) {
                Log.e(TAG, "IM 连接失败：" + code + " " + error);
            }

            @Override
            public void onKickedOffline() {
                Log.e(TAG, "IM 被踢下线");
            }

            @Override
            public void onUserSigExpired() {
                Log.e(TAG, "IM userSig 过期");
            }
        });
        // The boolean from initSDK is only logged; init carries on the same way when it is false.
        Log.d(TAG, "IM 初始化：" + success);
    }
}
