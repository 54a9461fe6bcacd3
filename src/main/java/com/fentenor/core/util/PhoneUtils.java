/*
 * Phone number helpers: masking the middle digits, opening the dialer, and reducing a contact's
 * number to plain digits.
 */
package com.fentenor.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 手机号工具类
 */
public class PhoneUtils {

    private PhoneUtils() {
    }

    /**
     * 手机号脱敏，如 13812345678 -> 138****5678；不是手机号的原样返回
     */
    public static String blurPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Only an 11-digit string starting with 1 is masked; empty input gives an empty string.
        if (phone.matches("^1\\d{10}$")) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * 拨打电话（跳转到拨号界面）
     */
    public static void callTo(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // ACTION_DIAL only opens the dialer with the number filled in; NEW_TASK lets a
        // non-Activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通讯录号码格式化为 11 位手机号：去掉空格、横线等非数字字符及 +86/86 前缀
     */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        String digits = phone.replaceAll("[^0-9]", "");
        // e.g. "+86 138-1234-5678" → "8613812345678", 13 digits starting with 86 → "13812345678";
        // other lengths keep all their digits.
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }
}
