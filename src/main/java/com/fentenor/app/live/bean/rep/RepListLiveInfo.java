package com.fentenor.app.live.bean.rep;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable list entry, so a whole entry can be passed between screens as one object.
 */
public class RepListLiveInfo implements Serializable {
    private static final long serialVersionUID = 1L;

//            "anchorId": 12 ,	// 主播ID
//            "anchorImgUrl": "img" ,	//	主播头像Url
//            "anchorName": "head" ,	// 主播名称
//            "roomTitle": "标题" ,	// 直播间标题
//            "roomImgUrl": "img" ,	//	直播间封面
//            "points": 0 ,	// 预估收益
//            "roomOpenType": 1 ,	// 直播开放类型
//            "roomId": 2 ,	// 直播间id
//            "goodsList": [
//      {
//        "sort": 1 ,	// 商品排序
//        "goodsIconUrl": "图片url" ,	//	商品图标
//        "top": 1 ,	// 是否置顶信息：1=置顶，2=否
//        "goodsId": 2 ,	// 商品id（如果在本商城，就是本商家商城的商品id，如果在其他商城，就是其他商城的商品id）
//        "skuCode": "111"	//是商品的skuCode (类型不同，返回的skuCode内容也不同)
//      }
//      ]

    public String roomTitle ;
    public int anchorId ;
    public int roomLiveState ;
    public int viewerNum ;
    public  int playbackStatus ;
    public  String anchorImgUrl ;
    public  int points ;
    public  int forbidPlay ;
    public  String anchorName ;
    public int subscribeStatus ;
    public int roomOpenStatus ;
    public long roomId ;
    public int roomOpenType ;
    public String liveStartTime ;
    public String roomImgUrl ;
    public int liveType ;

    public List<RepListLiveGoods> goodsList ;

    // -----------------------------------------------

    public boolean isBan(){
        // Banned if forbidPlay is 1 or roomLiveState is 3; either one alone suffices.
        // RepPlayLiveInfo.isBan checks forbidPlay only.
        return forbidPlay==1 || roomLiveState==3;
    }

}
