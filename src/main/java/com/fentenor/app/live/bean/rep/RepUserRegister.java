package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

/**
 * Serializable registration reply; LiveRoomInfo and LivePushRoomInfo read imId, nick and faceUrl
 * from it.
 */
public class RepUserRegister implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id ;// 注册用户ID
    public String accountName ;//协议商家
    public String imId ;// im id
    public String imSign ;//签名
    public String nick ;// 昵称
    public String faceUrl ;// 头像
    public String openId ;// 微信open id
    public int anchorId ;// 主播ID, 大于零时，则为主播，其他情况为普通用户
    public String tenantCode ;// 租户标记
}
