/*
 * Holds one row of the payment-type list, built only through the nested Builder: build() hands the
 * builder to the private constructor, which copies its six values. After that, only the
 * description and the selected flag can change, through setDesc and setSelected. Item type, icon,
 * title and pay channel stay as built. Any value never set on the builder keeps its Java default:
 * 0, null or false.
 */
package com.fentenor.ec.pay.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentenor.ec.pay.PayType;

/**
 * One payment choice row (icon, title, description, selected flag, channel). The item type picks
 * the row layout in ConfirmPayTypeAdapter (ConfirmPayTypeItemType).
 */
public class ConfirmPayTypeBean implements MultiItemEntity {

    /**
     * getItemType returns this for the multi-item adapter to pick the row layout; it is 0 if the
     * builder never set it.
     */
    private int itemType;
    private int imgId;
    private String title;
    private String desc;
    /**
     * Besides desc, this is the only value that can change after build, through setSelected.
     */
    private boolean isSelected;
    private PayType payType;

    private ConfirmPayTypeBean(Builder builder) {
        this.itemType = builder.itemType;
        this.imgId = builder.imgId;
        this.title = builder.title;
        this.desc = builder.desc;
        this.isSelected = builder.isSelected;
        this.payType = builder.payType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getImgId() {
        return imgId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public PayType getPayType() {
        return payType;
    }

    public static class Builder {
        private int itemType;
        private int imgId;
        private String title;
        private String desc;
        private boolean isSelected;
        private PayType payType;

        public Builder setItemType(int itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setImgId(int imgId) {
            this.imgId = imgId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setIsSelected(boolean isSelected) {
            this.isSelected = isSelected;
            return this;
        }

        public Builder setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values. One builder can therefore
         * produce several rows, which share every setting not changed between calls.
         */
        public ConfirmPayTypeBean build() {
            return new ConfirmPayTypeBean(this);
        }
    }
}
