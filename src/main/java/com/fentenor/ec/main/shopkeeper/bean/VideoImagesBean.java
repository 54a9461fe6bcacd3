package com.fentenor.ec.main.shopkeeper.bean;

import java.util.List;

/**
 * 视频图片
 */
public class VideoImagesBean {
    public int total;
    public int size;
    public int current;
    public int pages;
    public boolean searchCount;
    public List<RecordsBean> records;

    public static class RecordsBean {
        public String id;
        public String nickName;
        public String headPortrait;
        public String name;
        public String content;
        public String share;
        public String shareBase;
        public String isDisplay;
        public String refMaterialCenterAccountId;
        public String refAllCategoryId;
        public String video;
        public int status;
        public int isRecommend;
        public String picture;
        public int isDeleted;
        public double profit;
        public String createUser;
        public String createTime;
        public String updateUser;
        public String updateTime;
        public String account;
        public String goodsJson;
        /**
         * Starts at 1 until it is set.
         */
        public int flag = 1;
    }
}
