/*
 * Serializable record for one shopping video, parsed from the list and detail responses, that
 * links the video to a goods item and its author. It travels between screens in Bundle arguments
 * and Intent extras, which is why it implements Serializable.
 */
package com.fentenor.ec.main.index.video;

import java.io.Serializable;

public class VideoShoppingBean implements Serializable {

    public String account;
    public String checkedDatetime;
    public String content;
    public String createTime;
    public String createUser;
    public String goodsName;
    public String goodsShortName;
    public String headPortrait;
    public String id;
    public int isCheck;
    public int isDeleted;
    public int isRecommend;
    /**
     * likesCount and viewCount are overwritten from the detail screen's labels when that screen is
     * destroyed.
     */
    public int likesCount;
    public double marketPrice;
    public String mediaImg;
    public String mediaPath;
    public String phone;
    public String pic1;
    public int priorityLevel;
    public String refBrandName;
    public String refDeliveryPlaceName;
    public String refGoodsCode;
    public long refGoodsId;
    public String refSupplierName;
    public String searchTag;
    public String tag;
    public String tenantCode;
    public String title;
    public String titleImg;
    public String updateTime;
    public String updateUser;
    public int videoType;
    public int viewCount;
}
