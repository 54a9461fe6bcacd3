/*
 * Startup task run off the main thread that initializes the HTTP client, image loader, title bar
 * config and SDK manager with the application context.
 */
package com.fentenor.app.task;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.app.Latte;
import com.fentenor.core.rxhttp.RxHttpManager;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.titlebar.TitleBarConfig;
import com.priberio.decode.authorization.SDKManager;
import com.wxy.appstartfaster.task.AppStartTask;

public class AppStartTaskOne extends AppStartTask {

    @Override
    public boolean isRunOnMainThread() {
        return false;
    }


    @Override
    public void run() {
        RxHttpManager.init(Latte.getApplicationContext());
        LatteImageLoader.init(Latte.getApplicationContext());
        TitleBarConfig.init(Latte.getApplicationContext());
        // Turns off LogUtils output for the whole app, including the debug logs in the other
        // startup tasks.
        LogUtils.getConfig().setLogSwitch(false);
        SDKManager.getInstance().initialize(Latte.getApplicationContext());
    }
}
