/*
 * Immutable-by-convention event object carrying a long id and a name, both set once in the
 * constructor.
 */
package com.fentenor.ec.main.sort.event;

/**
 * Description: <所有商品分类二级点击切换事件><br>
 */
public class AlltheGoodsDirectoryChildEvent {
    public long id;
    public String name;

    public AlltheGoodsDirectoryChildEvent(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
