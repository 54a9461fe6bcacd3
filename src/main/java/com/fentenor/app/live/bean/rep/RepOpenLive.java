package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

/**
 * 开启直播视频直播对象
 * **/

public class RepOpenLive implements Serializable {
    private static final long serialVersionUID = 1L;

    public String roomTitle;//直播间标题
    public String groupId;// 群ID
    public String pushUrl;//推流地址
    public int anchorId;//主播ID
    public String roomImgUrl;// 直播封面
    public String anchorImgUrl; // 	主播头像
    public String anchorName; // 主播名称
    public long roomId;// 直播间ID
    public int liveType;// 直播类型 2=预告
    public int roomLiveState;// 1-未直播,2-直播中,3-封禁,4-录制中
    public int viewerNum;// 浏览数量
    public int roomOpenType;// 直播间开放类型 1=允许直接进入2=允许购买商品后进入3=指定会员可进入4=设置口令可进入
    public int forbidPlay;// 禁止播放权限 1=禁止播放 其他=允许播放
    public int copyPushUrlPermission;//是否允许复制推流地址 1=允许 其他=不允许
    public int points ;// 预估收益

    public boolean isBan() {
        // Banned if forbidPlay is 1 or roomLiveState is 3; copy-URL permission is checked
        // separately.
        return forbidPlay == 1|| roomLiveState==3;
    }
}
