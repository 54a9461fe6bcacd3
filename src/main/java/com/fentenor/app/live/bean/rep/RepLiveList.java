/*
 * Reply that groups live rooms into three lists: live now, playback and preview.
 */
package com.fentenor.app.live.bean.rep;

import java.util.List;

public class RepLiveList {

    public List<RepListLiveInfo>  livingList ;// 直播中列表
    public List<RepListLiveInfo> playbackLiveList ;// 回放列表
    public List<RepListLiveInfo> advanceNoticeLiveList ;// 预告列表

}
