/*
 * Fills ARouter's route map by hand. Each IRouteGroup's loadInto writes path-to-RouteMeta entries
 * built by put, which also takes each entry's group from the path. register adds ARouter's own
 * group and then the Live and App tables. It then calls ARouter's internal afterInit by
 * reflection. Live lists classes from the live packages. App lists login, web and payment
 * activities under RouterHub paths.
 */
package com.fentenor.app.task;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.fentenor.app.live.ui.goods.OlderListFragment;
import com.fentenor.app.live.ui.goods.SetTopGoodsFragment;
import com.fentenor.app.live.ui.list.LiveListTypeActivity;
import com.fentenor.app.live.ui.list.LiveTabListFragment;
import com.fentenor.app.live.ui.list.LiveTypeListFragment;
import com.fentenor.app.live.ui.pull.LivePlayerActivity;
import com.fentenor.app.live.ui.pull.LivePlayerInteractiveFragment;
import com.fentenor.ec.main.RouterHub;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.ec.web.WebRouteActivity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * ARouter 路由表，每个分组一张，ARouter.init 之后由 AppStartTaskThree 注册。
 * 与各页面的 @Route 路径（及 RouterHub 的路径）一一对应：arouter-compiler 识别 androidx 的 Fragment 需要 Jetifier，
 * 本构建不运行它，所以路由表写在这里。目标页面编译进来后再登记其路由。
 */
public class RouteGroups {

    /**
     * Registers the tables; runs after ARouter.init. ARouter finds its own group (its interceptor and
     * autowired services) by scanning the APK's dex files, which the JVM host has not: the group is
     * added here too (on a device it is only loaded again), and ARouter's after-init step, which
     * looks up the interceptor service that activity routes pass through, runs once it can find it.
     */
    public static void register() {
        // All three groups go in before afterInit, whose lookup needs the routes of the
        // ARouter$$Group$$arouter group to be present.
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$arouter());
        ARouter.getInstance().addRouteGroup(new Live());
        ARouter.getInstance().addRouteGroup(new App());
        try {
            // getDeclaredMethod with setAccessible reaches afterInit whatever its access, and it
            // is invoked with no instance, as a static method.
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (ReflectiveOperationException e) {
            // A missing class or method, or an exception thrown inside afterInit and wrapped in
            // InvocationTargetException, reaches the caller of register as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    /** /live 分组 */
    public static class Live implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // put files each entry under group live, its first segment, including the deeper
            // /live/fragment/dialog/ paths. The RouterHub constants here get whatever first
            // segment they carry.
            put(atlas, RouteType.FRAGMENT, LiveTabListFragment.class, "/live/fragment/home_list");
            put(atlas, RouteType.ACTIVITY, LivePlayerActivity.class, "/live/play");
            put(atlas, RouteType.FRAGMENT, LivePlayerInteractiveFragment.class, "/live/fragment/play_interactive");
            put(atlas, RouteType.ACTIVITY, com.fentenor.app.live.ui.push.LivePushActivity.class, "/live/push");
            put(atlas, RouteType.FRAGMENT, com.fentenor.app.live.ui.push.LivePushWaitFragment.class, "/live/fragment/wait");
            put(atlas, RouteType.FRAGMENT, SetTopGoodsFragment.class, "/live/fragment/dialog/goods_top");
            put(atlas, RouteType.FRAGMENT, OlderListFragment.class, "/live/fragment/dialog/goods_order");
            put(atlas, RouteType.ACTIVITY, LiveListTypeActivity.class, "/live/list_type");
            put(atlas, RouteType.FRAGMENT, LiveTypeListFragment.class, "/live/fragment/list_type");
            put(atlas, RouteType.ACTIVITY, com.fentenor.app.live.ui.livecreate.LiveCreateListActivity.class, RouterHub.LIVE_CREATE_LIST);
            put(atlas, RouteType.FRAGMENT, com.fentenor.app.live.ui.livecreate.LiveCreateListFragment.class, "/live/fragment/list_create");
            put(atlas, RouteType.FRAGMENT, com.fentenor.app.live.ui.livecreate.LiveCreateFragment.class, RouterHub.LIVE_CREATE_FRAGMENT);
            put(atlas, RouteType.FRAGMENT, com.fentenor.app.live.ui.livecreate.LiveEditFragment.class, RouterHub.LIVE_EDIT_FRAGMENT);
            put(atlas, RouteType.ACTIVITY, com.fentenor.app.live.ui.livecreate.LiveHeartActivity.class, "/live/heart");
            put(atlas, RouteType.FRAGMENT, com.fentenor.app.live.ui.livecreate.LiveHeartFragment.class, "/live/fragment/heart");
        }
    }

    /** /app 分组：RouterHub 给出的路径 */
    public static class App implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // These paths come from RouterHub, so each entry's group is the first segment of its
            // constant, not necessarily app.
            put(atlas, RouteType.ACTIVITY, LoginActivity.class, RouterHub.USER_LOGIN);
            put(atlas, RouteType.ACTIVITY, CommonWebActivity.class, RouterHub.APP_COMMON_WEB);
            put(atlas, RouteType.ACTIVITY, WebRouteActivity.class, RouterHub.WEB_BROWSER);
            put(atlas, RouteType.ACTIVITY, com.fentenor.ec.pay.ConfirmPaymentActivity.class, RouterHub.LIVE_PAY);
        }
    }

    private static void put(Map<String, RouteMeta> atlas, RouteType type, Class<?> destination, String path) {
        // For "/live/play", indexOf('/', 1) is 5, so group is "live". A path with no second slash,
        // such as "/live", gives -1, and substring throws StringIndexOutOfBoundsException.
        String group = path.substring(1, path.indexOf('/', 1));
        // Keyed by the full path, so a path entered twice keeps only the last entry.
        atlas.put(path, RouteMeta.build(type, destination, path, group, null, -1, Integer.MIN_VALUE));
    }
}
