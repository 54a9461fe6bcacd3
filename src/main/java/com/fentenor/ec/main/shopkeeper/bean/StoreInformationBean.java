package com.fentenor.ec.main.shopkeeper.bean;

import java.util.List;

/**
 * Holds a shop purchase offer: a price, a list of explanation lines and a list of amount options.
 * There are getters and setters for price and the option list, but only a getter for the
 * explanation list.
 */
public class StoreInformationBean {
    public double price;
    public List<String> shopExplainList;
    public List<ShopAmountInfoListBean> shopAmountInfoList;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<ShopAmountInfoListBean> getShopAmountInfoList() {
        return shopAmountInfoList;
    }

    public void setShopAmountInfoList(List<ShopAmountInfoListBean> shopAmountInfoList) {
        this.shopAmountInfoList = shopAmountInfoList;
    }

    /**
     * One purchase option with a description, shop count and price.
     */
    public static class ShopAmountInfoListBean {
        public String describe;
        public int shopNum;
        /**
         * An int here, while the outer price is a double.
         */
        public int price;
        /**
         * Starts false; it can hold which option is chosen.
         */
        public boolean boo = false;
    }

    public List<String> getShopExplainList() {
        return shopExplainList;
    }

}
