package com.fentenor.ec.main.shopkeeper.bean;

import java.io.Serializable;

/**
 * Serializable, so a whole record can be passed through a Bundle.
 */
public class MentionBankHistoryBean implements Serializable {

    /**
     * amount : a3
     * id : a3
     * beginTime : a3
     * createTime : a3
     * createUser : a3
     * endTime : a3
     * isDeleted : a3
     * memberIdCard : a3
     * memberName : a3
     * payCredImageUrl : a3
     * refMemberBankCardId : a3
     * refMemberId : a3
     * serviceAmount : a3
     * status : a3
     * transactionAccount : a3
     * transactionAccountDesc : a3
     * transactionId : a3
     * transactionMethod : a3
     * updateTime : a3
     * updateUser : a3
     */

    public double amount;
    public String alipayNumber;
    /**
     * amount, actualAmount and serviceAmount are separate doubles, and none is derived from the
     * others here.
     */
    public double actualAmount;
    /**
     * The field types differ from the sample above, where every value is a string. The declared
     * types are what parsing follows.
     */
    public int id;
    public String beginTime;
    public String createTime;
    public long createUser;
    public String endTime;
    public int isDeleted;
    public String memberIdCard;
    public String memberName;
    public String payCredImageUrl;
    public long refMemberBankCardId;
    public long refMemberId;
    public double serviceAmount;
    public int status;
    public String bankIcon;
    public String transactionAccount;
    public String transactionAccountDesc;
    public long transactionId;
    public int transactionMethod;
    public String updateTime;
    public long updateUser;
}
