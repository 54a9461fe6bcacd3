/*
 * Red-packet-rain campaign settings. They hold start and end times as strings, a JSON payload kept
 * as a raw string, an effective time, a background image, the participating project ids, share
 * text and a duration in minutes.
 */
package com.fentenor.ec.main.index.bean;

import java.util.List;

public class RedrainBean {

    /**
     *  主键id
     */
    public String id;

    /**
     * 红包雨活动开始时间，大于这个时间
     */
    public String activityBeginTime;

    /**
     * 结束时间，小于这个时间
     */
    public String activityEndTime;

    /**
     * 红包雨活动能否执行必要数据-后台用于轮询处理任务提前准备的数据：json
     */
    public String necessaryData;

    /**
     * 红包雨活动能否执行的时间
     */
    public String effectiveTime;

    /**
     * 红包雨背景图地址
     */
    public String backgroudImageUrl;
    /**
     * 参与活动项目id列表
     */
    public List<Long> list;

    /**
     * 分享描述
     */
    public String shareDesc;

    /**
     * 红包雨持续时间
     */
    public int durationMinute;

    /**
     * Prints every field except list, so logged output leaves out the participating id list.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null field prints as the word null
        // inside them, e.g. id='null'; durationMinute prints unquoted.
        return "RedrainBean{" +
                "id='" + id + '\'' +
                ", activityBeginTime='" + activityBeginTime + '\'' +
                ", activityEndTime='" + activityEndTime + '\'' +
                ", necessaryData='" + necessaryData + '\'' +
                ", effectiveTime='" + effectiveTime + '\'' +
                ", backgroudImageUrl='" + backgroudImageUrl + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", durationMinute=" + durationMinute +
                '}';
    }
}
