package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

/**
 * 用户直播权限实体
 * **/
public class RepLiveAuth implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each code here uses 1 for no and 2 for yes.
     */
    public int packageExpireCode;// 套餐过期Code,1=没有，2=有
    public int forbidPlay;//	禁播权限 1=没有，2=有
    public int pledgeCode;//	保证金权限 1=没有，2=有
    public int realNameAuthCode;//实名认证权限 1=没有，2=有,
}
