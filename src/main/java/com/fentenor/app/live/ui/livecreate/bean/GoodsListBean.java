/*
 * Serializable data holder for one goods entry, with a boolean isUped flag.
 */
package com.fentenor.app.live.ui.livecreate.bean;

import java.io.Serializable;

public class GoodsListBean implements Serializable {
    public String skuCode;
    public String refGoodsId;
    public String goodsName;

    public boolean isUped;
}
