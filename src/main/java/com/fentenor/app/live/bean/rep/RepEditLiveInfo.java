package com.fentenor.app.live.bean.rep;

import java.util.List;

/**
 * Edit form data; the code meanings of several fields are listed beside them.
 */
public class RepEditLiveInfo {

    //  主播ID
    public int anchorId;
    //  直播间标题
    public String roomTitle;
    //  直播开始时间
    public String liveStartTime;
    //  直播间ID
    public long roomId;
    //  直播间开放类型 1=允许直接进入2=允许购买商品后进入3=指定会员可进入4=设置口令可进入
    public int roomOpenType;
    //  直播情况介绍
    public String liveintro;
    //  是否订阅 1=订阅 其他=未订阅
    public int subscribeStatus;
    //  直播间口令
    public String resPwd;
    //  商品列表
    public List<RepEditGoods> goodsList;
    //  直播封面
    public String roomImgUrl;
    //  直播间回放状态 1=不可回放 2=可以回放
    public int playbackStatus;


    /**
     * Non-static inner class, so each instance keeps a reference to an enclosing RepEditLiveInfo.
     */
    public class RepEditGoods{
        public String goodsId ;//        "goodsId": "1111",
        public String goodsName ;//        "goodsName": "商品名称",
        public int top ;//        "top": 1,
        public String skuCode ;//        "skuCode": "skucode1",
        public int status ;//        "status": 1,
    }
}
