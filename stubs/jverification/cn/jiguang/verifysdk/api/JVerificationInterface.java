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
    private static boolean sDebug;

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
}
