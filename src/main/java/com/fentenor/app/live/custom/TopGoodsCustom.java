/*
 * Type 202 payload listing ItemTopGoods entries; hidden from the message view, its text is a fixed
 * prefix followed by its own toJsonString output.
 */
package com.fentenor.app.live.custom;

import com.fentenor.app.live.bean.item.ItemTopGoods;

import java.util.List;

public class TopGoodsCustom extends MsgCustom {
    public List<ItemTopGoods> topGoods;

    @Override
    public boolean showMessageView() {
        return false;
    }

    @Override
    public String getMessage() {
        return "[测试数据]" + toJsonString();
    }

    @Override
    public int getAdapterType() {
        return 3;
    }

    @Override
    public int getType() {
        return 202;
    }
}
