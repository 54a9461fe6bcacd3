/*
 * Holds one review as parsed from the list response, plus two view-state fields that the adapter
 * fills in.
 */
package com.fentenor.ec.main.index.evaluation;

public class EvaluationItemGoodsFragmentBean {
    public String id;
    public String headportrait;
    public String refGoodsId;   //商品id
    public String refGoodsName; //商品名称
    public String refSkuCode;   //商品规则编码
    public int skuName;    //商品规则名称
    public String refOrderId;
    public String refMemberId;
    public String refMemberName;
    public String nickName;
    public String content;
    public String createTime;
    public int goodsScore;  // 描述相符
    public int deliverySpeedScore; // 配送效率
    public int expressServiceScore; //   物流服务
    public String supplierReciveContent;
    public String packageScore; // 包装
    public int isShowed;
    public int isDeleted;
    public String createUser;
    public String updateTime;
    public String updateUser;
    public String img;
    public String refSkuName;
    public String ip;

    /**
     * Null until the adapter has measured the text; then true if the text overflows two lines.
     */
    public Boolean hasEllipsis;

    /**
     * True shows the collapsed two-line text.
     */
    public boolean isShowAll;

}
