package com.fentenor.core.constant;

import com.fentenor.core.app.LatteCache;

/**
 * 接口地址。取自 LatteCache（调试版可在设置中切换），未切换时为 LatteCache 的默认地址
 */
public interface AppUrl {
    // 商城接口地址
    String BASE_URL = LatteCache.getApiUrl();
    // 直播首页静态 JSON（栏目、banner、广告商品）的地址，LiveHomeService 中写死；可经 LatteCache.saveLiveStaticUrl 切换
    String LIVE_STATIC_URL = "https://images.live-mall.example";
}
