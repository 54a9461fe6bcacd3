/*
 * Argument key and the two entry-type values for the edit-profile screen.
 */
package com.fentenor.ec.main.my.settings;

public interface EditPersonalInfoType {
    String ENTER_TYPE = "enter_type";
    int TYPE_REGISTER = 10; //注册进入
    int TYPE_SETTTING = 11; //设置进入
}
