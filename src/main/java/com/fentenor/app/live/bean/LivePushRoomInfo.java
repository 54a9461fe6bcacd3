/*
 * Holds the server replies gathered while an anchor opens a push room and reads room and user
 * fields from them. Each getter checks for a null reply first, and some then use the Tencent IM
 * login as a fallback. Callers must assign the public reply fields before reading, or they get
 * only the empty or zero defaults.
 */
package com.fentenor.app.live.bean;

import com.fentenor.app.live.bean.rep.RepLiveAuth;
import com.fentenor.app.live.bean.rep.RepOpenLive;
import com.fentenor.app.live.bean.rep.RepUserRegister;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.Serializable;

public class LivePushRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public RepLiveAuth repLiveAuth;//获取直播权限
    public RepUserRegister userRegister;//注册用户
    public RepOpenLive repOpenLive;//开启直播
    /**
     * Defaults to 0 and is not read by any method in this class.
     */
    public long editRoomId ;// 编辑的直播间ID

    public boolean isCopyUrl(){
        if( repOpenLive == null ) return false;
        // Only the value 1 allows copying the push address, so 0, 2 or a null repOpenLive all give
        // false.
        if( repOpenLive.copyPushUrlPermission == 1  ){
            return  true;
        }
        return  false;
    }

    public String getGroupId(){
        if( repOpenLive == null ) return "";
        return  repOpenLive.groupId;
    }
    /**
     *  repOpenLive 的属性
     * **/
    public long getRoomId(){
        if( repOpenLive == null ) return 0;
        return  repOpenLive.roomId;
    }
    public String getPushUrl(){
        if( repOpenLive == null ) return "";
        return  repOpenLive.pushUrl;
    }


    /**
     *  userRegister 的属性
     * **/
    public String getImId(){
        // With no registration reply, the ID of the user currently logged in to Tencent IM through
        // V2TIMManager is used instead.
        if( userRegister == null ) return V2TIMManager.getInstance().getLoginUser();
        return userRegister.imId;
    }
    public String getUserName(){
        if( userRegister == null )
            return V2TIMManager.getInstance().getLoginUser();
        return userRegister.nick;
    }
    public String getGroupName(){
        // Needs both the open-live and the registration replies. The name is built from the nick,
        // so a nick of "A" gives "A的直播间".
        if( repOpenLive == null || userRegister == null ) return "";
        return userRegister.nick+"的直播间";
    }
    public String getGroupNotice(){
        if( repOpenLive == null || userRegister == null ) return "";
        return userRegister.nick+"的简介";
    }
    public String getUserAvatar(){
        if( userRegister == null ) return "";
        return userRegister.faceUrl;
    }
}
