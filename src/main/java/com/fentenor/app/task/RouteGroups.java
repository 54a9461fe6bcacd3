package com.fentenor.app.task;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.fentenor.app.live.ui.list.LiveTabListFragment;

import java.util.Map;

/**
 * ARouter 路由表，每个分组一张，ARouter.init 之后由 AppStartTaskThree 注册。
 * 与各页面的 @Route 路径一一对应：arouter-compiler 识别 androidx 的 Fragment 需要 Jetifier，
 * 本构建不运行它，所以路由表写在这里。目标页面编译进来后再登记其路由。
 */
public class RouteGroups {

    /** /live 分组 */
    public static class Live implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            put(atlas, RouteType.FRAGMENT, LiveTabListFragment.class, "/live/fragment/home_list");
        }
    }

    private static void put(Map<String, RouteMeta> atlas, RouteType type, Class<?> destination, String path) {
        String group = path.substring(1, path.indexOf('/', 1));
        atlas.put(path, RouteMeta.build(type, destination, path, group, null, -1, Integer.MIN_VALUE));
    }
}
