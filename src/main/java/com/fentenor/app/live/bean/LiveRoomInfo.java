package com.fentenor.app.live.bean;

import com.fentenor.app.live.bean.rep.RepLiveRoomInfo;
import com.fentenor.app.live.bean.rep.RepPlayLiveInfo;
import com.fentenor.app.live.bean.rep.RepUserAnchor;
import com.fentenor.app.live.bean.rep.RepUserRegister;
import com.tencent.imsdk.v2.V2TIMManager;

import java.io.Serializable;

/**
 * Gathers the replies a viewer needs for one room: the registered user, the anchor, the room
 * settings and the play info. Getters return "" or 0 when their source reply is null. getImId and
 * getUserName instead fall back to the Tencent IM login user. setLiveRoomInfo lets later replies
 * be merged into one instance without losing parts loaded earlier.
 */
public class LiveRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public RepUserRegister userRegister;

    public RepUserAnchor userAnchor;
    public RepLiveRoomInfo liveRoomInfo;
    public RepPlayLiveInfo livePlayInfo;

    public String getImId() {
        if (userRegister == null) return V2TIMManager.getInstance().getLoginUser();
        return userRegister.imId;
    }

    public boolean isEnd() {
        if (liveRoomInfo == null) return false;
        // Both values must be 2. For example, liveType 2 with roomLiveState 4 gives false, and a
        // null liveRoomInfo also gives false.
        if (liveRoomInfo.liveType == 2 && liveRoomInfo.roomLiveState == 2) {
            return true;
        }
        return false;
    }

    public String getLiveImage(){
        if ( livePlayInfo == null) return "";
        return  livePlayInfo.roomImgUrl;
    }
    public String getPullUrl() {
        if (livePlayInfo == null)
            return "";
        return livePlayInfo.pullUrl;
    }

    public String getVideoUrl() {
        if (livePlayInfo == null)
            return "";
        return livePlayInfo.videoUrl;
    }

    public String getUserName() {
        if (userRegister == null)
            return V2TIMManager.getInstance().getLoginUser();
        return userRegister.nick;
    }

    public String getUserAvatar() {
        if (userRegister == null) return "";
        return userRegister.faceUrl;
    }

    public int getAnchorId() {
        // Room, anchor and group identifiers all come from the play info, not from liveRoomInfo or
        // userAnchor.
        if (livePlayInfo != null)
            return livePlayInfo.anchorId;
        return 0;
    }

    public long getRoomId() {
        if (livePlayInfo != null)
            return livePlayInfo.roomId;
        return 0;
    }

    public String getGroupId() {
        if (livePlayInfo != null)
            return livePlayInfo.groupId;
        return "";
    }

    /**
     * Copies only the parts that are non-null in the argument, so a partial reply never clears
     * data already held. A null argument throws NullPointerException.
     */
    public void setLiveRoomInfo(LiveRoomInfo liveRoomInfo) {
        if( liveRoomInfo.livePlayInfo != null ){
            this.livePlayInfo=liveRoomInfo.livePlayInfo;
        }

        if( liveRoomInfo.liveRoomInfo != null ){
            this.liveRoomInfo=liveRoomInfo.liveRoomInfo;
        }

        if( liveRoomInfo.userAnchor != null ){
            this.userAnchor = liveRoomInfo.userAnchor;
        }

        if( liveRoomInfo.userRegister != null ){
            this.userRegister = liveRoomInfo.userRegister;
        }
    }
}
