package com.fentenor.ec.main.shopkeeper.bean;

import java.io.Serializable;

/**
 * Serializable because SendRedEnvelopeAdapter puts it in a Bundle for EnvelopeRecordFragment.
 */
public class RecordListBean implements Serializable {

    /**
     * amount : a3
     * billType : 1
     * createTime : a3
     * id : a3
     * type : 1
     */

    public double amount;  //消费币
    public int billType;   // 1:支出 2:收入
    public String businessId;
    public String createTime;
    public String id;
    /**
     * The list below gives the labels for type codes 1 to 28 in order, in the same order the
     * adapter maps them.
     */
    public int type;
    /*
    消费 ,
//服务商返利 ,
//店主返利 ,
//退款 ,
//提现 ,
//平台奖励 ,
//订单支付 ,
//发红包 ,
//红包退回 ,
//订单退回 ,
//红包领取 ,
//购买店铺 ,
//新增服务商冻结返利 ,
//新增店主冻结返利 ,
//下单奖励积分 ,
//下单奖励积分(冻结中) ,
//解冻奖励积分 ,
//扣除邀请人积分奖励 ,
//消费者积分奖励 ,
//买家秀奖励积分 ,
//服务商返利扣除 ,
//店主返利扣除 ,
//新增冻结团队返利 ,
//解冻团队返利 ,
//扣除团队返利 ,
//扣除消费者奖励积分 ,
//解冻消费者奖励积分 ,
//红包雨中奖 ;
     */
}
