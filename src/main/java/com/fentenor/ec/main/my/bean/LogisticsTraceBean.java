/*
 * Logistics data for one sub-order. It holds the courier name and code and a single trace entry,
 * not a trace history, in LogisticsTraceDtVOBean.
 */
package com.fentenor.ec.main.my.bean;

public class LogisticsTraceBean {

    public String subOrderId;
    public String skuPic;
    public String expressCode;
    public String expressName;
    public LogisticsTraceDtVOBean logisticsTraceDtVO;
    public int orderStatus;


    /**
     * Static nested, so it can be created without an outer LogisticsTraceBean.
     */
    public static class LogisticsTraceDtVOBean {

        public long id;
        public String createTime;
        public long createUser;
        public String updateTime;
        public long updateUser;
        public int isDeleted;
        public long traceId;
        public int status;
        public String acceptTime;
        public String acceptStation;
        public String remark;
    }


}
