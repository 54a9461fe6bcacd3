/*
 * Serializable holder for one evaluation submission: content text, member, order, goods and SKU
 * ids, an image list, ip and four ratings. The ratings and ids are strings, unlike the int fields
 * of EtReasonDescribeBean, so numbers are set as text.
 */
package com.fentenor.ec.main.my.order.bean;

import java.io.Serializable;

public class EvaluationSendBean implements Serializable {
    /**
     * 描述内容
     */
    public String content;
    /**
     * 关联商城用户id
     */
    public String refMemberId;
    /**
     * 关联订单ID
     */
    public String refOrderId;
    /**
     * 描述图片，最多九张，用英文','隔开
     */
    public String img;
    /**
     * 外部ip
     */
    public String ip;
    /**
     * 商品评分：0-5打分
     */
    public String goodsScore;
    /**
     * 物流配送评分：0-5打分
     */
    public String deliverySpeedScore;
    /**
     * 快递员服务评分：0-5打分
     */
    public String expressServiceScore;
    /**
     * 包装评分：0-5打分
     */
    public String packageScore;
    /**
     * 关联商城商品id
     */
    public String refGoodsId;
    /**
     * 关联商城商品sku编号
     */
    public String refSkuCode;

}
