/*
 * Server paths for the lottery and shop requests, each starting with a slash and carrying no host.
 * LotteryAllPrizesFragment posts JSON to PRIZE_CATEGORY for its left category list and to
 * PRIZE_LIST for its paged prize list.
 */
package com.fentenor.ec.main.lottery.constant;

/**
 * Fields in an interface are implicitly public static final, so callers read them as
 * LotteryApiUrl.NAME without an instance.
 */
public interface LotteryApiUrl {
    // 所有奖品数据
    String PRIZE_LIST = "/blade-goods/api/shopping/prize/list";
    // 奖品类目数据
    String PRIZE_CATEGORY = "/blade-goods/api/shopping/prizeCategory/list";
    // 奖品记录数据
    String PRIZE_RECORD = "/blade-goods/api/shopping/prizeRecord/list";
    // 用户获取奖品记录
    String GET_RECORD = "/blade-goods/api/shopping/record/list";
    // 幸运值
    String LOTTERY_COUNT = "/blade-goods/api/shopping/score/info";
    // 商城商品类目
    String GOODS_CATEGORY = "/blade-goods/api/shopping/goodsCategory/list";
    // 商城商品数据
    String GOODS_LIST = "/blade-goods/api/shopping/goods/list";
    // 心愿单列表
    String WISH_LIST = "/blade-goods/api/shopping/prizeLike/list";
    // 从心愿单删除选中项
    String REMOVE_MULTI = "/blade-goods/api/shopping/prizeLike/removeMulti";
    // 心愿单兑换幸运值
    String TRY_SWAP_MULTI = "/blade-goods/api/shopping/prizeScore/trySwapMulti";
    // 我的免费记录
    String MY_FREE_CHARGE_RECORD = "/blade-goods/api/shopping/prizeScore/list";
    // 我的奖品
    String MY_PRIZES = "/blade-goods/api/shopping/prizeRecord/list4Mine";
}
