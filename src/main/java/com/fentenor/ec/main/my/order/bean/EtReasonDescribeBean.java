package com.fentenor.ec.main.my.order.bean;

/**
 * 投诉建议vo
 */

public class EtReasonDescribeBean {
    /**
     * 描述内容
     */
    public String content;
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
    public int goodsScore;
    /**
     * 物流配送评分：0-5打分
     */
    public  int deliverySpeedScore;
    /**
     * 快递员服务评分：0-5打分
     */
    public int expressServiceScore;
    /**
     * 包装评分：0-5打分
     */
    public int packageScore;

    /**
     * id
     */
    public int id;
    /**
     * 创建时间
     */
    public String createTime;
    /**
     * 更新时间
     */
    public String updateTime;
    /**
     * 创建人，默认系统
     */
    public String createUser;
    /**
     * 更新人，默认系统
     */
    public String updateUser;
    /**
     * 删除标志：0未删除，1已删除
     */
    public int isDeleted;
    /**
     * 关联订单id
     */
    public  String refOrderId;
    /**
     * 关联商城商品id
     */
    public  int refGoodsId;
    /**
     * 关联商城用户id
     */
    public String refMemberId;
    /**
     *  关联商城用户名称
     */
    public String refMemberName;
    /**
     * 关联商城商品名称
     */
    public String refGoodsName;
    /**
     * sku编码
     */
    public String refSkuCode;

    /**
     * 0-仅自己可见，1-公开
     */
    public int isShowed;

}
