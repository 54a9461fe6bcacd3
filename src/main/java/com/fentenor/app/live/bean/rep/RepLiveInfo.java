package com.fentenor.app.live.bean.rep;

/**
 * 直播权限
 * **/
public class RepLiveInfo {

    public String packageExpire ;	// 	套餐过期通知
    public long userId ;	// 	用户ID
    /**
     * Expiry is a boolean here, unlike the 1/2 code in RepLiveAuth.
     */
    public boolean packageExpireFlag ;	// 	套餐过期
    public int packageTimes ;	// 套餐剩余次数

}
