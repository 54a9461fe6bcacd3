package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's OPPO push channel registrar (org.android.agoo.oppo); no registry serves it
 * and the vendor's push service is not on this host. A plain no-op registrar.
 */
public class OppoRegister {

    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "OPPO push channel not available");
    }
}
