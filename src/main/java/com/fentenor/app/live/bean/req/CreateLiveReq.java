/*
 * Request body for creating a live room, made of a LiveResExBean of room settings, a list of admin
 * phone numbers and a list of goods entries. build() returns an instance whose liveResEx is
 * already allocated, so callers can fill its fields directly. setGoodsList converts the UI's goods
 * beans into GoodsPayListBean entries.
 */
package com.fentenor.app.live.bean.req;

import com.fentenor.app.live.ui.livecreate.bean.GoodsListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateLiveReq implements Serializable {
    public LiveResExBean liveResEx;
    public List<String> roomAdminPhoneList;
    public List<GoodsPayListBean> goodsList;

    public static CreateLiveReq build() {
        CreateLiveReq createLiveReq = new CreateLiveReq();
        createLiveReq.liveResEx = new LiveResExBean();
        return createLiveReq;
    }

    public static class LiveResExBean {
        public Long roomId;
        public String title;
        public int roomCreatePlayback;
        public String cover;
        // 直播间简介
        public String roomLiveintro;
        // 是否需要付费
        public int needPay;
        // 私密密码
        public String resPwd;
        // 是否私密直播
        public int isPrivaty;
        // 开播时间
        public String roomStartTime;
    }

    public static class GoodsPayListBean {
        public String showName;
        public int top;
        public int status;
        public String refGoodsId;
        public String refSkuCode;
    }

    /**
     * Replaces any earlier goodsList with a new list holding one entry per input bean, in the same
     * order. An empty input gives an empty list, and a null input throws NullPointerException in
     * the loop.
     */
    public void setGoodsList(List<GoodsListBean> list) {
        goodsList = new ArrayList<>();
        for (GoodsListBean bean : list) {
            GoodsPayListBean payListBean = new GoodsPayListBean();
            payListBean.refGoodsId = bean.refGoodsId;
            payListBean.showName = bean.goodsName;
            // isUped true maps to status 1 and false to 0, while top is set to 0 for every entry.
            payListBean.status = bean.isUped ? 1 : 0;
            payListBean.refSkuCode = bean.skuCode;
            payListBean.top = 0;
            goodsList.add(payListBean);
        }
    }
}
