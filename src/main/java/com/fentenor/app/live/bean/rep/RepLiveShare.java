package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

/**
 * Serializable share card data: code image, nickname, avatar, title, cover and anchor flag.
 */
public class RepLiveShare implements Serializable {
    private static final long serialVersionUID = 1L;

//    "wxcode": "图片url",
//            "nick": "xxx",
//            "faceUrl": "xxx",
//            "title": "图片url",
//            "cover": "图片url",
//            "anchorFlag": false   false=看直播，true=自己看自己的直播间

    public String wxCode;
    public String nick;
    public String faceUrl;
    public String title;
    public String cover;
    public boolean anchorFlag;


}
