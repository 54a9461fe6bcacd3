package org.android.agoo.mezu;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's Meizu push channel registrar (org.android.agoo.mezu); no registry serves it
 * and the vendor's push service is not on this host. A plain no-op registrar.
 */
public class MeizuRegister {

    public static void register(Context context, String appId, String appKey) {
        Log.i("MeizuRegister", "Meizu push channel not available");
    }
}
