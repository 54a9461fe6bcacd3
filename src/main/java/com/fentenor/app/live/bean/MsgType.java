/*
 * Integer codes 200 through 215 that tag live room message types, one distinct constant per type,
 * covering tips, notices, goods changes, member changes and room closing.
 */
package com.fentenor.app.live.bean;

public class MsgType {
        public static final int  MsgType_Tip=200;//直播间提示信息，不可点击
        public static final int  MsgType_Notice=201;//直播间公告（主播可更改）
        public static final int  MsgType_TopGoodsChange=202;//直播间置顶商品变更
        public static final int  MsgType_Praise=203;//直播间点赞
        public static final int  MsgType_GrantAdmin=204;//设置为管理员
        public static final int  MsgType_MuteGroupMember=205;//设置群成员禁言
        public static final int  MsgType_JoinMember=206;//进入直播间
        public static final int  MsgType_GoodsUpOrDown=207;//上下架商品
        public static final int  MsgType_PlaceOrder=208;//下单通知
        public static final int  MsgType_JoinGoodsDetail=209;//正在看商品
        public static final int  MsgType_ShareLive=210;//分享直播间
        public static final int  MsgType_FollowAnchor=211;//关注主播
        public static final int  MsgType_UpdateCount=212;//刷新直播间预估收益、浏览总数
        public static final int  MsgType_CloseLive=213;// 结束直播间
        public static final int  MsgType_Warn=214;//提示
        /**
         * The highest code in this set, and the values run without gaps from 200, so 216 is the
         * next unused value.
         */
        public static final int  MsgType_UpdateMember=215;//直播间成员有修改
}
