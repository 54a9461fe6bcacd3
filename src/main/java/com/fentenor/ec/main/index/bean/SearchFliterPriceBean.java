/*
 * Price filter option with its bounds kept as strings and a selection flag, all set by the one
 * constructor.
 */
package com.fentenor.ec.main.index.bean;

public class SearchFliterPriceBean {

    public String minPrice;

    public String maxPrice;

    public boolean isSelected;

    public SearchFliterPriceBean(String minPrice, String maxPrice, boolean isSelected) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.isSelected = isSelected;
    }

}
