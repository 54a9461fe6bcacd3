/*
 * Persists app settings, login tokens and user profile fields as key/value pairs through
 * SPStaticUtils, keyed by the names of a private enum. Each accessor is a thin put or get. The
 * getters for service addresses, app ID, build category and a few user fields pass their own
 * defaults, and the rest use the library's defaults. Search history alone lives in a separate
 * store named after the saved phone number, so it depends on savePhone having run first. clear()
 * wipes the default store but reads and rewrites a fixed set of configuration entries so they
 * survive.
 */
package com.fentenor.core.app;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.fentenor.core.BuildConfig;
import com.fentenor.core.constant.AppUrl;

/**
 * SP缓存
 * step 1 使用枚举写出键值
 * step 2 存入数据
 * step 3 获取数据
 */
public class LatteCache {

    /**
     * Each constant's name() is the literal preference key, so renaming or removing a constant
     * makes stored values unreachable; reordering is harmless because ordinals are never used. The
     * enum is private, so outside code reaches these entries only through the accessors below.
     */
    private enum CacheKey {

        STATUS_BAR_HEIGHT, // 通知/状态栏高度
        APP_ID,            // 应用ID
        TAB_CATEGORY,      // 应用版本
        API_URL,           // 接口地址
        API_LIVE_URL,      // IM的商城接口地址
        LIVE_STATIC_URL,   // 直播首页静态 JSON 地址
        H5_URL,            // H5地址
        HB_URL,            //活动页地址
        H5_HD_URL,        // IM的热点资讯地址
        IS_FIRST_ENTER_APP, // 是否第一次进入应用
        ACCESS_TOKEN,       //登录令牌
        TOKEN_TYPE,         //登录令牌类型
        REFRESH_TOKEN,      //刷新token参数
        TOKEN_TIME_MILLIS,  //当前时间戳，用于计算access_token是否过期
        LOGIN,              //是否登录
        MEMBER_ID,          //会员ID
        FULL_NAME,          //真实姓名,已实名认证
        NICK_NAME,          //用户本地昵称,未实名认证
        PHONE,              //用户手机号码
        HEAD_PORTRAIT,      //用户头像
        USER_GRADE,         //用户级别
        MEMBER_INVITE_CODE, //推荐码
        SEARCH_HISTORY,     //搜索历史
        SEARCH_HISTORY_TIME,     //搜索历史保存时间

        SHOP_NAME,               //商铺名
        AGREE_PHONE_LOGIN_TREATY,//是否同意手机注册会员协议
        USER_TYPE,               //是否是会员
        MEMBER_GRADE,            //会员等级
        AD_POPUP_TIME,           //最近一次广告弹出时间
        COPY_STATE,              //复制状态
        CLIPBOARD,               //复制内容
        VERSION,                 //版本号
        AGREE_TREATY_OF_FIRST_OPEN_APP, // 是否同意首次进入应用时的应用协议
        SHOP_STATE,           //商铺状态
        SHOP_GUIDE,           //首页开通商铺弹层
        NO_SHOPOWNER,         //非商铺主人
        REVIEW_STATUS,         //商铺审核状态

        IS_DEBUG_SHOW_IP_SETTING, //调试版本是否显示IP设置

        /**
         * ADVERTISING, SIGNIN_DATE and ADVERTISINGDATE hold whatever strings their setters
         * receive; the dates are never parsed in this class.
         */
        ADVERTISING,

        SIGNIN_DATE,

        ADVERTISINGDATE,

        IS_SHOW_BACK_TO_LIVE_ROOM,//是否在其他页面显示返回直播间悬浮按钮

        LAST_VOUCHER_PHONE,        //最后一次领福利的电话

        WINLI_SHARE_POPUP_TIME     //赢礼会员等级分享弹层时间
    }

    /**
     * 存入应用ID
     *
     * @param appId 应用Id
     */
    public static void saveAppId(final int appId) {
        SPStaticUtils.put(CacheKey.APP_ID.name(), appId);
    }

    /**
     * 获取应用ID
     */
    public static int getAppId() {
        // Returns the stored ID, or BuildConfig.SDKAppID when nothing has been saved; the category
        // and several address getters follow the same build-time default pattern.
        return SPStaticUtils.getInt(CacheKey.APP_ID.name(), BuildConfig.SDKAppID);
    }

    /**
     * 存入应用版本
     *
     * @param tabCategory 应用版本
     */
    public static void saveTabCategory(final String tabCategory) {
        SPStaticUtils.put(CacheKey.TAB_CATEGORY.name(), tabCategory);
    }

    /**
     * 获取应用版本
     */
    public static String getTabCategory() {
        // Falls back to the build's category value, "prod" in this build, until an override is
        // saved.
        return SPStaticUtils.getString(CacheKey.TAB_CATEGORY.name(), BuildConfig.TAB_CATEGORY);
    }

    /**
     * 存入通知/状态栏高度
     *
     * @param statusBarHeight 通知/状态栏高度
     */
    public static void saveStatusBarHeight(final int statusBarHeight) {
        SPStaticUtils.put(CacheKey.STATUS_BAR_HEIGHT.name(), statusBarHeight);
    }

    /**
     * 获取通知/状态栏高度
     */
    public static int getStatusBarHeight() {
        // 70 is the fallback height returned before saveStatusBarHeight has been called.
        return SPStaticUtils.getInt(CacheKey.STATUS_BAR_HEIGHT.name(), 70);
    }

    /**
     * 存入接口地址
     *
     * @param apiUrl 接口地址
     */
    public static void saveApiUrl(final String apiUrl) {
        SPStaticUtils.put(CacheKey.API_URL.name(), apiUrl);
    }

    /**
     * 获取接口地址
     */
    public static String getApiUrl() {
        // This default, like the activity and hot-news defaults below, is a literal string rather
        // than a BuildConfig field, so changing the build config does not move it.
        return SPStaticUtils.getString(CacheKey.API_URL.name(), "https://api.shop.example");
    }

    /**
     * 存入IM的商城接口地址
     *
     * @param apiUrl IM商城接口地址
     */
    public static void saveApiLiveUrl(final String apiUrl) {
        SPStaticUtils.put(CacheKey.API_LIVE_URL.name(), apiUrl);
    }

    /**
     * 获取IM的商城接口地址
     */
    public static String getApiLiveUrl() {
        return SPStaticUtils.getString(CacheKey.API_LIVE_URL.name(), BuildConfig.LIVE_API_HOST);
    }

    /**
     * 存入直播首页静态 JSON 地址
     *
     * @param apiUrl 静态 JSON 地址
     */
    public static void saveLiveStaticUrl(final String apiUrl) {
        SPStaticUtils.put(CacheKey.LIVE_STATIC_URL.name(), apiUrl);
    }

    /**
     * 获取直播首页静态 JSON 地址
     */
    public static String getLiveStaticUrl() {
        // Falls back to the host written in LiveHomeService until an override is saved.
        return SPStaticUtils.getString(CacheKey.LIVE_STATIC_URL.name(), AppUrl.LIVE_STATIC_URL);
    }

    /**
     * 存入H5地址
     *
     * @param apiUrl 接口地址
     */
    public static void saveH5Url(final String apiUrl) {
        SPStaticUtils.put(CacheKey.H5_URL.name(), apiUrl);
    }

    /**
     * 获取H5地址
     */
    public static String getH5Url() {
        return SPStaticUtils.getString(CacheKey.H5_URL.name(), BuildConfig.LIVE_WEB_URL);
    }
    /**
     * 存入活动页地址
     */
    public static void saveHBUrl(String apiUrl) {
        SPStaticUtils.put(CacheKey.HB_URL.name(), apiUrl);
    }
    /**
     * 获取活动页地址
     */
    public static String getHBUrl() {
        return SPStaticUtils.getString(CacheKey.HB_URL.name(), "https://events.shop.example");
    }

    /**
     * 存入IM的热点资讯地址
     *
     * @param apiUrl 热点资讯地址
     */
    public static void saveH5HDUrl(final String apiUrl) {
        SPStaticUtils.put(CacheKey.H5_HD_URL.name(), apiUrl);
    }

    /**
     * 获取IM的热点资讯地址
     */
    public static String getH5HDUrl() {
        return SPStaticUtils.getString(CacheKey.H5_HD_URL.name(), "https://activitie.shop.example");
    }


    /**
     * 存入是否第一次进入应用
     *
     * @param isFirstEnterApp 是否第一次进入应用
     */
    public static void saveIsFirstEnterApp(final boolean isFirstEnterApp) {
        SPStaticUtils.put(CacheKey.IS_FIRST_ENTER_APP.name(), isFirstEnterApp);
    }

    /**
     * 是否第一次进入应用
     *
     * @return 是否第一次进入应用
     */
    public static boolean isFirstEnterApp() {
        // Defaults to true, so a fresh install reports a first entry until
        // saveIsFirstEnterApp(false) is stored.
        return SPStaticUtils.getBoolean(CacheKey.IS_FIRST_ENTER_APP.name(), true);
    }

    /**
     * 存入登录令牌
     *
     * @param token 登录令牌
     */
    public static void saveAccessToken(final String token) {
        SPStaticUtils.put(CacheKey.ACCESS_TOKEN.name(), token);
    }

    /**
     * 获取登录令牌
     */
    public static String getAccessToken() {
        // No default is passed, so a missing token yields the library's empty-string default
        // rather than null; callers should test for emptiness.
        return SPStaticUtils.getString(CacheKey.ACCESS_TOKEN.name());
    }

    /**
     * 存入登录令牌类型
     *
     * @param type 登录令牌类型
     */
    public static void saveTokenType(final String type) {
        SPStaticUtils.put(CacheKey.TOKEN_TYPE.name(), type);
    }

    /**
     * 获取登录令牌类型
     */
    public static String getTokenType() {
        return SPStaticUtils.getString(CacheKey.TOKEN_TYPE.name());
    }

    /**
     * 存入刷新token参数
     */
    public static void saveRefreshToken(final String refreshToken) {
        SPStaticUtils.put(CacheKey.REFRESH_TOKEN.name(), refreshToken);
    }

    /**
     * 获取刷新token参数
     */
    public static String getRefreshToken() {
        return SPStaticUtils.getString(CacheKey.REFRESH_TOKEN.name());
    }

    /**
     * 存入登录时间戳
     */
    public static void saveTokenTimeMillis(long tokenTimeMillis) {
        SPStaticUtils.put(CacheKey.TOKEN_TIME_MILLIS.name(), tokenTimeMillis);
    }

    /**
     * 记录登录状态
     *
     * @param login 登录状态
     */
    public static void setLogin(final boolean login) {
        SPStaticUtils.put(CacheKey.LOGIN.name(), login);
    }

    /**
     * 登录状态
     *
     * @return 登录状态
     */
    public static boolean isLogin() {
        // The login flag is stored separately from the tokens and nothing here keeps the two
        // consistent, so setLogin has to be called alongside the token savers.
        return SPStaticUtils.getBoolean(CacheKey.LOGIN.name());
    }

    /**
     * 存入会员ID
     *
     * @param id 会员ID
     */
    public static void saveUserId(final String id) {
        SPStaticUtils.put(CacheKey.MEMBER_ID.name(), id);
    }

    /**
     * 获取会员ID
     */
    public static String getUserId() {
        return SPStaticUtils.getString(CacheKey.MEMBER_ID.name());
    }

    /**
     * 存入会员类型
     *
     * @param userType 会员类型
     */
    public static void saveUserType(int userType) {
        SPStaticUtils.put(CacheKey.USER_TYPE.name(), userType);
    }

    /**
     * 获取会员类型
     */
    public static int getUserType() {
        // Defaults to 1, so a user whose type was never saved counts as a common user in
        // isCommonUser.
        return SPStaticUtils.getInt(CacheKey.USER_TYPE.name(), 1);
    }

    /**
     * 判断是否为普通会员
     *
     * @return 普通会员返回true
     */
    public static boolean isCommonUser() {
        // Only the exact value 1 counts; a saved type of 2, or any other number, returns false.
        return 1 == getUserType();
    }

    /**
     * 存入会员等级
     *
     * @param userType 会员等级
     */
    public static void saveMemberGrade(int userType) {
        SPStaticUtils.put(CacheKey.MEMBER_GRADE.name(), userType);
    }

    /**
     * 获取会员等级
     */
    public static int getMemberGrade() {
        return SPStaticUtils.getInt(CacheKey.MEMBER_GRADE.name(), 1);
    }

    /**
     * 判断是否为vip会员
     *
     * @return vip会员返回true
     */
    public static boolean isVipUser() {
        // VIP means a member grade of exactly 2; with the default grade of 1 this returns false.
        return 2 == getMemberGrade();
    }

    /**
     * 存入真实姓名
     *
     * @param fullName 真实姓名
     */
    public static void saveFullName(final String fullName) {
        SPStaticUtils.put(CacheKey.FULL_NAME.name(), fullName);
    }

    /**
     * 获取真实姓名
     *
     * @return 真实姓名
     */
    public static String getFullName() {
        return SPStaticUtils.getString(CacheKey.FULL_NAME.name());
    }

    /**
     * 存入用户本地昵称
     *
     * @param nickName 用户本地昵称
     */
    public static void saveNickName(final String nickName) {
        SPStaticUtils.put(CacheKey.NICK_NAME.name(), nickName);
    }

    /**
     * 获取用户本地昵称
     *
     * @return 用户本地昵称
     */
    public static String getNickName() {
        return SPStaticUtils.getString(CacheKey.NICK_NAME.name());
    }

    /**
     * 存入用户手机号码
     *
     * @param phone 用户手机号码
     */
    public static void savePhone(final String phone) {
        SPStaticUtils.put(CacheKey.PHONE.name(), phone);
    }

    /**
     * 获取用户手机号码
     *
     * @return 用户手机号码
     */
    public static String getPhone() {
        return SPStaticUtils.getString(CacheKey.PHONE.name());
    }

    /**
     * 存入用户头像
     *
     * @param headPortrait 用户头像
     */
    public static void saveHeadPortrait(final String headPortrait) {
        SPStaticUtils.put(CacheKey.HEAD_PORTRAIT.name(), headPortrait);
    }

    /**
     * 获取用户头像
     *
     * @return 用户头像
     */
    public static String getHeadPortrait() {
        return SPStaticUtils.getString(CacheKey.HEAD_PORTRAIT.name());
    }

    /**
     * 存入用户级别
     *
     * @param userGrade 用户级别
     */
    public static void saveUserGrade(final int userGrade) {
        SPStaticUtils.put(CacheKey.USER_GRADE.name(), userGrade);
    }

    /**
     * 获取用户级别
     *
     * @return 用户级别
     */
    public static int getUserGrade() {
        return SPStaticUtils.getInt(CacheKey.USER_GRADE.name(), 0);
    }

    /**
     * 判断是否是代理商（用户级别大于0）
     */
    public static boolean isAgent() {
        // Reads USER_GRADE, not MEMBER_GRADE. An unsaved grade defaults to 0 and so is not an
        // agent, while any positive grade such as 1 or 3 is.
        return getUserGrade() > 0;
    }

    /**
     * 存入推荐码
     *
     * @param memberInviteCode 推荐码
     */
    public static void saveInviteCode(final String memberInviteCode) {
        SPStaticUtils.put(CacheKey.MEMBER_INVITE_CODE.name(), memberInviteCode);
    }

    /**
     * 获取推荐码
     *
     * @return 推荐码
     */
    public static String getInviteCode() {
        return SPStaticUtils.getString(CacheKey.MEMBER_INVITE_CODE.name());
    }

    /**
     * 存入商铺名
     */
    public static void saveShopName(final String shopName) {
        SPStaticUtils.put(CacheKey.SHOP_NAME.name(), shopName);
    }

    /**
     * 获取商铺名
     *
     * @return 商铺名
     */
    public static String getShopName() {
        return SPStaticUtils.getString(CacheKey.SHOP_NAME.name());
    }

    /**
     * 存入搜索历史（按手机号分别保存）
     */
    public static void saveSearchHistory(final String json) {
        // The store is chosen by the phone number read at call time, so history saved under one
        // phone is invisible after savePhone stores a different number.
        SPStaticUtils.put(CacheKey.SEARCH_HISTORY.name(), json, SPUtils.getInstance(getPhone()));
        // The save time goes to the same per-phone store and is overwritten on every save, so the
        // 72-hour window restarts from the latest write.
        SPStaticUtils.put(CacheKey.SEARCH_HISTORY_TIME.name(), System.currentTimeMillis(), SPUtils.getInstance(getPhone()));
    }

    /**
     * 获取搜索历史，保存超过72小时返回空
     */
    public static String getSearchHistory() {
        // 72 * 3600 * 1000 is 259,200,000 ms. That product still fits in an int before it is
        // widened for the long comparison.
        long start = System.currentTimeMillis();
        long end = SPStaticUtils.getLong(CacheKey.SEARCH_HISTORY_TIME.name(), SPUtils.getInstance(getPhone()));
        // If no save time exists, the library's missing-long default of -1 is used, the difference
        // is huge, and the method returns an empty string.
        if (start - end > 72 * 3600 * 1000) {
            return "";
        } else {
            // Within the window the stored JSON is returned as raw text, with no parsing.
            return SPStaticUtils.getString(CacheKey.SEARCH_HISTORY.name(), SPUtils.getInstance(getPhone()));
        }
    }

    public static void removeSearchHistory() {
        // Removes only the history JSON from the current phone's store and leaves the save time.
        // Within the window, getSearchHistory then returns the library's empty default.
        SPStaticUtils.remove(CacheKey.SEARCH_HISTORY.name(), SPUtils.getInstance(getPhone()));
    }

    /**
     * 存入同意手机注册会员协议标志
     */
    public static void saveAgreePhoneLoginTreaty(boolean isAgree) {
        SPStaticUtils.put(CacheKey.AGREE_PHONE_LOGIN_TREATY.name(), isAgree);
    }

    /**
     * 是否同意手机注册会员协议
     */
    public static boolean isAgreePhoneLoginTreaty() {
        return SPStaticUtils.getBoolean(CacheKey.AGREE_PHONE_LOGIN_TREATY.name());
    }

    /**
     * 保存最近一次广告弹出时间
     */
    public static void saveADPopupTime(long time) {
        SPStaticUtils.put(CacheKey.AD_POPUP_TIME.name(), time);
    }

    /**
     * 获取最近一次广告弹出时间
     */
    public static long getADPopupTime() {
        // A missing time yields the library's long default, so callers comparing it with the
        // current time see it as long ago.
        return SPStaticUtils.getLong(CacheKey.AD_POPUP_TIME.name());
    }

    /**
     * Removes a raw key from the default store only. It cannot reach the per-phone search history
     * stores, and the caller must pass the exact key string.
     */
    public static void remove(String key) {
        SPStaticUtils.remove(key);
    }

    /**
     * 设置复制状态
     */
    public static void setCopystate(boolean copystate) {
        SPStaticUtils.put(CacheKey.COPY_STATE.name(), copystate);
    }

    /**
     * 复制状态
     */
    public static boolean getCopystate() {
        return SPStaticUtils.getBoolean(CacheKey.COPY_STATE.name());
    }

    /**
     * 设置剪切板内容
     */
    public static void setClipboard(String str) {
        SPStaticUtils.put(CacheKey.CLIPBOARD.name(), str);
    }

    /**
     * 得到剪切板内容
     */
    public static String getClipboard() {
        return SPStaticUtils.getString(CacheKey.CLIPBOARD.name());
    }

    /**
     * 版本号
     */
    public static void setVersion(String version) {
        SPStaticUtils.put(CacheKey.VERSION.name(), version);
    }

    /**
     * 获取版本号
     */
    public static String getVersion() {
        return SPStaticUtils.getString(CacheKey.VERSION.name());
    }

    /**
     * 商铺状态
     *
     * @param state 状态
     */
    public static void setShopState(String state) {
        SPStaticUtils.put(CacheKey.SHOP_STATE.name(), state);
    }

    /**
     * 获得商铺状态
     *
     * @return state 状态
     */
    public static String getShopState() {
        return SPStaticUtils.getString(CacheKey.SHOP_STATE.name());
    }

    /**
     * 首页开通商铺弹窗
     */
    public static void setShopGuide(boolean isOpen) {
        // This flag is one of the entries clear() preserves, unlike the shop state and shop name.
        SPStaticUtils.put(CacheKey.SHOP_GUIDE.name(), isOpen);
    }

    public static boolean getShopGuide() {
        return SPStaticUtils.getBoolean(CacheKey.SHOP_GUIDE.name());
    }

    /**
     * 存入是否同意首次进入应用时的应用协议
     */
    public static void saveAgreeTreatyOfFirstOpenApp(boolean isAgree) {
        SPStaticUtils.put(CacheKey.AGREE_TREATY_OF_FIRST_OPEN_APP.name(), isAgree);
    }

    /**
     * 首次进入应用时是否同意应用协议
     */
    public static boolean isAgreeTreatyOfFirstOpenApp() {
        return SPStaticUtils.getBoolean(CacheKey.AGREE_TREATY_OF_FIRST_OPEN_APP.name());
    }

    public static void setAdvertisingID(String str) {
        SPStaticUtils.put(CacheKey.ADVERTISING.name(), str);
    }

    public static String getAdvertisingID() {
        return SPStaticUtils.getString(CacheKey.ADVERTISING.name());
    }

    public static void setAdvertisingDate(String str) {
        SPStaticUtils.put(CacheKey.ADVERTISINGDATE.name(), str);
    }

    public static String getAdvertisingDate() {
        return SPStaticUtils.getString(CacheKey.ADVERTISINGDATE.name());
    }

    /**
     * 调试版本显示IP设置界面
     */
    public static void saveIsDebugShowIPSetting(boolean isShowIPSetting) {
        SPStaticUtils.put(CacheKey.IS_DEBUG_SHOW_IP_SETTING.name(), isShowIPSetting);
    }

    public static boolean isDebugShowIPSetting() {
        return SPStaticUtils.getBoolean(CacheKey.IS_DEBUG_SHOW_IP_SETTING.name());
    }

    /**
     * 签到日期
     */
    public static void saveSignInDate(String signInDate) {
        SPStaticUtils.put(CacheKey.SIGNIN_DATE.name(), signInDate);
    }

    public static String getSignInDate() {
        return SPStaticUtils.getString(CacheKey.SIGNIN_DATE.name());
    }

    public static void saveIsShowBackToLiveRoomBtn(boolean IsShowBackToLiveRoomBtn) {
        SPStaticUtils.put(CacheKey.IS_SHOW_BACK_TO_LIVE_ROOM.name(), IsShowBackToLiveRoomBtn);
    }

    public static boolean isShowBackToLiveRoomBtn() {
        return SPStaticUtils.getBoolean(CacheKey.IS_SHOW_BACK_TO_LIVE_ROOM.name());
    }

    /**
     * 最后一次领福利的手机号码
     */
    public static void saveLastVoucherPhone(String lastVoucherPhone) {
        SPStaticUtils.put(CacheKey.LAST_VOUCHER_PHONE.name(), lastVoucherPhone);
    }

    public static String getLastVoucherPhone() {
        return SPStaticUtils.getString(CacheKey.LAST_VOUCHER_PHONE.name());
    }

    /**
     * 赢礼会员等级分享弹层时间
     */
    public static void saveWinliSharePopupTime(long winliSharePopupTime) {
        SPStaticUtils.put(CacheKey.WINLI_SHARE_POPUP_TIME.name(), winliSharePopupTime);
    }

    public static long getWinliSharePopupTime() {
        return SPStaticUtils.getLong(CacheKey.WINLI_SHARE_POPUP_TIME.name());
    }

    /**
     * 清除缓存，保留应用配置相关参数
     */
    public static void clear() {
        //保留以下参数
        int statusBarHeight = getStatusBarHeight();
        // All preserved values must be read before the wipe. A getter with a default returns that
        // default when its key is missing, and the restore step then writes it, so after clear()
        // such a default becomes a stored value.
        int appId = getAppId();
        String tabCategory = getTabCategory();
        String url = getApiUrl();
        String liveUrl = getApiLiveUrl();
        String h5Url = getH5Url();
        String hbUrl = getHBUrl();
        String h5HdUrl = getH5HDUrl();
        String liveStaticUrl = getLiveStaticUrl();
        boolean isFirstEnterApp = isFirstEnterApp();
        boolean isAgreeTreatyOfFirstOpenApp = isAgreeTreatyOfFirstOpenApp();
        boolean isShopGuide = getShopGuide();
        boolean isDebugShowIPSetting = isDebugShowIPSetting();

        // Clears only the default preference store. Tokens, the login flag, profile fields and
        // popup times are dropped, while the per-phone search history stores are left untouched.
        SPStaticUtils.clear();

        //恢复以上参数
        saveStatusBarHeight(statusBarHeight);
        // Restoring must follow the clear, because any save moved above it would be wiped. A key
        // added to the preserved set needs both a read above and a write here.
        saveAppId(appId);
        saveTabCategory(tabCategory);
        saveApiUrl(url);
        saveApiLiveUrl(liveUrl);
        saveH5Url(h5Url);
        saveHBUrl(hbUrl);
        saveH5HDUrl(h5HdUrl);
        saveLiveStaticUrl(liveStaticUrl);
        saveIsFirstEnterApp(isFirstEnterApp);
        saveAgreeTreatyOfFirstOpenApp(isAgreeTreatyOfFirstOpenApp);
        setShopGuide(isShopGuide);
        saveIsDebugShowIPSetting(isDebugShowIPSetting);
    }
}
