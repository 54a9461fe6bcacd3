package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's Xiaomi push channel registrar (org.android.agoo.xiaomi); no registry serves
 * it and the vendor's push service is not on this host. A plain no-op registrar.
 */
public class MiPushRegistar {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MiPushRegistar", "Xiaomi push channel not available");
    }
}
