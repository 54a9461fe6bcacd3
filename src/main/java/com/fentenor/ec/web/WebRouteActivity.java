package com.fentenor.ec.web;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * ARouter 路由 /app/web 的页面，按参数 "path" 给出根页面。/app/urlWeb（toSecondPage、直播 banner）打开参数 "url"
 * 的网页，其余参数照旧交给 CommonWebFragment；其它 path（/app/vipWeb、/app/goodsList 等直播页面）的页面编译进来后在此加入
 */
public class WebRouteActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        bundle.putString("URL", bundle.getString("url"));
        return CommonWebFragment.newInstance(bundle);
    }
}
