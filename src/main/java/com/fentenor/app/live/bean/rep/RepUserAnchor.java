/*
 * Serializable anchor profile reply in which isFollow treats only followStatus 1 as following.
 */
package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

public class RepUserAnchor implements Serializable {
    private static final long serialVersionUID = 1L;

    public int anchorId;
    public int userId;
    public String anchorName;
    public String openId;
    public String anchorImgUrl;
    public int fansNum;//粉丝数
    public int followStatus;// 是否关注： 1 关注 其他表示未关注

    public  boolean isFollow(){
        // Any other value, such as 0 or 2, reads as not followed.
        return  followStatus==1;
    }
}
