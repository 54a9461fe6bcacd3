/*
 * Holds one material category with its level, parent and priority, plus a list of child
 * categories. The class and its ChildrenBean both implement Serializable, so the whole tree can go
 * into a Bundle.
 */
package com.fentenor.ec.main.shopkeeper.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MaterialHeadBean implements Serializable {

    /**
     * id : 1
     * level : 0
     * name : 全球电商
     * parentId : 0
     */

    public String id;
    public int level;
    public String name;
    public long parentId;
    public String priorityLevel;
    /**
     * Starts at -1, a value that stays until the data sets it.
     */
    public int IsRecommend = -1;
    public ArrayList<ChildrenBean> children;

    public static class ChildrenBean  implements Serializable {
        /**
         * id : 105
         * level : 1
         * name : 宠物
         * parentId : 1
         */

        public String id;
        public int level;
        public String name;
        public long parentId;
        public String priorityLevel;
        /**
         * Not in the sample payload; it starts false and can hold a selection state.
         */
        public boolean selected;
    }
}
