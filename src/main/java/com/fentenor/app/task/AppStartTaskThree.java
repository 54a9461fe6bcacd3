/*
 * Startup task run on the main thread. It starts one-tap login SDK initialization, whose callback
 * logs the result code and elapsed milliseconds. It then initializes TXYInit and ARouter with the
 * application, and registers route groups. An exception from any of these three is printed and
 * skips the steps after it.
 */
package com.fentenor.app.task;

import android.app.Application;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.RequestCallback;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.LogUtils;
import com.fentenor.app.live.TXYInit;
import com.fentenor.core.app.Latte;
import com.wxy.appstartfaster.task.AppStartTask;

public class AppStartTaskThree extends AppStartTask {

    @Override
    public boolean isRunOnMainThread() {
        return true;
    }

    @Override
    public void run() {
        initJPush();
        // These run in order inside one try, so if TXYInit throws, ARouter init and route
        // registration never happen.
        try {
            TXYInit.init(((Application) Latte.getApplicationContext()));
            ARouter.init(((Application) Latte.getApplicationContext()));
            RouteGroups.register();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化极光一键登录
     */
    private void initJPush() {
        JVerificationInterface.setDebugMode(false);
        // Captured before init so the callback can log how many milliseconds initialization took.
        final long start = System.currentTimeMillis();
        JVerificationInterface.init(Latte.getApplicationContext(), new RequestCallback<String>() {
            @Override
            public void onResult(int code, String result) {
                LogUtils.dTag("JVerificationInterface", "[" + "init" + "] " + "code = " + code + " result = " + result +
                        " consists = " + (System.currentTimeMillis() - start));
            }
        });

    }
}
