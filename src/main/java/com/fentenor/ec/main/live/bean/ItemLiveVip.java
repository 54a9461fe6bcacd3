/*
 * Holds one benefit row for the share dialog's grid, with an icon resource ID and two text lines.
 * The static builder supplies the fixed set of rows the dialog shows.
 */
package com.fentenor.ec.main.live.bean;

import com.fentenor.ec.R;

import java.util.ArrayList;
import java.util.List;

public class ItemLiveVip {
    public int resIcon;
    public String text1;
    public String text2;

    public ItemLiveVip(int resIcon, String text1, String text2) {
        this.resIcon = resIcon;
        this.text1 = text1;
        this.text2 = text2;
    }

    /**
     * Builds a new mutable list on each call, with six entries in display order. Each icon is a
     * mipmap resource ID that the dialog's adapter binds along with both texts.
     */
    public static List<ItemLiveVip> buildVipItemList() {
        List<ItemLiveVip> vipItemList = new ArrayList<>();
        vipItemList.add(new ItemLiveVip(R.mipmap.icon_shar_vip_1, "个人专属", "私域直播间"));
        vipItemList.add(new ItemLiveVip(R.mipmap.icon_shar_vip_2, "商学院", "赋能主播"));
        vipItemList.add(new ItemLiveVip(R.mipmap.icon_shar_vip_3, "社群团队", "全程帮扶粉丝"));
        vipItemList.add(new ItemLiveVip(R.mipmap.icon_shar_vip_4, "自买省钱", "分享赚钱"));
        vipItemList.add(new ItemLiveVip(R.mipmap.icon_shar_vip_5, "大数据精准", "粉丝运营服务"));
        vipItemList.add(new ItemLiveVip(R.mipmap.icon_shar_vip_6, "安心无忧", "售后服务"));

        return vipItemList;
    }
}
