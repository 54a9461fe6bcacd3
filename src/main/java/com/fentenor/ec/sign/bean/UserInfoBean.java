/*
 * Plain holder of public user-profile fields with no behavior; numeric fields such as sex, type,
 * memberGrade and userGrade read as 0 when absent.
 */
package com.fentenor.ec.sign.bean;

public class UserInfoBean {
    public String birthday;
    public String createTime;
    public String fullName;
    public String headPortrait;
    public String id;
    public String inviter;
    public int memberGrade;
    public String memberGradeIndate;
    public String nickName;
    public String phone;
    public int sex;
    public String superiorId;
    public String memberInviteCode;
    public String refServiceProviderId;
    public String refShopkeeperId;
    public String shopName;
    public int type;
    public String weixin;
    public int userGrade;
}
