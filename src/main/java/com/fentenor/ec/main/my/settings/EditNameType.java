/*
 * Integer codes that choose which field EditNameFragment edits, plus the argument key for its
 * starting text.
 */
package com.fentenor.ec.main.my.settings;

public interface EditNameType {
    int NICK_NAME = 1;
    int SHOP_NAME = 2;
    int WECHAT = 3;
    String NAME = "nick";
}
