/*
 * Supplies the string a list item is sorted by.
 */
package com.fentenor.ec.main.index.search.fuzzysearch;

public interface IAZItem {

    /**
     * 返回用于sort的word
     *
     * @return sort
     */
    public String getSortLetters();

}
