package com.fentenor.core.constant;

import com.fentenor.core.app.LatteCache;

/**
 * H5页面地址。BASE_URL 取自 LatteCache（调试版可在设置中切换），其余都拼在它后面；
 * 带 %s 的是格式串，使用前用 String.format 填入参数
 */
public interface H5Url {
    // H5地址
    String BASE_URL = LatteCache.getH5Url();

    // 隐私政策
    String SECRET_TREATY = BASE_URL + "/#/agreement/privacy";
    // 用户服务协议
    String SERVICE_TREATY = BASE_URL + "/#/agreement/service";
    // 财富协议
    String FORTUNE_PROTOCOL = BASE_URL + "/#/agreement/fortune";
    // 直播协议
    String LIVE_AGREEMENT = BASE_URL + "/#/agreement/live";
    // 关于我们
    String ABOUT = BASE_URL + "/#/about";

    // 商品详情，后接商品ID等参数
    String GOODS_DETAIL = BASE_URL + "/#/goods/detail";
    // 商品分享，后接商品ID
    String SHARE_GOODS = BASE_URL + "/#/shareH5/goods/detail/";
    // 商品列表，后接列表ID
    String GOODS_LIST = BASE_URL + "/#/goods/list/";
    // 种草详情
    String GRASS_DETAIL = BASE_URL + "/#/grass/detail";

    // 订单详情（ORDER_ID 由 Bundle 传入）
    String ORDER_DETAIL = BASE_URL + "/#/order/detail";
    // 退款详情，后接退款单号
    String REFUND = BASE_URL + "/#/order/refund/";
    // 物流信息，后接 ?wuliuType=
    String TRANSLATE_MES = BASE_URL + "/#/order/logistics";

    // 广告详情，后接广告ID
    String AD_LIST = BASE_URL + "/#/advertising/";
    // 红包雨，后接活动ID
    String RED_PACKRAIN = BASE_URL + "/#/redPacketRain/";
    // 领红包，后接 红包ID/邀请码
    String RED_PACKAGE = BASE_URL + "/#/shareH5/redPackage/";
    // 大转盘
    String BIG_ROTATE = BASE_URL + "/#/bigRotate";
    // 签到有礼
    String SIGN_GIFT = BASE_URL + "/#/signGift";
    // 积分说明
    String INTEGRAL_INSTRUCTIONS = BASE_URL + "/#/integral/instructions";

    // 赢礼
    String WIN_LI = BASE_URL + "/#/winli";
    // 财富详情 %s:ID
    String FORTUNE_DETAIL = BASE_URL + "/#/fortune/detail?id=%s";
    // 财富结果 %s:订单ID
    String FORTUNE_RESULT = BASE_URL + "/#/fortune/result?orderId=%s";

    // 店铺归属
    String BELONGETO_STORE = BASE_URL + "/#/store/belong";
    // 开店申请表，后接 ?applyStatus=
    String APPLY_FORM = BASE_URL + "/#/store/applyForm";
    // 销售明细
    String SALEDETAIL = BASE_URL + "/#/store/saleDetail";
    // 数据统计
    String DATA_STATISTICS = BASE_URL + "/#/store/dataStatistics";
    // 收入明细
    String INCOME_DETAIL = BASE_URL + "/#/store/incomeDetail";
    // 分享店铺，后接 用户ID/用户类型
    String SHARE_ShOP_DETAIL = BASE_URL + "/#/shareH5/shareShopDetail/";

    // 我的收藏
    String MY_COLLECTION = BASE_URL + "/#/my/collection";
    // 我的足迹
    String MY_TRACE = BASE_URL + "/#/my/trace";
    // 支付宝提现
    String ALIPAY_DRAW = BASE_URL + "/#/my/alipayDraw";

    // 特卖（淘宝客）
    String TAO_BAO_KE = BASE_URL + "/#/taobaoke";

    // 主播认证
    String ANCHOR_AUTH = BASE_URL + "/#/live/anchorAuth";
    // 直播列表
    String LIVE_LIST = BASE_URL + "/#/live/list";
    // 主播主页 %s:主播ID
    String LIVE_ANCHOR_INFO = BASE_URL + "/#/live/anchorInfo?anchorId=%s";
    // 直播会员
    String LIVE_VIP_URL = BASE_URL + "/#/live/vip";
    // 直播商品编辑 %s:是否有商品 %s:房间ID %s:是否编辑
    String GOODS_EDIT_LISE_WEB = BASE_URL + "/#/live/goodsList?isHaveGoods=%s&roomId=%s&isEdit=%s";
    // 直播商品选择 %s:是否创建 %s:是否有商品 %s:房间ID
    String GOODS_LISE_WEB = BASE_URL + "/#/live/goodsList?isCreate=%s&isHaveGoods=%s&roomId=%s";
    // 直播商品预览 %s:房间ID %s:主播ID %s:openId %s:是否主播
    String GOODS_PREVIEW_LISE_WEB = BASE_URL + "/#/live/goodsPreview?roomId=%s&anchorId=%s&openId=%s&isAnchor=%s";
}
