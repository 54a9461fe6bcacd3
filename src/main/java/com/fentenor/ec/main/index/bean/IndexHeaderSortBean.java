/*
 * Header category item with a numeric id, short and full names, image, icon and copywriting text.
 */
package com.fentenor.ec.main.index.bean;

public class IndexHeaderSortBean  {

    public String img;

    /**
     * 分类ID
     */
    public long id;
    /**
     * 分类名称
     */
    public String categoryShortName;

    public String categoryName;

    public String icon;

    public String copywriting;

}
