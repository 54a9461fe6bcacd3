package com.fentenor.app.live.bean;

/**
 * Banner 在 adapter 中的类型，由 RepLiveTabBanner.getViewType() 给出
 */
public class BannerType {
    /** 不展示 / 无法识别 */
    public static final int BANNER_NONE = 0;
    /** 链接 */
    public static final int BANNER_URL = 1;
    /** 直播间：预告 */
    public static final int BANNRE_LIVE_HERALD = 2;
    /** 直播间：直播中 */
    public static final int BANNER_LIVE_PLAYING = 3;
    /** 直播间：回放 */
    public static final int BANNER_LIVE_BACK = 4;
}
