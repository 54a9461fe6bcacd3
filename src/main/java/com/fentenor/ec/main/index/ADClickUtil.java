/*
 * Turns a tapped ad record into navigation from the given activity. After null checks and a click
 * statistic, it branches on the ad's type code and opens a web page, goods detail, category or
 * brand listing, or a lottery, fortune or live screen. Branches that need a URL or id return early
 * when that field is empty. Ids stored as strings are parsed with Long.parseLong, so a non-numeric
 * value throws NumberFormatException out to the caller.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.app.live.ui.list.LiveHomeActivity;
import com.fentenor.core.activities.BaseActivty;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.fortune.FortuneActivity;
import com.fentenor.ec.main.lottery.activity.LotteryOpportunityActivity;
import com.fentenor.ec.main.sort.OneLevelSortActivity;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.fentenor.ec.main.sort.goodlist.SortGoodsListActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.statistics.StatisticsUtils;
import com.fentenor.ec.web.CommonWebActivity;

public class ADClickUtil {

    /**
     * Type codes with no case here, such as 6, do nothing beyond the click statistic.
     */
    public static void onClick(ADBean adBean, BaseActivty baseActivty) {
        if (baseActivty == null) {
            return;
        }
        if (adBean == null) {
            return;
        }
        // Recorded before any type or field check, so clicks on unknown types or ads with empty
        // fields are still counted.
        StatisticsUtils.bannerClick(adBean.id);
        switch (adBean.isAdvertisingType) {
            case 1:
                if (StringUtils.isEmpty(adBean.advertisingUrl)) {
                    return;
                }
                Bundle bundle = new Bundle();
                //打开内部界面
                bundle.putString("URL", adBean.advertisingUrl);
                baseActivty.openActivity(CommonWebActivity.class, bundle);
                break;
            case 2:
                if (StringUtils.isEmpty(adBean.advertisingGoods)) {
                    return;
                }
                // No try/catch: a non-numeric goods id throws NumberFormatException to the caller.
                long goodsId = Long.parseLong(adBean.advertisingGoods);
                Intent intent4 = new Intent(baseActivty, WebGoodsDetailActivity.class);
                intent4.putExtra("GOODS_ID", goodsId);
                baseActivty.startActivity(intent4);
                break;
            case 3:
                Bundle bundle3 = new Bundle();
                // Type 3 needs no extra field. The URL is AD_LIST with the ad's own id appended,
                // e.g. id 42 gives AD_LIST + "42".
                bundle3.putString("URL", H5Url.AD_LIST + adBean.id);
                baseActivty.openActivity(CommonWebActivity.class, bundle3);
                break;
            case 4:
                String advertisingCategoryId = adBean.advertisingCategoryId;
                if (StringUtils.isEmpty(advertisingCategoryId)) {
                    return;
                }
                // Level 1 uses bundle keys sortId/sortName, while levels 2 and 3 use intent
                // extras. Any other level opens nothing.
                switch (adBean.advertisingCategoryLevel) {
                    case 1:
                        Bundle bundles = new Bundle();
                        bundles.putLong("sortId", Long.parseLong(advertisingCategoryId));
                        bundles.putString("sortName", adBean.advertisingCategoryName);
                        baseActivty.openActivity(OneLevelSortActivity.class, bundles);
                        break;
                    case 2:
                        Intent intent = new Intent(baseActivty, SortGoodsListActivity.class);
                        intent.putExtra("DATA_ID", Long.parseLong(advertisingCategoryId));
                        intent.putExtra("DATA_NAME", adBean.advertisingCategoryName);
                        baseActivty.startActivity(intent);
                        break;

                    case 3:
                        Intent intent3 = new Intent(baseActivty, SortGoodsSubListActivity.class);
                        // -1 marks the brand id as absent here. Case 5 does the reverse, so the
                        // sub-list screen gets one real id per launch.
                        intent3.putExtra("BRAND_ID", -1L);
                        intent3.putExtra("SECOND_LEVEL_ID", Long.parseLong(advertisingCategoryId));
                        intent3.putExtra("TITLE_NAME", adBean.advertisingCategoryName);
                        baseActivty.startActivity(intent3);
                        break;
                }
                break;
            case 5:
                if (StringUtils.isEmpty(adBean.brandId)) {
                    return;
                }
                Intent intent2 = new Intent(baseActivty, SortGoodsSubListActivity.class);
                intent2.putExtra("BRAND_ID", Long.parseLong(adBean.brandId));
                intent2.putExtra("SECOND_LEVEL_ID", -1L);
                intent2.putExtra("TITLE_NAME", adBean.brandName);
                baseActivty.startActivity(intent2);
                break;
            case 7://抢福签
                // A logged-out user is sent to login and the lottery screen is not opened
                // afterwards.
                if (!LatteCache.isLogin()) {
                    baseActivty.openActivity(LoginActivity.class);
                    return;
                }
                baseActivty.openActivity(LotteryOpportunityActivity.class);
                break;
            case 8://开运签
                baseActivty.openActivity(FortuneActivity.class);
                break;
            case 9://去直播
                baseActivty.openActivity(LiveHomeActivity.class);
                // The live-tab analytics event is sent after the screen is opened, under the
                // application context rather than the activity.
                UMengUtils.onEvent(Latte.getApplicationContext(), "tab_live");
                break;
        }
    }

}
