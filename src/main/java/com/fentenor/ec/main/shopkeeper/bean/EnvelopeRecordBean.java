/*
 * Holds one red envelope's details: how much it holds and how much is left, whether claiming is
 * complete, who sent it, and in memberList one entry per member who claimed it. toString prints
 * every field on one line, and null strings appear as "null".
 */
package com.fentenor.ec.main.shopkeeper.bean;

import java.util.List;

public class EnvelopeRecordBean {

    /**
     * code : 1
     * coinQuantity : 1
     * coinRemainingQuantity : 0
     * headPortrait : a3
     * memberInviteCode : a3
     * nickName : a3
     * quantity : 1
     * receivingStatus : 0
     * refMemberId : a3
     * refRedEnvelopeId : a3
     * remainingQuantity : 0
     * remark : a3
     * shopName : a3
     * status : 1
     * type : 1
     * memberList : [{"createTime":"a3","headPortrait":"a3","nickName":"a3","receiveQuantity":3}]
     */

    public int code;
    public int coinQuantity;  //消费币
    public int coinRemainingQuantity;  //  消费币剩余
    public String headPortrait;
    public String memberInviteCode;
    public String nickName;
    public int quantity;   //消费币
    public int receivingStatus;      //领取状态[0 代表领取未完成,1 代表领取完成]
    public String refMemberId;
    public String refRedEnvelopeId;  //红包id
    public int remainingQuantity;   //币剩余，只限类型为发红包
    public String remark;
    public String shopName;  //店铺名字
    public int status;
    public int type;   // 0 代表系统发放,1 代表消费者发放
    /**
     * toString prints this list through List.toString. MemberListBean has no toString of its own,
     * so each entry prints as its class name and hash.
     */
    public List<MemberListBean> memberList;   //领取人记录

    @Override
    public String toString() {
        return "EnvelopeRecordBean{" +
                "code=" + code +
                ", coinQuantity=" + coinQuantity +
                ", coinRemainingQuantity=" + coinRemainingQuantity +
                ", headPortrait='" + headPortrait + '\'' +
                ", memberInviteCode='" + memberInviteCode + '\'' +
                ", nickName='" + nickName + '\'' +
                ", quantity=" + quantity +
                ", receivingStatus=" + receivingStatus +
                ", refMemberId='" + refMemberId + '\'' +
                ", refRedEnvelopeId='" + refRedEnvelopeId + '\'' +
                ", remainingQuantity=" + remainingQuantity +
                ", remark='" + remark + '\'' +
                ", shopName='" + shopName + '\'' +
                ", status=" + status +
                ", type=" + type +
                ", memberList=" + memberList +
                '}';
    }

    /**
     * One claimer of the envelope: when they claimed, their avatar and nickname, and
     * receiveQuantity, the amount they got.
     */
    public static class MemberListBean {
        /**
         * createTime : a3
         * headPortrait : a3
         * nickName : a3
         * receiveQuantity : 3
         */

        public String createTime;
        public String headPortrait;
        public String nickName;
        public int receiveQuantity;
    }
}
