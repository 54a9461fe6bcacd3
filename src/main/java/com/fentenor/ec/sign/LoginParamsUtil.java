package com.fentenor.ec.sign;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The fixed parameters of a sign-in at the token endpoint (/blade-auth/oauth/token). Every login
 * posts the same client authorization, grant type and scope; the way of logging in is told by the
 * Client-Type header (verification code, one-key login, WeChat).
 */
public final class LoginParamsUtil {

    /** the app's client id and secret at the auth server, the same pair the token refresh sends */
    private static final String CLIENT_ID = "android";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    private static final String LOGIN_CHANNEL = "android";
    private static final String GRANT_TYPE = "password";
    private static final String SCOPE = "all";
    /** the password grant wants a password field; the credential itself is sent per Client-Type */
    private static final String PASSWORD = "password";

    private static final String CLIENT_TYPE_SMS = "SMS";
    private static final String CLIENT_TYPE_VERIFY = "VERIFY";
    private static final String CLIENT_TYPE_WECHAT = "WECHAT";

    private LoginParamsUtil() {
    }

    /** HTTP Basic authorization of the client: "Basic " + Base64(id:secret) on one line */
    public static String getAuthorization() {
        String pair = CLIENT_ID + ":" + CLIENT_SECRET;
        return "Basic " + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getloginChannel() {
        return LOGIN_CHANNEL;
    }

    public static String getGrant_type() {
        return GRANT_TYPE;
    }

    public static String getScope() {
        return SCOPE;
    }

    public static String getPassword() {
        return PASSWORD;
    }

    /** phone number and verification code */
    public static String getClientType_sms() {
        return CLIENT_TYPE_SMS;
    }

    /** carrier one-key login token */
    public static String getClientType_verify() {
        return CLIENT_TYPE_VERIFY;
    }

    /** WeChat openId */
    public static String getClientType_wechat() {
        return CLIENT_TYPE_WECHAT;
    }
}
