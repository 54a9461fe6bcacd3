/*
 * Public-field data holder for a red envelope's details: id, invite code, type, status and
 * receiving-status codes, remark, total and remaining counts for both quantity and coins, shop and
 * profile fields, and a list of member entries.
 */
package com.fentenor.ec.main.my.message.bean;

import java.util.List;

public class NewRedEnvelopeBean {

    public int code;
    public String refRedEnvelopeId;
    public String memberInviteCode;
    public int type;
    public int status;
    public String remark;
    public int quantity;
    public int remainingQuantity;
    public int coinQuantity;
    public int coinRemainingQuantity;
    public int receivingStatus;               //领取状态 0:未领取 1:已领取   2 已全部领取
    public String shopName;
    public String nickName;
    public String headPortrait;
    public String refMemberId;
    public List<MemberListBean> memberList;

    /**
     * Holds one memberList entry: avatar, nickname, creation time and the quantity that member
     * received.
     */
    public static class MemberListBean {

        public String headPortrait;
        public String nickName;
        public String createTime;
        public int receiveQuantity;

    }
}
