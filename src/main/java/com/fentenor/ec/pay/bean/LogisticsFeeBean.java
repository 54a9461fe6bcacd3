package com.fentenor.ec.pay.bean;

import java.util.List;

/**
 * Freight of an order: the total and its parts (key/value pairs, "total" among them), which are
 * sent back with the confirm request.
 */
public class LogisticsFeeBean {

    public double total;
    public List<LogisticsFeeItem> logisticsFee;

    public static class LogisticsFeeItem {
        public String key;
        public double value;
    }
}
