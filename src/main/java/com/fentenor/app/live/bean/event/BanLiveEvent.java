/*
 * Event object that carries a remark text set when the event is created.
 */
package com.fentenor.app.live.bean.event;

public class BanLiveEvent {

    public String remark ;

    public BanLiveEvent(String remark) {
        this.remark = remark;
    }
}
