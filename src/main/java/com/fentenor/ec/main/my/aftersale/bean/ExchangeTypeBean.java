/*
 * Describes the after-sale options offered for an order. AfterSaleApplyDetailPop reads either the
 * reason list or the refund-type list from it to fill its choices.
 */
package com.fentenor.ec.main.my.aftersale.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Its nested types also implement Serializable, because Java serialization of this object needs
 * every list element to be serializable too.
 */
public class ExchangeTypeBean implements Serializable {
    public String afterSaleService;
    public String confirmReceivedTime;
    public String allCategoryId;
    public int isShipmentsType;
    /**
     * Read when OrderSellBean.returnType is not 4, each reason's id and type becoming a row's id
     * and text; a null list would throw there.
     */
    public List<ReturnsReasonVOListBean> returnsReasonVOList;
    /**
     * Read only when returnType is 4, the int type turned into a String id and label used as the
     * row text.
     */
    public List<ProtocolRefundTypesBean> protocolRefundTypes;
    public List<Integer> applyTypes;

    public static class ReturnsReasonVOListBean implements Serializable {
        public String id;
        public String createTime;
        public String createUser;
        public String updateTime;
        public String updateUser;
        public String type;
        public int sort;
        public int isDeleted;
        public int isShowed;
    }

    public static class ProtocolRefundTypesBean implements Serializable {
        public int type;
        public String label;
    }
}
