/*
 * Serializable play reply with pull and playback addresses, room state and identifiers. Two checks
 * derive from it: whether play is forbidden, and whether recording has produced no playback video
 * yet.
 */
package com.fentenor.app.live.bean.rep;

import android.text.TextUtils;

import java.io.Serializable;

public class RepPlayLiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String pullUrl;// 视频直播拉流信息
    public String videoUrl;// 回放直播的转码视频地址
    public int roomLiveState;//直播间状态 1-未直播,2-直播中,3-封禁,4-录制中
    public int forbidPlay;// 禁止播放
    public long roomId;
    public String roomImgUrl;
    public String groupId;// 群ID
    public int anchorId;
    public String anchorImId;

    public boolean isBan() {
        // Looks only at forbidPlay equal to 1; roomLiveState is not checked here.
        return forbidPlay == 1;
    }

    // 录制中且还没有回放视频地址
    public boolean isVideoNotCreate() {
        // TextUtils.isEmpty is true for null or "", so state 4 with no URL gives true, while state
        // 4 with a URL, or any other state, gives false.
        return roomLiveState == 4 && TextUtils.isEmpty(videoUrl);
    }
}
