/*
 * Share option row that pairs an int resource, a platform display name and the UMeng SHARE_MEDIA
 * target it stands for.
 */
package com.fentenor.app.live.bean.item;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 *  直播间 分享数据源
 * **/
public class ItemLiveShare {

    public int res;
    public String platformName;
    public SHARE_MEDIA shareMedia;

    public ItemLiveShare(int res, String platformName, SHARE_MEDIA shareMedia) {
        this.res = res;
        this.platformName = platformName;
        this.shareMedia = shareMedia;
    }
}
