/*
 * Holds the string event ids passed to the analytics calls, grouped by screen area under the
 * heading comments. Fields of an interface are implicitly public static final, so each id is a
 * compile-time constant that callers read as UMEventId.X. Each value is its constant name written
 * in lower case.
 */
package com.fentenor.core.util.umeng;

/**
 * 友盟事件id
 */
public interface UMEventId {
    // 首页
    String HOME_SEARCH = "home_search"; //首页搜索
    String HOME_MSG = "home_msg"; //首页消息
    String HOME_BANNER = "home_banner"; //首页banner数据
    String HOME_GOODS_SORT = "home_goods_sort"; //首页商品分类
    String HOME_SPECIAL_CAR = "home_special_car"; //首页专车
    String HOME_HOTEL = "home_hotel"; //首页酒店
    String HOME_TRAIN = "home_train"; //首页火车
    String HOME_FLIGHT = "home_flight"; //首页机票
    String HOME_RECHARGE = "home_recharge"; //首页充值
    String HOME_SCAN = "home_scan"; //首页扫一扫
    /**
     * This id is separate from MY_FREE_CHARGE, so events logged from the home screen and from the
     * my area are counted apart.
     */
    String HOME_FREE_CHARGE = "home_free_charge"; //首页免费赚钱
    String HOME_SIGN_IN_POLITE = "home_sign_in_polite"; //首页签到礼
    // 免费赚钱
    String MY_FREE_CHARGE = "my_free_charge";
    // 商品详情
    String GOODS_DETAIL = "goods_detail";
    // 购物车
    String CART_TO_SHOPPING = "cart_to_shopping"; //购物车逛一逛
    String CART_TO_SETTLEMENT = "cart_to_settlement"; //购物车去结算
    // 提交订单
    String ORDER_SUBMIT = "order_submit";
    String ORDER_PAY_WAY = "order_pay_way";
    String ORDER_PAY_SUCCESS = "order_pay_success";
    String ORDER_DETAIL = "order_detail";
    String ORDER_CANCEL = "order_cancel";
    // 登录注册
    String LOGIN_WAY = "login_way";
    String LOGIN_SUCCESSFUL = "login_successful";
    String REGISTER_SUCCESSFUL = "register_successful";
    // 底部tab
    String TAB_WIN_CALENDAR = "tab_win_calendar";
    /**
     * There is one id per bottom tab, and all of them share the tab_ prefix.
     */
    String TAB_HOME = "tab_home";
    String TAB_SHOPKEEPER = "tab_shopkeeper";
    String TAB_LIVE = "tab_live";
    String TAB_CART = "tab_cart";
    String TAB_MY = "tab_my";
    // 我的
    String MY_LOGIN_REGISTER = "my_login_register";
    String MY_EDIT_PERSONAL_INFO = "my_edit_personal_info";
    String MY_MSG = "my_msg";
    String MY_GIFT = "my_gift";
    /**
     * The order ids from here split order-list events by status, from waiting for payment through
     * to after-sale.
     */
    String MY_ALL_ORDER = "my_all_order";
    String MY_ORDER_WAIT_PAY = "my_order_wait_pay";
    String MY_ORDER_WAIT_SEND = "my_order_wait_send";
    String MY_ORDER_WAIT_RECEIVE = "my_order_wait_receive";
    String MY_ORDER_WAIT_EVALUATE = "my_order_wait_evaluate";
    String MY_ORDER_AFTER_SALE = "my_order_after_sale";
    String MY_CALL_CENTER = "my_call_center";
    String MY_COLLECTION = "my_collection";
    String MY_LOOK_STORE = "my_look_store";
    String MY_SETTING = "my_setting";
    // 店长
    String MY_START_LIVE = "my_start_live";
    String SHOP_TODAY_RECOMMEND = "shop_today_recommend";
    String SHOP_SALES_ORDER = "shop_sales_order";
    String SHOP_MARKETING_DATA = "shop_marketing_data";
    String SHOP_PROFIT_RANKING = "shop_profit_ranking";
    String SHOP_WITHDRAW = "shop_withdraw";
    String SHOP_SHARE = "shop_share";
    String SHOP_CONTACT_SERVICE = "shop_contact_service";
    String SHOP_QR_CODE = "shop_qr_code";
}
