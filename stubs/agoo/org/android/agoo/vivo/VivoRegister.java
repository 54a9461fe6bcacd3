package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's vivo push channel registrar (org.android.agoo.vivo); no registry serves it
 * and the vendor's push service is not on this host. A plain no-op registrar.
 */
public class VivoRegister {

    public static void register(Context context) {
        Log.i("VivoRegister", "vivo push channel not available");
    }
}
