/*
 * Turns a tapped home-page entry (an IndexCategoryBean) into navigation, choosing the target
 * screen by appIconType and reading the target id or path from appIconValue. The two public entry
 * points differ only in the refType they pass, 2 or 3, and refType reaches only the ad-list URL.
 * Category entries go through intoCategoryGoodsList, which picks a page by how many ids the path
 * holds. Function entries require login and go to intoFunction, which opens screens directly or
 * first asks the server for a web address through intoThirdPage and then openTicketH5. The class
 * keeps no state, and every method is static.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;
import com.fentenor.core.rxhttp.OnError;
import android.os.Bundle;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.app.live.ui.list.LiveHomeActivity;
import com.fentenor.core.app.ConfigKeys;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxGsonHttp;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.bean.IndexCategoryBean;
import com.fentenor.ec.main.index.fortune.FortuneActivity;
import com.fentenor.ec.main.index.vouchercenter.VoucherCenterActivity;
import com.fentenor.ec.main.lottery.activity.LotteryOpportunityActivity;
import com.fentenor.ec.main.shopkeeper.fragment.ShareToFriendFragment;
import com.fentenor.ec.main.sort.OneLevelSortActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsListActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.ec.web.CommonWebActivity;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class HomeNavBtnClickUtil {

    /**
     * <pre>
     *     提示:模块点击
     * </pre>
     */
    public static void onClickNavBtn(LatteFragment fragment, IndexCategoryBean entity) {
        // Home navigation icons pass refType 2. The value matters only for appIconType 3, where it
        // becomes the refType query parameter.
        onClick(fragment, entity, 2);
    }

    /**
     * <pre>
     *     提示:更多点击
     * </pre>
     */
    public static void onClickTemplateMoreBtn(LatteFragment fragment, IndexCategoryBean entity) {
        // Template "more" footers pass refType 3. HomeTemplateGAdapter builds the entity from its
        // config and calls this.
        onClick(fragment, entity, 3);
    }

    /**
     * <pre>
     *     refType: 2  通用模块
     *              3  通用更多
     * </pre>
     */
    public static void onClick(LatteFragment fragment, IndexCategoryBean entity, int refType) {
        // A null fragment or entity is ignored. appIconType values without a case, for example 0,
        // 6 or 9, reach default and also do nothing.
        if (fragment == null || entity == null) {
            return;
        }
        switch (entity.appIconType) {
            case 1:// 专题
                if (StringUtils.isEmpty(entity.appIconValue)) {
                    return;
                }
                // This bundle is reused by case 3, and the intent declared in case 2 is reused by
                // cases 5 and 8, because the switch is one scope. Moving these declarations breaks
                // the later cases.
                Bundle bundle = new Bundle();
                bundle.putString("URL", entity.appIconValue);
                fragment.openActivity(CommonWebActivity.class, bundle);
                break;
            case 2: // 商品
                if (StringUtils.isEmpty(entity.appIconValue)) {
                    return;
                }

                Intent intent = new Intent(fragment.getContext(), WebGoodsDetailActivity.class);
                // appIconValue must hold a decimal long. Otherwise Long.parseLong throws
                // NumberFormatException, and nothing here catches it.
                intent.putExtra("GOODS_ID", Long.parseLong(entity.appIconValue));
                fragment.startActivity(intent);
                break;
            case 3: // 广告更多
                bundle = new Bundle();
                // This case does not check appIconValue and builds the URL from entity.id instead.
                // For example, id 5 clicked from a template footer gives H5Url.AD_LIST +
                // "5?refType=3".
                bundle.putString("URL", H5Url.AD_LIST + entity.id + "?refType=" + refType);
                fragment.openActivity(CommonWebActivity.class, bundle);
                break;
            case 4: // 品类
                // appIconValue here is a comma-separated category id path, and
                // intoCategoryGoodsList checks it for emptiness.
                intoCategoryGoodsList(fragment, entity);
                break;
            case 5: // 品牌
                if (StringUtils.isEmpty(entity.appIconValue)) {
                    return;
                }
                intent = new Intent(fragment.getContext(), SortGoodsSubListActivity.class);
                intent.putExtra("BRAND_ID", Long.parseLong(entity.appIconValue));
                // Brand entries pass their id as BRAND_ID and -1 as SECOND_LEVEL_ID. The three-id
                // category branch below fills the same two extras the other way round.
                intent.putExtra("SECOND_LEVEL_ID", -1L);
                intent.putExtra("TITLE_NAME", entity.name);
                fragment.startActivity(intent);
                break;
            case 7: // 功能类型
                // Login is checked before the value, so a logged-out user gets no action even for
                // a valid function code.
                if (!fragment.isLogin()) {
                    return;
                }

                if (StringUtils.isEmpty(entity.appIconValue)) {
                    return;
                }
                // The value is parsed as an int function code. For example, "2" routes to the
                // hotel request in intoFunction.
                intoFunction(fragment, Integer.parseInt(entity.appIconValue), entity);
                break;
            case 8: // 推荐类型
                if (StringUtils.isEmpty(entity.appIconValue)) {
                    return;
                }
                intent = new Intent(fragment.getContext(), SortGoodsSubListActivity.class);
                // Recommendation entries send RECOMMENDED_TYPE_ID instead of the brand and
                // category extras.
                intent.putExtra("RECOMMENDED_TYPE_ID", Long.parseLong(entity.appIconValue));
                intent.putExtra("TITLE_NAME", entity.name);
                fragment.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the target page by the number of ids in the path. "10" opens OneLevelSortActivity
     * with sortId 10, "10,20" opens SortGoodsListActivity with DATA_ID 20, and "10,20,30" opens
     * SortGoodsSubListActivity with SECOND_LEVEL_ID 30 and BRAND_ID -1. Four or more ids do
     * nothing.
     */
    private static void intoCategoryGoodsList(LatteFragment fragment, IndexCategoryBean entity) {
        String typeIdPath = entity.appIconValue;
        if (StringUtils.isEmpty(typeIdPath)) {
            return;
        }

        // 逗号分隔的品类 id 路径，层级数决定跳转页面
        String[] typeIdPathStringArray = typeIdPath.split(",");
        int length = typeIdPathStringArray.length;
        Intent intent;
        switch (length) {
            case 1: // 跳转二级品类列表页
                Bundle bundle = new Bundle();
                bundle.putLong("sortId", Long.parseLong(typeIdPathStringArray[0]));
                bundle.putString("sortName", entity.name);
                fragment.openActivity(OneLevelSortActivity.class, bundle);
                break;
            case 2: // 跳转三级品类列表页
                intent = new Intent(fragment.getContext(), SortGoodsListActivity.class);
                // Only the deepest id in the path is passed on, and the earlier ids are unused.
                intent.putExtra("DATA_ID", Long.parseLong(typeIdPathStringArray[1]));
                intent.putExtra("DATA_NAME", entity.name);
                fragment.startActivity(intent);
                break;
            case 3: // 跳转商品列表页
                intent = new Intent(fragment.getContext(), SortGoodsSubListActivity.class);
                intent.putExtra("BRAND_ID", -1L);
                intent.putExtra("SECOND_LEVEL_ID", Long.parseLong(typeIdPathStringArray[2]));
                intent.putExtra("TITLE_NAME", entity.name);
                fragment.startActivity(intent);
                break;
            default:
        }
    }

    /**
     * 功能类型
     */
    private static void intoFunction(LatteFragment fragment, int type, IndexCategoryBean entity) {
        switch (type) {
// 分享赚钱
            case 1:
                fragment.start(ShareToFriendFragment.newInstance());
                break;
//酒店
            case 2:
                intoThirdPage(fragment, "/blade-openapi/ticket/xiecheng/hotel", true);
                // The event is sent as soon as the request starts, not when the page opens, so it
                // is logged even if the request fails.
                UMengUtils.onEvent(Latte.getApplicationContext(), "home_hotel");
                break;
//机票
            case 3:
                intoThirdPage(fragment, "/blade-openapi/ticket/xiecheng/flight", true);
                UMengUtils.onEvent(Latte.getApplicationContext(), "home_flight");
                break;
//火车票
            case 4:
                intoThirdPage(fragment, "/blade-openapi/ticket/xiecheng/train", true);
                UMengUtils.onEvent(Latte.getApplicationContext(), "home_train");
                break;
//专车
            case 5:
                intoThirdPage(fragment, "/blade-openapi/ticket/xiecheng/SpecialCar", true);
                UMengUtils.onEvent(Latte.getApplicationContext(), "home_special_car");
                break;
//充值
            case 6:
                // Recharge passes false, so openTicketH5 also sets IS_SHOW_TOP_RIGHT_CLOSE.
                intoThirdPage(fragment, "/blade-openapi/ugali/toRecharge", false);
                UMengUtils.onEvent(Latte.getApplicationContext(), "home_recharge");
                break;
//免费抽奖
            case 7:
                intoLottery(fragment);
                UMengUtils.onEvent(Latte.getApplicationContext(), "home_free_charge");
                break;
//算运势
            case 8:
                fragment.openActivity(FortuneActivity.class);
                break;
// 直播
            case 9:
                fragment.openActivity(LiveHomeActivity.class);
                UMengUtils.onEvent(Latte.getApplicationContext(), "tab_live");
                break;
//领抵用券
            case 10:
                fragment.openActivity(VoucherCenterActivity.class);
                UMengUtils.onEvent(Latte.getApplicationContext(), "home_recharge");
                break;
// 微信小程序
            case 12:
                // A new IWXAPI is created on each click with the configured WeChat app id. The
                // mini program user name comes from entity.remark.
                IWXAPI api = WXAPIFactory.createWXAPI(Latte.getApplicationContext(), Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID));
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = entity.remark;
                // 正式版
                req.miniprogramType = 0;
                api.sendReq(req);
                break;
            default:
                break;
        }
    }


    private static void intoThirdPage(LatteFragment fragment, String url, boolean isClickTopBackClose) {
        // Reads the response body as a plain string. RxLife.asOnMain delivers it on the main
        // thread and binds the subscription to the fragment's lifecycle. A failure shows a toast
        // with info.errorMsg.
        RxGsonHttp.get(url)
                .asString()
                .as(RxLife.asOnMain(fragment))
                .subscribe(
                        s -> openTicketH5(fragment, s, isClickTopBackClose),
                        (OnError) info -> LatteToast.showError(Latte.getApplicationContext(), info.errorMsg));
    }

    /**
     * Expects a response shaped prefix:url. The prefix ends at the first colon, so for "T:a:b"
     * lyType is "T" and the URL is "a:b". A response without a colon makes indexOf return -1 and
     * substring throw. An empty response opens nothing.
     */
    private static void openTicketH5(LatteFragment fragment, String str, boolean isClickTopBackClose) {
        if (!StringUtils.isEmpty(str)) {
            String lyType = str.substring(0, str.indexOf(":"));
            String url = str.substring(lyType.length() + 1);
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putBoolean("IS_SHOW_TOP_BAR", true);
            bundle.putBoolean("IS_CLICK_TOP_BACK_CLOSE", isClickTopBackClose);
            if (!isClickTopBackClose) {
                bundle.putBoolean("IS_SHOW_TOP_RIGHT_CLOSE", true);
            }
            // Every ticket page gets the top bar and IS_FIX_SOFT_KEYBOARD. Only the close flags
            // depend on isClickTopBackClose.
            bundle.putBoolean("IS_FIX_SOFT_KEYBOARD", true);
            fragment.openActivity(CommonWebActivity.class, bundle);
        }
    }


    // 免费抽奖
    private static void intoLottery(LatteFragment fragment) {
        // No login check is needed here, because intoFunction is reached only through onClick case
        // 7, which already requires login.
        fragment.openActivity(LotteryOpportunityActivity.class);
    }
}
