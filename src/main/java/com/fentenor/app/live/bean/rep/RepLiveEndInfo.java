/*
 * Serializable summary of a finished live: the anchor's name and avatar, viewer and comment
 * counts, earnings in fen, duration in seconds, sales amount and sales volume.
 */
package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

public class RepLiveEndInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String anchorImgUrl ;	// 主播头像
    public String anchorName ;	// 主播名称
    public int viewer ;	//浏览量
    public int comments ;	// 评论数
    public int points ;	 // 预估收益（单位分）
    public int liveDuration ;	// 	直播时长（单位秒）
    public int salesAmount ;	//销售额
    public int salesVolume ;	//销售数量
}
