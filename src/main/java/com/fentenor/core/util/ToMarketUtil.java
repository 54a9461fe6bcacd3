package com.fentenor.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 跳转应用市场的本应用详情页
 */
public class ToMarketUtil {

    private ToMarketUtil() {
    }

    public static void toMarket(Activity activity) {
        if (activity == null) {
            return;
        }
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the store open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a store app startActivity throws ActivityNotFoundException, which becomes a
        // short toast instead of a crash.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort("您的手机没有安装应用市场");
        }
    }
}
