/*
 * Event that carries a live goods list; the constructor stores the given list reference itself.
 */
package com.fentenor.app.live.bean.event;

import com.fentenor.app.live.bean.rep.RepLiveGoods;

import java.util.ArrayList;

public class UpdateLiveGoodsEvent {

   public ArrayList< RepLiveGoods > goodsList;

    public UpdateLiveGoodsEvent(ArrayList<RepLiveGoods> goodsList) {
        this.goodsList = goodsList;
    }
}
