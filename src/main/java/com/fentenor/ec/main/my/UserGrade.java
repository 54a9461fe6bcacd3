package com.fentenor.ec.main.my;

/**
 * Member grade codes 0 to 5. They are compared as plain ints, so each value must stay unique.
 */
public interface UserGrade {
    int COMMON_USER = 0;//普通用户
    int COMMON_AGENT = 1;//普通代理
    int COUNTY_AGENT = 2;//县级代理
    int CITY_AGENT = 3;//市级代理
    int PROVINCE_AGENT = 4;//省级代理
    int GOLDEN_AGENT = 5;//金牌代理
}
