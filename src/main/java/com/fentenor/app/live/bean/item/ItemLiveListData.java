/*
 * Row model that pairs a display type with one live info and with flags for the title and extra
 * text. The password check reads that info and updateOpenStatus writes to it, so info must be set
 * before either is called.
 */
package com.fentenor.app.live.bean.item;

import com.fentenor.app.live.bean.rep.RepListLiveInfo;

public class ItemLiveListData {
    public int type;
    public boolean isShowTitle;
    public RepListLiveInfo info;
    public boolean isShowMoreText; // 是否显示更多文本信息



    public ItemLiveListData(int type, RepListLiveInfo info) {
        this.type = type;
        this.info = info;
    }

    public ItemLiveListData(int type, boolean isShowTitle, RepListLiveInfo info, boolean isShowMoreText) {
        this.type = type;
        this.isShowTitle = isShowTitle;
        this.info = info;
        this.isShowMoreText = isShowMoreText;
    }
    /**
     * Leaves info null, so isShowPwdDialog and updateOpenStatus throw until info is assigned.
     */
    public ItemLiveListData(){
    }
    /**
     *  是否显示直播密码输入框
     * //  直播间开放类型 1=允许直接进入2=允许购买商品后进入3=指定会员可进入4=设置口令可进入
     * **/
    public boolean isShowPwdDialog(){
        // True only for open type 4 with open status 0. Once updateOpenStatus sets the status to
        // 1, this returns false for the same info.
        return  info.roomOpenType == 4 && info.roomOpenStatus == 0;
    }

    public void updateOpenStatus(){
        info.roomOpenStatus=1;
    }
}
