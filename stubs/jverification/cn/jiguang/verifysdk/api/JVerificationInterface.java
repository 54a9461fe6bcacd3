package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for JiGuang JVerification, the carrier one-click login SDK (cn.jiguang.verifysdk.api).
 * One-click login needs the vendor's service and a SIM with a carrier gateway, neither of which
 * exists here, so this is a device without that service: init and pre-fetch answer with a failure
 * code (on the main thread, as the SDK calls back), and nothing is ever verified.
 */
public class JVerificationInterface {

    private static final String TAG = "JVerificationInterface";
    /** init failed: the verify service is not available. */
    public static final int CODE_INIT_FAILED = 8004;
    /** pre-fetch failed: not initialised / no carrier gateway. */
    public static final int CODE_PRELOGIN_FAILED = 7001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** one-click login failed: the verify service is not available. */
    public static final int CODE_LOGIN_FAILED = 6001;
    private static boolean sDebug;
    private static JVerifyUIConfig sPortraitConfig;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context, final RequestCallback<String> callback) {
        if (sDebug) {
            Log.d(TAG, "init: no verify service on this device");
        }
        if (callback != null) {
            MAIN.post(() -> callback.onResult(CODE_INIT_FAILED, "verify service not available"));
        }
    }

    public static void preLogin(Context context, int timeout, final PreLoginListener listener) {
        if (listener != null) {
            MAIN.post(() -> listener.onResult(CODE_PRELOGIN_FAILED, "verify service not available"));
        }
    }

    /** One-click login needs a carrier gateway: there is none here. */
    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig portraitConfig, JVerifyUIConfig landscapeConfig) {
        sPortraitConfig = portraitConfig;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        loginAuth(context, autoFinish, listener, null);
    }

    /** The authorization page cannot be opened: the listener hears the failure code, no token. */
    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener,
                                 final AuthPageEventListener eventListener) {
        if (listener != null) {
            MAIN.post(() -> listener.onResult(CODE_LOGIN_FAILED, "verify service not available", null));
        }
    }

    /** No authorization page is ever shown, so there is none to close. */
    public static void dismissLoginAuthActivity() {
        sPortraitConfig = null;
    }
}
