/*
 * Serializable room settings reply shared by preview and video rooms, with isMute working out the
 * speaking ban from forbidStatus.
 */
package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

/***
 * 包括预告直播，和视频直播的基本配置信息
 * * **/
public class RepLiveRoomInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long roomId ;
    public String liveintro ;
    public int roomLiveState ;// 1-未直播,2-直播中,3-封禁,4-直播结束
    public int viewerNum ;
    public String roomNotice ;
    public String roomTitle ;
    public String roomImgUrl ;
    public int roomOpenType ;
    public int subscribeStatus ;// 订阅信息 1=订阅成功 其他=订阅失败
    public String liveStartTime ;
    public int liveType ;
    public int points ;
    public int role ;
    //禁止喊话状态 1=禁止喊话 其他=允许喊话

    public int forbidStatus ;//禁止喊话 1为禁
    // -----------------------------------------------
    public boolean isMute(){
        // Only 1 counts as muted; 0, 2 or any other value means speaking is allowed.
        return forbidStatus==1;
    }

}
