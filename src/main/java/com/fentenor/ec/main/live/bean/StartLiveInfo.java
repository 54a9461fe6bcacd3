/*
 * Plain data holder with four public fields and no behavior.
 */
package com.fentenor.ec.main.live.bean;

public class StartLiveInfo {
    public long roomId;
    public int roomOpenType;
    public int roomLiveState;
    public int liveType;
}
