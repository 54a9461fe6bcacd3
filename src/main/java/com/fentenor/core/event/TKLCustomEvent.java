package com.fentenor.core.event;

//淘口令弹窗显示状态，mBoolean 为 true 时首页广告弹窗让位
public class TKLCustomEvent {
    public boolean mBoolean;

    public TKLCustomEvent(boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
