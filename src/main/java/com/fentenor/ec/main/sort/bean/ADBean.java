/*
 * Advertisement record carrying category, goods, image, link, timing and brand data, parcelable so
 * it can travel in intents or bundles. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order with the same int/string types, and CREATOR ties them together for
 * Android's unmarshalling.
 */
package com.fentenor.ec.main.sort.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Serializable as well as Parcelable, so either transport can carry it; the public fields also let
 * JSON mapping fill it directly.
 */
public class ADBean implements Serializable, Parcelable {

    public String advertisingCategoryId;
    public String advertisingCategoryName;
    public int advertisingCategoryLevel;
    public String advertisingGoods;
    public String advertisingGoodsShortName;
    public String advertisingImg;
    public String advertisingName;
    public String advertisingNote;
    public String advertisingUrl;
    public int clicks;
    public String createTime;
    public String createUser;
    public String endTime;
    public String id;
    public int isAdvertisingLocation;
    public int isAdvertisingType;
    public int isDeleted;
    public int isShowTimeType;
    public String startTime;
    public String updateTime;
    public String updateUser;
    public String brandId;
    public String brandName;
    public String backgroundColor;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format: any field added, removed or reordered must change
        // the Parcel constructor identically, or every later read gets the wrong value.
        dest.writeString(this.advertisingCategoryId);
        dest.writeString(this.advertisingCategoryName);
        dest.writeInt(this.advertisingCategoryLevel);
        dest.writeString(this.advertisingGoods);
        dest.writeString(this.advertisingGoodsShortName);
        dest.writeString(this.advertisingImg);
        dest.writeString(this.advertisingName);
        dest.writeString(this.advertisingNote);
        dest.writeString(this.advertisingUrl);
        dest.writeInt(this.clicks);
        dest.writeString(this.createTime);
        dest.writeString(this.createUser);
        dest.writeString(this.endTime);
        dest.writeString(this.id);
        dest.writeInt(this.isAdvertisingLocation);
        dest.writeInt(this.isAdvertisingType);
        dest.writeInt(this.isDeleted);
        dest.writeInt(this.isShowTimeType);
        dest.writeString(this.startTime);
        dest.writeString(this.updateTime);
        dest.writeString(this.updateUser);
        dest.writeString(this.brandId);
        dest.writeString(this.brandName);
        dest.writeString(this.backgroundColor);
    }

    public ADBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a mismatch shifts all later fields instead
     * of failing.
     */
    protected ADBean(Parcel in) {
        this.advertisingCategoryId = in.readString();
        this.advertisingCategoryName = in.readString();
        this.advertisingCategoryLevel = in.readInt();
        this.advertisingGoods = in.readString();
        this.advertisingGoodsShortName = in.readString();
        this.advertisingImg = in.readString();
        this.advertisingName = in.readString();
        this.advertisingNote = in.readString();
        this.advertisingUrl = in.readString();
        this.clicks = in.readInt();
        this.createTime = in.readString();
        this.createUser = in.readString();
        this.endTime = in.readString();
        this.id = in.readString();
        this.isAdvertisingLocation = in.readInt();
        this.isAdvertisingType = in.readInt();
        this.isDeleted = in.readInt();
        this.isShowTimeType = in.readInt();
        this.startTime = in.readString();
        this.updateTime = in.readString();
        this.updateUser = in.readString();
        this.brandId = in.readString();
        this.brandName = in.readString();
        this.backgroundColor = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild instances, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<ADBean> CREATOR = new Parcelable.Creator<ADBean>() {
        @Override
        public ADBean createFromParcel(Parcel source) {
            return new ADBean(source);
        }

        @Override
        public ADBean[] newArray(int size) {
            return new ADBean[size];
        }
    };
}
