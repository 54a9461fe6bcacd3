/*
 * Sets up the process before any screen: default pull-to-refresh header and footer, multidex, the
 * Latte configuration with host, keys and interceptors, share and push registration, and six
 * start-up tasks run by the dispatcher. initUMConfig reads the chat app id and secret back from
 * Latte, so it must run after configure(). On Android P and later, processes other than the main
 * one get their own WebView data directory suffix, found through getProcessName.
 */
package com.fentenor.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.os.StrictMode;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.app.task.AppStartTaskFive;
import com.fentenor.app.task.AppStartTaskFour;
import com.fentenor.app.task.AppStartTaskOne;
import com.fentenor.app.task.AppStartTaskSix;
import com.fentenor.app.task.AppStartTaskThree;
import com.fentenor.app.task.AppStartTaskTwo;
import com.fentenor.core.app.ConfigKeys;
import com.fentenor.core.app.Latte;
import com.fentenor.core.constant.AppUrl;
import com.fentenor.core.net.interceptors.BaseUrlInterceptor;
import com.fentenor.core.net.interceptors.HeaderInterceptor;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;
import com.wxy.appstartfaster.dispatcher.AppStartTaskDispatcher;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class MainApplication extends MultiDexApplication {
    private static final String TAG = MainApplication.class.getName();

    static {
        // The static block runs when the class loads, before any refresh layout is created, so
        // these creators become the defaults everywhere.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "已经拉到底了哟～";
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            //全局设置（优先级最低）
            layout.setPrimaryColorsId(R.color.commonBackground, R.color.color_666666);//全局设置主题颜色
            return new ClassicsHeader(context);//指定为经典Header
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            // Footer icon size 20 and finish duration 0, drawn on the common background colour.
            ClassicsFooter classicsFooter = new ClassicsFooter(context)
                    .setDrawableSize(20)
                    .setFinishDuration(0);
            classicsFooter.setBackgroundColor(ContextCompat.getColor(context, R.color.commonBackground));
            return classicsFooter;
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //在应用中，继承MultiDexApplication类，并且在所有应用代码运行之前运行该代码attachBaseContext()
        MultiDex.install(this);
    }

    /**
     * Name of the main process; initPieWebView treats any process with another name as secondary.
     */
    private static final String PROCESS = "com.fentenor.app";
    @Override
    public void onCreate() {
        super.onCreate();
        //  开启网络请求、初始化一些配置和第三方库
        Latte.init(this)
                .withApiHost(AppUrl.BASE_URL)
                .withWeChatAppId("YOUR_WECHAT_APP_ID")
                .withWeChatAppSecret("YOUR_WECHAT_APP_SECRET")
                .withInterceptor(new HeaderInterceptor())
                .withInterceptor(new BaseUrlInterceptor())
                .configure();

        // Must follow configure(), because it reads the configured chat app id and secret.
        initUMConfig();

        //  开启启动器框架
        AppStartTaskDispatcher.getInstance().setContext(this)
                .addAppStartTask(new AppStartTaskOne())
                .addAppStartTask(new AppStartTaskTwo())
                .addAppStartTask(new AppStartTaskThree())
                .addAppStartTask(new AppStartTaskFour())
                .addAppStartTask(new AppStartTaskFive())
                .addAppStartTask(new AppStartTaskSix())
                .start();

        // An empty VmPolicy builder enables no checks, so this replaces any earlier VM policy with
        // one that detects nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .build());
        }

        initPieWebView();
    }

    private void initPieWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            /**
             * 非默认进程（例如 WebView 进程）需要设置各自的数据目录后缀，
             * 避免多个进程共用同一个 WebView 数据目录
             */
            String processName = getProcessName(this);
            // The main process keeps the default WebView directory; only other processes get a
            // suffix.
            if (!PROCESS.equals(processName)) {
                // A null or empty process name falls back to the suffix "fentenor".
                WebView.setDataDirectorySuffix(StringUtils.isEmpty(processName) ? "fentenor" : processName);
            }
        }
    }

    /**
     * Scans running processes for the one whose pid matches this process; returns null for a null
     * context, no match, or any exception, such as a null process list.
     */
    public String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == Process.myPid()) {
                    return processInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initUMConfig() {
        //  微信
        PlatformConfig.setWeixin(Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID), Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_SECRET));
        //  微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        //  QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        //  注册友盟消息推送信息
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The registration outcome is only logged, as a device token on success or two failure
        // strings.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.iTag(TAG, "注册成功：deviceToken：-------->  " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtils.eTag(TAG, "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });
        // Five vendor push channels are registered after the main push agent.
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register(this);
        MeizuRegister.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(this);
    }
}
