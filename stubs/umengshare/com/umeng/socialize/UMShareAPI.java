package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng share's entry point (com.umeng.socialize); no registry serves Umeng share.
 * Whether a platform's app is installed is asked of the PackageManager. Third-party sign-in (a
 * sign-in service: the platform's app and vendor servers) is a plain stand-in: getPlatformInfo
 * answers with onError when the app is missing, and otherwise as the platform's signed-in user of
 * this device, the same uid (also given as openid) each time.
 */
public class UMShareAPI {

    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI sInstance;
    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context);
        }
        return sInstance;
    }

    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        return isInstalled(context, platform);
    }

    static boolean isInstalled(Context context, SHARE_MEDIA platform) {
        String pkg = platform.getPackageName();
        if (pkg == null) {
            return true;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            listener.onStart(platform);
            if (!isInstalled(activity, platform)) {
                listener.onError(platform, ACTION_GET_PROFILE,
                        new IllegalStateException("没有安装应用 " + platform.getName()));
            } else {
                String device = activity.getPackageName() + platform.getName()
                        + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                String uid = UUID.nameUUIDFromBytes(device.getBytes()).toString().replace("-", "");
                Map<String, String> info = new HashMap<>();
                info.put("uid", uid);
                info.put("openid", uid);
                info.put("name", platform.getName() + " user");
                listener.onComplete(platform, ACTION_GET_PROFILE, info);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Platform apps answer here; nothing is pending on this host.
    }
}
