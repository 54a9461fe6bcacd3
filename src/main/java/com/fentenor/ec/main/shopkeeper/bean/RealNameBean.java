package com.fentenor.ec.main.shopkeeper.bean;

import java.io.Serializable;

/**
 * 实名认证信息
 */
public class RealNameBean implements Serializable {

    /**
     * Serializable, so the whole record can be passed through a Bundle.
     */
    public String idCardType;
    public String corporation;
    public String idCard;
    public String idNegative;
    public String idPositive;
    public String refMemberId;
    public int status;
    public String rejectMsg;
}
