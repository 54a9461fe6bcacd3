/*
 * Plain data holder that pairs a coupon status with an available count.
 */
package com.fentenor.ec.main.my.coupon;

public class UpdateMyCouponCountEvent {

    public int couponStatus; // 优惠券状态

    public int availableCount; // available count

}
