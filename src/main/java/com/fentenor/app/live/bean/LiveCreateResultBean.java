package com.fentenor.app.live.bean;

import java.io.Serializable;

/**
 * The live type picked while creating a room; tip is the text its form row shows.
 */
public class LiveCreateResultBean implements Serializable {
    public String tip;
    // 1 私密直播（进入要口令 resPwd），0 公开直播
    public int isPrivaty;
    public String resPwd;
}
