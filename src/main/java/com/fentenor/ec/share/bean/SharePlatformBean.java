/*
 * Pairs a numeric platform id and its display name with an optional Umeng SHARE_MEDIA; the
 * two-argument constructor leaves shareMedia null, so readers must handle that.
 */
package com.fentenor.ec.share.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePlatformBean {

    public int platform;//平台
    public String platformName;//平台名称
    public SHARE_MEDIA shareMedia;
    public SharePlatformBean(int platform, String platformName) {
        this.platform = platform;
        this.platformName = platformName;
    }

    public SharePlatformBean(int platform, String platformName, SHARE_MEDIA shareMedia) {
        this.platform = platform;
        this.platformName = platformName;
        this.shareMedia = shareMedia;
    }
}
