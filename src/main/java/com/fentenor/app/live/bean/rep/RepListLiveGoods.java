package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

public class RepListLiveGoods implements Serializable {
    private static final long serialVersionUID = 1L;

//    "sort": 1,
//    "goodsIconUrl": "图片url",
//    "top": 1 ,  // 是否置顶信息：1=置顶，2=否
//    "goodsId": 2, // 商品id（如果在本商城，就是本商家商城的商品id，如果在其他商城，就是其他商城的商品id）
//    "skuCode": "111"  // 商品skuCode (类型不同，返回的skuCode内容也不同)

    public int sort ;
    public String goodsIconUrl ;
    public int top ;
    /**
     * goodsId is a long here but a String in RepEditGoods; convert between them.
     */
    public long goodsId ;
    public String skuCode ;


}
