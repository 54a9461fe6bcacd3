/*
 * Keeps the live beauty and filter settings in static fields backed by SharedPreferences through
 * SPStaticUtils. Each getter reads its preference only while its field is negative, then caches
 * the result, so -1 acts as "not loaded yet". Each setter updates the field and the preference
 * together. The filter index chosen in the UI is resolved through getLiveFilterList into a bitmap
 * decoded from app resources.
 */
package com.fentenor.app.live.beauty;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.blankj.utilcode.util.SPStaticUtils;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.LiveFilter;
import com.fentenor.core.app.Latte;

import java.util.Arrays;
import java.util.List;

public class BeautyCache {
    /**
     * All six fields start at -1, which makes the matching getter read SharedPreferences on first
     * use.
     */
    private static int filterIndex = -1;
    private static int mBeautyStyle = -1;
    private static float specialRatio = -1;
    private static int mBeautyLevel = -1;
    private static int mWhiteningLevel = -1;
    private static int mRuddyLevel = -1;

    private static final String FILTER_INDEX_KEY = "FILTER_INDEX_KEY";
    private static final String STYLE_KEY = "LIVE_BEAUTY_STYLE_KEY";
    private static final String BEAUTY_LEVEL_KEY = "LIVE_BEAUTY_LEVEL_KEY";
    private static final String WHITENING_LEVEL_KEY = "LIVE_WHITENING_LEVEL_KEY";
    private static final String RUDDY_LEVEL_KEY = "LIVE_RUDDY_LEVEL_KEY";


    private static final String SPECIAL_RATIO_KEY = "SPECIAL_RATIO_KEY";

    public static int getBeautyStyle() {
        // Example: with nothing stored, the first call reads the default 0 and caches it, and
        // later calls skip preferences. After clearBeauty has stored -1, the field stays negative,
        // so every call rereads the stored -1.
        if (mBeautyStyle < 0) {
            mBeautyStyle = SPStaticUtils.getInt(STYLE_KEY, 0);
        }
        return mBeautyStyle;
    }

    public static int getBeautyLevel() {
        if (mBeautyLevel < 0) {
            // Beauty, whitening and ruddy levels default to 5 when no value is stored.
            mBeautyLevel = SPStaticUtils.getInt(BEAUTY_LEVEL_KEY, 5);
        }
        return mBeautyLevel;
    }

    public static int getWhiteningLevel() {

        if (mWhiteningLevel < 0) {
            mWhiteningLevel = SPStaticUtils.getInt(WHITENING_LEVEL_KEY, 5);
        }
        return mWhiteningLevel;
    }

    public static int getRuddyLevel() {
        if (mRuddyLevel < 0) {
            mRuddyLevel = SPStaticUtils.getInt(RUDDY_LEVEL_KEY, 5);
        }
        return mRuddyLevel;
    }

    public static int getFilterIndex() {
        if (filterIndex < 0) {
            filterIndex = SPStaticUtils.getInt(FILTER_INDEX_KEY, 0);
        }
        return filterIndex;
    }

    public static float getSpecialRatio() {
        if (specialRatio < 0) {
            // Ratio defaults to 0 when nothing is stored.
            specialRatio = SPStaticUtils.getFloat(SPECIAL_RATIO_KEY, 0);
        }
        return specialRatio;
    }

    // 设置美颜样式
    public static void setBeautyStyle(int style) {
        mBeautyStyle = style;
        SPStaticUtils.put(STYLE_KEY, style);
    }

    // 设置美颜级别
    public static void setBeautyLevel(int beautyLevel) {
        mBeautyLevel = beautyLevel;
        SPStaticUtils.put(BEAUTY_LEVEL_KEY, beautyLevel);
    }

    // 设置美白级别
    public static void setWhiteningLevel(int whiteningLevel) {
        mWhiteningLevel = whiteningLevel;
        SPStaticUtils.put(WHITENING_LEVEL_KEY, whiteningLevel);
    }

    // 设置红润级别
    public static void setRuddyLevel(int ruddyLevel) {
        mRuddyLevel = ruddyLevel;
        SPStaticUtils.put(RUDDY_LEVEL_KEY, ruddyLevel);
    }

    public static void setFilterIndex(int filterIndex) {
        BeautyCache.filterIndex = filterIndex;
        SPStaticUtils.put(FILTER_INDEX_KEY, filterIndex);
    }

    public static void setSpecialRatio(float specialRatio) {
        BeautyCache.specialRatio = specialRatio;
        SPStaticUtils.put(SPECIAL_RATIO_KEY, specialRatio);
    }


    public static Bitmap getFilterCacheBitmap() {
        int index = getFilterIndex();
        List<LiveFilter> liveFilterList = getLiveFilterList();
        Bitmap bitmap = null;
        // The bounds check turns -1 (cleared) or any index past the 19 entries into a null result.
        if (index >= 0 && index < liveFilterList.size()) {
            bitmap = getFilterBitmap(liveFilterList.get(index).getRes());
        }
        return bitmap;
    }

    public static Bitmap getFilterBitmap(int res) {
        Bitmap bitmap = null;
        // A res of -1 marks the first list entry, which has no filter image, so no decode happens
        // and null is returned.
        if (res != -1) {
            bitmap = decodeResource(Latte.getApplicationContext().getResources(), res);
        }
        return bitmap;
    }

    /**
     * Writes -1 to every field and preference. Because getters treat negatives as not loaded, they
     * return the stored -1 rather than their defaults until a setter runs again.
     */
    public static void clearBeauty(){
        setBeautyStyle(-1);
        setFilterIndex(-1);
        setSpecialRatio(-1);
        setRuddyLevel(-1);
        setWhiteningLevel(-1);
        setBeautyLevel(-1);
    }

    /**
     * Builds a new fixed-size list on each call. A stored filter index is a position in this list,
     * so reordering entries changes what saved indices refer to.
     */
    public static List<LiveFilter> getLiveFilterList() {
        return Arrays.asList(
                new LiveFilter(R.mipmap.live_filter_clear, -1, "清除"),
                new LiveFilter(R.mipmap.live_filter_biaozhun_img, R.mipmap.live_filter_biaozhun, "标准"),
                new LiveFilter(R.mipmap.live_filter_yinghong_img, R.mipmap.live_filter_yinghong, "樱红"),
                new LiveFilter(R.mipmap.live_filter_yunshang_img, R.mipmap.live_filter_yunshang, "云裳"),
                new LiveFilter(R.mipmap.live_filter_chunzhen_img, R.mipmap.live_filter_chunzhen, "纯真"),
                new LiveFilter(R.mipmap.live_filter_bailan_img, R.mipmap.live_filter_bailan, "白兰"),
                new LiveFilter(R.mipmap.live_filter_chunzhen_img, R.mipmap.live_filter_chunzhen, "纯真"),
                new LiveFilter(R.mipmap.live_filter_yuanqi_img, R.mipmap.live_filter_yuanqi, "元气"),
                new LiveFilter(R.mipmap.live_filter_chaotuo_img, R.mipmap.live_filter_chaotuo, "超脱"),
                new LiveFilter(R.mipmap.live_filter_xiangfen_img, R.mipmap.live_filter_xiangfen, "香氛"),
                new LiveFilter(R.mipmap.live_filter_white_img, R.mipmap.live_filter_white, "美白"),
                new LiveFilter(R.mipmap.live_filter_langman_img, R.mipmap.live_filter_langman, "浪漫"),
                new LiveFilter(R.mipmap.live_filter_qingxin_img, R.mipmap.live_filter_qingxin, "清新"),
                new LiveFilter(R.mipmap.live_filter_weimei_img, R.mipmap.live_filter_weimei, "唯美"),
                new LiveFilter(R.mipmap.live_filter_fennen_img, R.mipmap.live_filter_fennen, "粉嫩"),
                new LiveFilter(R.mipmap.live_filter_huaijiu_img, R.mipmap.live_filter_huaijiu, "怀旧"),
                new LiveFilter(R.mipmap.live_filter_landiao_img, R.mipmap.live_filter_landiao, "蓝调"),
                new LiveFilter(R.mipmap.live_filter_qingliang_img, R.mipmap.live_filter_qingliang, "清凉"),
                new LiveFilter(R.mipmap.live_filter_rixi_img, R.mipmap.live_filter_rixi, "日系")
        );
    }

    /**
     * Setting inTargetDensity to the resource's own density makes BitmapFactory decode without
     * scaling to the screen density.
     */
    private static Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        resources.getValue(id, value, true);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }
}
