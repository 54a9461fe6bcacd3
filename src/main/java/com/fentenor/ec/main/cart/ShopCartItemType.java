/*
 * Integer view-type codes for cart rows and the invalid-items header and footer.
 */
package com.fentenor.ec.main.cart;

public class ShopCartItemType {

    public static final int SHOP_CART_ITEM = 6;
    public static final int INVALID_HEADER = 111;
    public static final int INVALID_FOOTER = 222;
}
