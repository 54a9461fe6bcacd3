package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Umeng's Huawei push channel registrar (org.android.agoo.huawei); no registry serves
 * it and the vendor's push service is not on this host. A plain no-op registrar.
 */
public class HuaWeiRegister {

    public static void register(Application application) {
        Log.i("HuaWeiRegister", "Huawei push channel not available");
    }
}
