/*
 * Holds one brand's id, name, logo, sort letters and fuzzy keys, and hands them to the search
 * interfaces through getters. The brand name serves as both the shown value and the source key
 * that the filter matches against.
 */
package com.fentenor.ec.main.index.search.fuzzysearch;

import java.util.List;

/**
 * One brand in the brand fuzzy search: its id, name and logo. The name is the text searched.
 */
public class ItemEntity implements IFuzzySearchItem, IAZItem {

    public long mRefBrandId;
    public String mBrandName;
    public String mBlogo;
    private final String mSortLetters;
    private final List<String> mFuzzyKey;

    public ItemEntity(long refBrandId, String brandName, String logo, String sortLetters, List<String> fuzzyKey) {
        mRefBrandId = refBrandId;
        mBrandName = brandName;
        mBlogo = logo;
        mSortLetters = sortLetters;
        // The list is stored by reference, so later changes made by the caller show through
        // getFuzzyKey.
        mFuzzyKey = fuzzyKey;
    }

    public String getValue() {
        return mBrandName;
    }

    @Override
    public String getSourceKey() {
        return mBrandName;
    }

    @Override
    public List<String> getFuzzyKey() {
        return mFuzzyKey;
    }

    @Override
    public String getSortLetters() {
        return mSortLetters;
    }
}
