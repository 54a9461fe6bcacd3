/*
 * Serializable pledge order reply holding the order ID and the amount, which is a double in fen.
 */
package com.fentenor.app.live.bean.rep;

import java.io.Serializable;

/**
 *  获取保证金下单窗口信息
 * **/
public class RepPledgeOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orderId;//		String	订单id
    public double orderPrice;//		订单金额（单位是分）

}
