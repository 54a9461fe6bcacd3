/*
 * Keeps three live-module values in shared preferences through SPStaticUtils: the home-tab JSON,
 * the banner JSON and the small-window switch. Null strings remove their key rather than being
 * stored, so a cleared value reads back as null.
 */
package com.fentenor.app.live

import com.blankj.utilcode.util.SPStaticUtils
import com.fentenor.app.live.bean.rep.RepLiveHomeTab
import rxhttp.wrapper.utils.GsonUtil

/**
 * 直播模块的本地缓存：首页栏目、直播 banner、小窗开关。
 */
object LiveCache {
    /**
     * These are the preference keys; renaming one leaves values saved under the old key unread.
     */
    private const val LIVE_HOME_TAB = "LIVE_HOME_TAB"
    private const val LIVE_BANNER_DATA = "LIVE_BANNER_DATA"
    private const val LIVE_SHOW_SMALL_WINDOW = "LIVE_SHOW_SMALL_WINDOW"

    /**
     * 首页栏目的 JSON，置 null 清除缓存
     */
    @JvmStatic
    var liveHomeTab: String?
        @JvmName("liveHomeTabJson") get() = SPStaticUtils.getString(LIVE_HOME_TAB, null)
        @JvmName("liveHomeTabJson") set(value) {
            if (value == null) {
                SPStaticUtils.remove(LIVE_HOME_TAB)
            } else {
                SPStaticUtils.put(LIVE_HOME_TAB, value)
            }
        }

    @JvmStatic
    fun getLiveHomeTab(): String? = liveHomeTab

    /**
     * 存入首页栏目，与 isChange 用同一个 Gson 序列化，相同数据下次比较时相等
     */
    @JvmStatic
    fun setLiveHomeTab(tab: RepLiveHomeTab?) {
        // A null tab clears the cache through the property setter.
        liveHomeTab = tab?.let { GsonUtil.toJson(it) }
    }

    @JvmStatic
    fun getBannerData(): String? = SPStaticUtils.getString(LIVE_BANNER_DATA, null)

    @JvmStatic
    fun setBannerData(bannerData: String?) {
        if (bannerData == null) {
            SPStaticUtils.remove(LIVE_BANNER_DATA)
        } else {
            SPStaticUtils.put(LIVE_BANNER_DATA, bannerData)
        }
    }

    /**
     * 退出直播间时是否开小窗，默认开
     */
    @JvmStatic
    fun isShowSmallWindow(): Boolean = SPStaticUtils.getBoolean(LIVE_SHOW_SMALL_WINDOW, true)

    @JvmStatic
    fun setShowSmallWindow(show: Boolean) {
        SPStaticUtils.put(LIVE_SHOW_SMALL_WINDOW, show)
    }
}
