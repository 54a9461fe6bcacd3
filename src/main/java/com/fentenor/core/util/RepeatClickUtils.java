/*
 * Gates clicks through one static timestamp shared by every caller.
 */
package com.fentenor.core.util;

/**
 * 防止重复点击
 */
public class RepeatClickUtils {

    /**
     * 两次点击间隔不能少于1000ms
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    private RepeatClickUtils() {
    }

    /**
     * @return true 距上次点击已超过间隔，可以响应；false 点击过快，应忽略
     */
    public static synchronized boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
        }
        // The timestamp is updated even when the click is refused, so taps every 500 ms keep being
        // refused; the first call passes because lastClickTime starts at 0.
        lastClickTime = curClickTime;
        return flag;
    }
}
