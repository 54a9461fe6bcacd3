/*
 * Robolectric tests that drive H5 pages in the app's web screens through the JavaScript bridge
 * object their WebView exposes. They check which screen each bridge call starts, what the page is
 * told and what the backend receives. Each test starts a screen with the base class's helpers and
 * lets posted work run, for a fixed time or until a condition holds. It then takes the bridge with
 * page(), which reads the interface registered under "jxg" on the topmost WebView that webView()
 * finds. js() runs a bridge call and then the work it posts; call() reaches bridge methods by
 * reflection, including those only a subclass declares. Started intents are taken one by one
 * through next(), and describe() turns each into a short string so that one assertion checks both
 * the screen and its target.
 */
package com.fentenor.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.main.cart.ShopCartActivity;
import com.fentenor.ec.main.discover.GrassFragment;
import com.fentenor.ec.main.discover.TeMaiFragment;
import com.fentenor.ec.main.my.order.logistics.MyOrderLookLogisticsWebActivity;
import com.fentenor.ec.main.my.wallet.alipay.BankCardWithdrawFragment;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.shopkeeper.fragment.ModifyStoreNameFragment;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.utils.idcardcamera.camera.CameraActivity;
import com.fentenor.ec.web.BaseWebFragment;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.ec.web.WebRouteActivity;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.WebBridgeRoutes;
import com.hjq.bar.TitleBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5 pages with the app's native bridge, tracking logistics, favourites and footprint. */
public class WebBridgeTest extends AppTestBase {

    /** What the grass page hands to buyNow: two of a goods' SKU. */
    private static final String BUY_NOW = "{\"goodsId\":10005,\"goodsName\":\"云南小粒咖啡豆\",\"goodsAttr\":\"中度烘焙\",\"selectedNum\":2,"
            + "\"unit\":\"袋\",\"refFreightTmplId\":1,\"goodsType\":1,\"selectedSkuComb\":{\"price\":68.0,\"stock_num\":50,"
            + "\"skuCode\":\"SKU10005-1\",\"skuPic\":\"\"}}";

    /** What an order page hands to buyAgain: the order with its two lines. */
    private static final String ORDER = "{\"subOrderId\":\"SO202612140007\",\"orderStatus\":5,\"orderDetailVOList\":["
            + "{\"refGoodsId\":10002,\"refSkuCode\":\"SKU10002-2\",\"skuNum\":2,\"goodsAttr\":\"3段 800g\",\"unit\":\"罐\",\"refDeliveryPlaceId\":\"2\",\"refActivityId\":\"\"},"
            + "{\"refGoodsId\":10005,\"refSkuCode\":\"SKU10005-1\",\"skuNum\":1,\"goodsAttr\":\"中度烘焙\",\"unit\":\"袋\",\"refDeliveryPlaceId\":\"1\",\"refActivityId\":\"\"}]}";

    /** The hotel page as the home's hotel icon opens it (HomeNavBtnClickUtil): its own bar with 关闭. */
    @Test
    public void anH5PageLoadsItsAddressUnderItsBarWhichShowsThePagesTitle() throws Exception {
        returningUser();
        String hotel = host() + "/h5/xiecheng/hotel";
        // Each option name goes into the extras as true. The assertions below expect
        // IS_SHOW_TOP_RIGHT_CLOSE to put 关闭 in the bar's right view.
        CommonWebActivity web = open(hotel, "IS_SHOW_TOP_BAR", "IS_SHOW_TOP_RIGHT_CLOSE", "IS_FIX_SOFT_KEYBOARD");

        // The shadow records the last loadUrl call, so this checks that the address given in URL
        // was loaded exactly as given.
        assertEquals(hotel, shadowOf(webView(web)).getLastLoadedUrl());
        TitleBar bar = (TitleBar) on(web, R.id.topBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("关闭", bar.getRightView().getText().toString());
        // A title the page's script sends replaces the bar's title here; in the ad page below,
        // TITLE_HIDDEN keeps it empty instead.
        js(web, p -> p.setTitle("携程酒店"));
        assertEquals("携程酒店", bar.getTitle().toString());
        // 关闭 must finish the whole screen, not step back in the page's history.
        bar.getRightView().performClick();
        assertTrue(web.isFinishing());
    }

    /** A live room's win calendar (ROUTE /app/common/web) and a page's second page (ROUTE /app/web, path /app/urlWeb). */
    @Test
    public void theWebRoutesOpenTheirPages() throws Exception {
        returningUser();
        // ARouter only builds and fires the intent. The test reads it back from the application's
        // shadow and starts it itself, because Robolectric does not run started activities.
        ARouter.getInstance().build("/app/common/web").withString("URL", H5Url.WIN_LI).navigation();
        Intent calendar = shadowOf(app()).getNextStartedActivity();
        // URL is the first key describe looks for, so the string is the class's short name, then
        // "URL=" and the address.
        assertEquals("CommonWebActivity URL=" + H5Url.WIN_LI, describe(calendar));
        CommonWebActivity web = start(calendar, CommonWebActivity.class);
        // Leaves time for the fragment to attach and load before the loaded address is read.
        runFor(300);
        assertEquals(H5Url.WIN_LI, shadowOf(webView(web)).getLastLoadedUrl());

        String rules = H5Url.WIN_LI + "/rules";
        // toSecondPage is expected to open a WebRouteActivity, not another CommonWebActivity,
        // loading the address it was given.
        js(web, p -> p.toSecondPage(rules));
        Intent second = next();
        assertEquals(WebRouteActivity.class.getName(), second.getComponent().getClassName());
        WebRouteActivity secondPage = start(second, WebRouteActivity.class);
        runFor(300);
        assertEquals(rules, shadowOf(webView(secondPage)).getLastLoadedUrl());
    }

    /** Nothing opens the grass page and the old specials tab: each is opened directly, in a screen of its own. */
    @Test
    public void theGrassPageBuysWhatThePageSendsAndTheSpecialsTabLoadsItsPage() throws Exception {
        returningUser();
        String grassList = H5Url.BASE_URL + "/#/grass";
        Bundle args = new Bundle();
        args.putString("URL", grassList);
        // Host returns this static field from setRootFragment, so it must be set before the start.
        // Being static, it stays set until the next test overwrites it.
        Host.root = GrassFragment.newInstance(args);
        Host grass = start(new Intent(app(), Host.class), Host.class);
        runFor(300);
        assertEquals(grassList, shadowOf(webView(grass)).getLastLoadedUrl());

        // A post opens in a page of its own; leaving it refreshes the likes on the grass page.
        js(grass, p -> p.openNewWebview(H5Url.GRASS_DETAIL + "?id=801"));
        // openNewWebview started a CommonWebActivity for the post; next() takes that intent so the
        // test can start it.
        CommonWebActivity post = start(next(), CommonWebActivity.class);
        runFor(300);
        // goBack on the post's own bridge finishes the post's screen. The grass page underneath is
        // then expected to have evaluated androidChangeZan.
        js(post, p -> p.goBack());
        assertTrue(post.isFinishing());
        // The shadow keeps only the newest evaluated script, so any later evaluation on the grass
        // view would replace this one.
        assertEquals("javascript:androidChangeZan()", shadowOf(webView(grass)).getLastEvaluatedJavascript());

        // BUY_NOW carries selectedNum 2 and skuCode SKU10005-1. The confirm screen's first line
        // must carry these as its count and its SKU code.
        page(grass).buyNow(BUY_NOW);
        Intent confirm = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The "data" extra is expected to be a serialized list of entities; the cast is unchecked.
        MultipleItemEntity line = ((List<MultipleItemEntity>) confirm.getSerializableExtra("data")).get(0);
        assertEquals("SKU10005-1", line.getField(MultipleFields.SKU_CODE));
        assertEquals(2, (int) line.getField(MultipleFields.COUNT));
        // When the page is the root of its own screen, a first goBack only shows the toast of
        // "双击退出" plus the app's name, and the screen stays open. A second goBack, after the 100 ms
        // run, finishes it.
        page(grass).goBack();
        runFor(100);
        assertEquals("双击退出" + app().getString(com.fentenor.core.R.string.app_name), latestToastText());
        assertFalse(grass.isFinishing());
        page(grass).goBack();
        runFor(100);
        assertTrue(grass.isFinishing());

        // A second Host with TeMaiFragment as root and no arguments; the fragment is expected to
        // load H5Url.TAO_BAO_KE by itself.
        Host.root = new TeMaiFragment();
        Host teMai = start(new Intent(app(), Host.class), Host.class);
        runFor(300);
        assertEquals(H5Url.TAO_BAO_KE, shadowOf(webView(teMai)).getLastLoadedUrl());
    }

    /**
     * The LoggedIn application gives a session from startup, and buyer() caches user type 1 so
     * that the My page does not sign that session out.
     */
    @Test
    @Config(application = LoggedIn.class)
    public void aParcelOnMyPageOpensItsTrackingPageWhichTheBridgeTellsTheCodes() throws Exception {
        buyer();
        MainActivity main = launch();
        // Tab 4 holds the marquee, favourites and footprint views used in these tests.
        clickTab(main, 4);
        View marquee = tab(main, 4).requireView().findViewById(R.id.marquee_view);
        // The marquee only fills once its data arrives, so the test waits for it to be visible
        // with at least one child before reading the first entry.
        runUntil(() -> marquee.getVisibility() == View.VISIBLE && ((ViewGroup) marquee).getChildCount() > 0);
        // Clears the intents started during launch, so that the next intent read is the one the
        // click starts.
        drainStarted();

        View first = ((ViewGroup) marquee).getChildAt(0);
        assertEquals("【杭州市】快件已到达 杭州转运中心", ((TextView) first.findViewById(R.id.tv_logistics_detail)).getText().toString());
        first.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyOrderLookLogisticsWebActivity.class.getName(), open.getComponent().getClassName());
        MyOrderLookLogisticsWebActivity logistics = start(open, MyOrderLookLogisticsWebActivity.class);
        runFor(300);

        // The tracking page is loaded at H5Url.TRANSLATE_MES with wuliuType=1 appended as its
        // query.
        assertEquals(H5Url.TRANSLATE_MES + "?wuliuType=1", shadowOf(webView(logistics)).getLastLoadedUrl());
        BaseWebFragment.AndroidInterface page = page(logistics);
        // The bridge answers with the order id, logistic code and shipper code of the parcel that
        // was clicked, so the page can ask for its tracking.
        assertEquals("SO202612150001", page.getOrderId());
        assertEquals("SF1234567890", page.getLogisticCode());
        assertEquals("SF", page.getShipperCode());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void myFavouritesAndFootprintOpenTheirPages() throws Exception {
        buyer();
        MainActivity main = launch();
        clickTab(main, 4);
        drainStarted();

        // With a session, the favourites entry opens the collection page directly; the sign-out
        // test shows the same click asking to sign in instead.
        tab(main, 4).requireView().findViewById(R.id.ll_favorite).performClick();
        Intent favourites = shadowOf(app()).getNextStartedActivity();
        assertEquals("CommonWebActivity URL=" + H5Url.MY_COLLECTION, describe(favourites));
        CommonWebActivity web = start(favourites, CommonWebActivity.class);
        runFor(300);
        assertEquals(H5Url.MY_COLLECTION, shadowOf(webView(web)).getLastLoadedUrl());
        // getMemberId gives the signed-in member's id, which is 1001 for the account these tests
        // use.
        assertEquals("1001", page(web).getMemberId());

        tab(main, 4).requireView().findViewById(R.id.ll_footprint).performClick();
        // The footprint entry is only checked as far as the intent; its page is not started.
        assertEquals("CommonWebActivity URL=" + H5Url.MY_TRACE, describe(shadowOf(app()).getNextStartedActivity()));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /** The ad popup's page keeps its own bar title; a scan's result is shown as text; a page without a bar has none. */
    @Test
    public void thePagesOptionsDecideItsBarItsBackAndItsContent() throws Exception {
        returningUser();
        // TITLE_HIDDEN keeps the bar shown but its title empty.
        CommonWebActivity ad = open(host() + "/h5/topic/spring", "IS_SHOW_TOP_BAR", "TITLE_HIDDEN");
        js(ad, p -> p.setTitle("春季特惠"));
        // Even after the page's setTitle call, the title stays empty.
        assertEquals("", ((TitleBar) on(ad, R.id.topBar)).getTitle().toString());
        // With history to go back to, the bar's back button must step back in the page (one goBack
        // call) and leave the screen open.
        shadowOf(webView(ad)).setCanGoBack(true);
        ((TitleBar) on(ad, R.id.topBar)).getLeftView().performClick();
        assertEquals(1, shadowOf(webView(ad)).getGoBackInvocations());
        assertFalse(ad.isFinishing());

        Bundle scan = new Bundle();
        scan.putBoolean("IS_SHOW_TOP_BAR", true);
        // A HTML_CONTENT extra and no URL: the content is expected to be loaded through
        // loadDataWithBaseURL instead of loadUrl.
        scan.putString("HTML_CONTENT", "<p>正品验证通过</p>");
        CommonWebActivity result = start(new Intent(app(), CommonWebActivity.class).putExtras(scan), CommonWebActivity.class);
        runFor(300);
        assertEquals("<p>正品验证通过</p>", shadowOf(webView(result)).getLastLoadDataWithBaseURL().data);

        // IS_CLICK_TOP_BACK_CLOSE makes the back button finish the screen, even though the page
        // has history to go back to.
        CommonWebActivity closing = open(host() + "/h5/xiecheng/hotel", "IS_SHOW_TOP_BAR", "IS_CLICK_TOP_BACK_CLOSE");
        shadowOf(webView(closing)).setCanGoBack(true);
        ((TitleBar) on(closing, R.id.topBar)).getLeftView().performClick();
        assertTrue(closing.isFinishing());

        // No options: the bar is hidden (GONE, so it takes no space), not just left without a
        // title.
        CommonWebActivity plain = open(H5Url.MY_TRACE);
        assertEquals(View.GONE, on(plain, R.id.topBar).getVisibility());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theBridgeAnswersThePageWhatItAsks() throws Exception {
        // What the splash stores once its window has focus: the status bar's height in pixels.
        LatteCache.saveStatusBarHeight(72);
        Bundle refund = new Bundle();
        // The refund address is H5Url.REFUND with the refund id appended directly, with no
        // separator.
        refund.putString("URL", H5Url.REFUND + "RF2001");
        refund.putString("ORDER_ID", "SO202612150001");
        refund.putString("SKU_CODE", "SKU10001-1");
        refund.putInt("REFUND_TYPE", 2);
        CommonWebActivity web = start(new Intent(app(), CommonWebActivity.class).putExtras(refund), CommonWebActivity.class);
        runFor(300);
        BaseWebFragment.AndroidInterface page = page(web);

        // The token is the cached access token with the prefix "bearer ".
        assertEquals("bearer " + LatteCache.getAccessToken(), page.getToken());
        assertEquals("1001", page.getMemberId());
        assertEquals("13800000001", page.getPhone());
        // getLog answers 1 while a session exists; the sign-in test shows 0 without one.
        assertEquals(1, page.getLog());
        assertEquals("2", page.getProxyType());
        // Both getProxyType and userClickType answer "2" for this account.
        assertEquals("2", page.userClickType());
        assertEquals("1.0", page.getAppVersion());
        // The 72 pixels stored above come back in dp through ConvertUtils.px2dp, so the expected
        // value follows the test device's density, not a fixed number.
        assertEquals(ConvertUtils.px2dp(72), page.getStatusBarHeight());
        assertEquals("SO202612150001", page.getOrderId());
        // ORDER_ID and REFUND_TYPE are given back exactly as they were passed in the extras.
        assertEquals(2, page.getRefundType());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theBridgesActionsOpenTheirScreensAndChangeTheMainFrame() throws Exception {
        // MainActivity is launched first, so hiddenTabbar below has a bottom bar to hide, even
        // though the page runs in its own activity.
        MainActivity main = launch();
        drainStarted();
        CommonWebActivity web = open(H5Url.BASE_URL + "/#/activity/6001");

        js(web, p -> p.goBandList());
        assertEquals("BrandActivity", describe(next()));
        js(web, p -> p.goCouponList());
        assertEquals("MyGiftActivity type=2", describe(next()));
        js(web, p -> p.goGiftList(1));
        assertEquals("MyGiftActivity type=1", describe(next()));
        js(web, p -> p.jumpToHotSale());
        // jumpToHotSale opens the sorted list with the fixed type id 28, whatever page calls it.
        assertEquals("SortGoodsSubListActivity RECOMMENDED_TYPE_ID=28", describe(next()));
        js(web, p -> p.openNewWebview(H5Url.SIGN_GIFT));
        assertEquals("CommonWebActivity URL=" + H5Url.SIGN_GIFT, describe(next()));
        js(web, p -> p.jumpToAppStore());
        assertEquals("market://details?id=com.fentenor.app", next().getDataString());
        js(web, p -> p.toLogin());
        // With a session, toLogin starts nothing, and describe of the resulting null is "none".
        assertEquals("none", describe(next()));
        js(web, p -> p.invoiceAction(ORDER));
        // invoiceAction parses ORDER into a MyOrderBean that is passed under the key
        // "MyOrderBean".
        assertEquals("SO202612140007", ((MyOrderBean) next().getSerializableExtra("MyOrderBean")).subOrderId);
        js(web, p -> p.toPay("{\"subOrderId\":\"SO202612140007\",\"orderPayAmount\":156.0}"));
        ConfirmOrderResultBean pay = (ConfirmOrderResultBean) next().getSerializableExtra("orderInfo");
        // toPay maps subOrderId and orderPayAmount into the ConfirmOrderResultBean's orderId and
        // payAmount.
        assertEquals("SO202612140007 156.0", pay.orderId + " " + pay.payAmount);
        js(web, p -> p.openLiveGoodsDetail(H5Url.GOODS_DETAIL + "?id=10001"));
        Intent liveGoods = next();
        assertEquals("CommonWebActivity URL=" + H5Url.GOODS_DETAIL + "?id=10001", describe(liveGoods));
        // A live goods page opens with IS_NEED_CLOSE set to true, unlike the plain openNewWebview
        // above.
        assertTrue(liveGoods.getBooleanExtra("IS_NEED_CLOSE", false));
        js(web, p -> p.changeShopName("小张的店"));
        // changeShopName starts no activity; it pushes ModifyStoreNameFragment on top in the web
        // screen itself.
        assertTrue(top(web) instanceof ModifyStoreNameFragment);

        // "1" hides the main screen's bottom bar and "0" shows it again; the assertions only cover
        // these two values.
        js(web, p -> p.hiddenTabbar("1"));
        assertEquals(View.GONE, main.findViewById(R.id.bottom_bar).getVisibility());
        js(web, p -> p.hiddenTabbar("0"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_bar).getVisibility());
        js(web, p -> p.copy("INV1001"));
        assertEquals("INV1001", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // copy puts the text on the clipboard as the first item of the primary clip and shows
        // 复制成功.
        assertEquals("复制成功", latestToastText());

        js(web, p -> p.goIndex());
        // goIndex fires an intent with an action and no component, so describe gives the action.
        assertEquals("action.back.to.mainActivity", describe(next()));
        js(web, p -> p.goBack());
        assertTrue(web.isFinishing());
    }

    /** The win calendar's and the wallet's pages: CommonWebFragment's own methods. */
    @Test
    @Config(application = LoggedIn.class)
    public void theCommonPagesOwnMethodsOpenTheirScreensOnceTheShopIsOpen() throws Exception {
        CommonWebActivity web = open(H5Url.WIN_LI);

        // goAddHomeMssage and the calls below are CommonWebFragment's own methods, not
        // AndroidInterface's, so they are reached through call() by name.
        call(web, "goAddHomeMssage", "{\"time\":\"2026-12-20\"}");
        // Each action waits on the backend's isClose check before it starts a screen, so the test
        // waits for an intent rather than a fixed time.
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("WinliGuideActivity time=2026-12-20", describe(next()));
        call(web, "goAddMyRecordNew", "{\"time\":\"2026-12-21\"}");
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals("WinliAddUserInfoActivity time=2026-12-21", describe(next()));
        call(web, "goBuyCalendar", "{\"recordId\":\"9001\",\"time\":\"2026-12-22\"}");
        // goBuyCalendar shows a view holding tvToPay, with a list of three entries, and keeps the
        // recordId for getRecordId.
        runUntil(() -> shownView(web, R.id.tvToPay) != null);
        assertEquals("9001", call(web, "getRecordId"));
        assertEquals(3, ((RecyclerView) shownView(web, R.id.tvToPay).findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // jumpTaobao first shows a confirmation, and nothing starts until its confirm button is
        // clicked.
        call(web, "jumpTaobao", "s.click.taobao.com/t?e=801");
        runUntil(() -> shownView(web, R.id.confirm) != null);
        assertEquals("none", describe(next()));
        shownView(web, R.id.confirm).findViewById(R.id.confirm).performClick();
        Intent taobao = next();
        assertEquals(Intent.ACTION_VIEW, taobao.getAction());
        // The address gets the prefix "https:" with no slashes, as the expected data string shows.
        assertEquals("https:s.click.taobao.com/t?e=801", taobao.getDataString());

        call(web, "goBankPage");
        runFor(300);
        assertTrue(top(web) instanceof BankCardWithdrawFragment);

        // The isClose route now answers code 999, so the same call shows the withdraw prompt
        // (ivWithdraw) and starts no screen.
        server().on("/blade-operate/api/isClose", call -> BackendStandIn.response(999, "店铺已关闭，请提现", null));
        call(web, "goAddHomeMssage", "{\"time\":\"2026-12-23\"}");
        runUntil(() -> shownView(web, R.id.ivWithdraw) != null);
        assertNotNull(shownView(web, R.id.ivWithdraw));
        assertEquals("none", describe(next()));
    }

    /** The sign-in gift page of a signed-out user: its 去登录 opens the login screen, and once signed in the page loads again as them. */
    @Test
    public void aSignedOutUserSignsInFromThePageWhichThenReloadsAsThem() throws Exception {
        // returningUser starts with no session, so the page sees getLog as 0.
        returningUser();
        CommonWebActivity web = open(H5Url.SIGN_GIFT);
        assertEquals(0, page(web).getLog());
        js(web, p -> p.toLogin());
        LoginActivity login = start(next(), LoginActivity.class);
        runFor(300);

        type(login, R.id.input_phone, "13800000001");
        on(login, R.id.tv_send_code).performClick();
        passTheCaptcha(login, "13800000001", 0);
        // The code is the one the backend keeps for this phone, at index 0, which is the first
        // code sent.
        type(login, R.id.input_code, server().auth().smsCode("13800000001", 0));
        on(login, R.id.img_confirm_agreement).performClick();
        on(login, R.id.login).performClick();
        runUntil(login::isFinishing);
        // The last started controller is taken through pause, stop and destroy. The web screen's
        // reload is only checked after that teardown.
        STARTED.get(STARTED.size() - 1).pause().stop().destroy();
        runFor(100);

        // Signing in reloads the open page exactly once, and the bridge then answers with the new
        // session's token and member id.
        assertEquals(1, shadowOf(webView(web)).getReloadInvocations());
        assertEquals(1, page(web).getLog());
        assertEquals("bearer " + LatteCache.getAccessToken(), page(web).getToken());
        assertEquals("1001", page(web).getMemberId());
    }

    /** Favourites' 退出登录: the page closes, the user is signed out, and My's favourites and footprint then ask to sign in. */
    @Test
    @Config(application = LoggedIn.class)
    public void signingOutOnAPageEndsTheSessionAndMyPagesThenAskToSignIn() throws Exception {
        CommonWebActivity web = open(H5Url.MY_COLLECTION);
        js(web, p -> p.loginOut());
        // loginOut finishes the page, clears the session and opens LoginActivity, in that order of
        // assertions.
        assertTrue(web.isFinishing());
        assertFalse(LatteCache.isLogin());
        assertEquals("LoginActivity", describe(next()));
        assertEquals(0, page(web).getLog());

        MainActivity main = launch();
        clickTab(main, 4);
        drainStarted();
        tab(main, 4).requireView().findViewById(R.id.ll_favorite).performClick();
        // Without a session, both entries fire the intent with the action "action.to.login"
        // instead of opening the collection or trace page.
        assertEquals("action.to.login", describe(next()));
        tab(main, 4).requireView().findViewById(R.id.ll_footprint).performClick();
        assertEquals("action.to.login", describe(next()));
    }

    /** An order page's 再次购买: the order's goods go into the cart, which opens with them ticked. */
    @Test
    @Config(application = LoggedIn.class)
    public void buyingAnOrderAgainPutsItsGoodsInTheCartAndTicksThem() throws Exception {
        Bundle order = new Bundle();
        order.putString("URL", H5Url.ORDER_DETAIL);
        order.putString("ORDER_ID", "SO202612140007");
        CommonWebActivity web = start(new Intent(app(), CommonWebActivity.class).putExtras(order), CommonWebActivity.class);
        runFor(300);

        // buyAgain sends every line of ORDER to the batch add route, then opens the cart once that
        // call succeeds.
        js(web, p -> p.buyAgain(ORDER));
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // The first recorded call to the batch add route; its JSON body holds the lines under
        // orderShopCarts.
        List<Object> lines = server().calls(WebBridgeRoutes.BATCH_ADD).get(0).json().getJSONArray("orderShopCarts");
        assertEquals(2, lines.size());
        assertEquals("SKU10002-2", ((JSONObject) lines.get(0)).getString("skuCode"));
        // refMemberId is not in ORDER; it is filled in from the session's member, 1001.
        assertEquals("1001", ((JSONObject) lines.get(0)).getString("refMemberId"));
        Intent open = next();
        assertEquals(ShopCartActivity.class.getName(), open.getComponent().getClassName());

        ShopCartActivity cart = start(open, ShopCartActivity.class);
        RecyclerView list = (RecyclerView) on(cart, R.id.recyclerView);
        // The cart ends up with four entries, more than the order's two lines, so the test waits
        // for that exact size before reading them.
        runUntil(() -> list.getAdapter() != null && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 4);
        List<String> ticked = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            MultipleItemEntity entry = (MultipleItemEntity) o;
            if (entry.getField(MultipleFields.IS_SELECTED)) ticked.add(entry.getField(MultipleFields.SKU_CODE) + "×" + entry.getField(MultipleFields.COUNT));
        }
        // Only the order's two SKUs are ticked. SKU10002-2 shows ×3 although the order asked for
        // 2, so the count shown is the cart's count after the add, not the order's number.
        assertEquals(Arrays.asList("SKU10002-2×3", "SKU10005-1×1"), ticked);
    }

    /** The real-name page's 上传身份证: a picture from the album is uploaded and its address handed to the page. */
    @Test
    @Config(application = LoggedIn.class)
    public void anIdCardPictureFromTheAlbumIsUploadedAndHandedToThePage() throws Exception {
        // Without the storage permission granted, the album choice would not go on to the picker.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CommonWebActivity web = open(H5Url.BASE_URL + "/#/my/realName");
        // "2" is passed as the page gives it for the upload call.
        page(web).uploadIdPositive("2");
        runUntil(() -> shownView(web, R.id.tv_open_album) != null);
        shownView(web, R.id.tv_open_album).findViewById(R.id.tv_open_album).performClick();
        runFor(100);
        // The album picker was started for a result, so its intent is read from the web activity's
        // shadow and answered below.
        Intent album = shadowOf(web).getNextStartedActivityForResult().intent;

        File picture = File.createTempFile("idcard", ".png");
        // A few bytes are written so that the uploaded file is not empty.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        // PictureSelector.putIntentResult wraps the chosen media the way the picker itself would,
        // and the result is delivered to the web activity.
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        runUntil(() -> String.valueOf(shadowOf(webView(web)).getLastEvaluatedJavascript()).contains("uploadIdPositiveSuccess"));

        BackendStandIn.Call upload = server().calls(WebBridgeRoutes.UPLOAD).get(0);
        // The multipart body must name the chosen file, which shows the album's own file was
        // uploaded.
        assertTrue(upload.body.contains("filename=\"" + picture.getName() + "\""));
        String url = (String) server().store("files").get(0).get("url");
        // The page is told the stored file's url through
        // javascript:uploadIdPositiveSuccess('<url>').
        assertEquals("javascript:uploadIdPositiveSuccess('" + url + "')", shadowOf(webView(web)).getLastEvaluatedJavascript());

        // A file input of the page that takes up to three pictures: the album's two come back to it.
        runFor(1000);
        // "3" becomes the picker's maximum, which the maxSelectNum check below confirms.
        page(web).multipleUploadImg("3");
        Uri[][] chosen = new Uri[1][];
        // The file chooser callback stores the Uris it receives in chosen[0]; the params argument
        // is left null.
        shadowOf(webView(web)).getWebChromeClient().onShowFileChooser(webView(web), uris -> chosen[0] = uris, null);
        runUntil(() -> shownView(web, R.id.tv_open_album) != null);
        shownView(web, R.id.tv_open_album).findViewById(R.id.tv_open_album).performClick();
        runFor(100);
        album = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(3, PictureSelectionConfig.getInstance().maxSelectNum);
        ArrayList<LocalMedia> two = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LocalMedia m = new LocalMedia();
            // The two paths are idcard…-0.png and idcard…-1.png, made from the first file's path;
            // those files are never written.
            m.setPath(picture.getPath().replace(".png", "-" + i + ".png"));
            two.add(m);
        }
        shadowOf(web).receiveResult(album, Activity.RESULT_OK, PictureSelector.putIntentResult(two));
        runFor(100);
        assertEquals(2, chosen[0].length);
        // Each chosen path comes back to the page's file input as a file Uri, in the order the
        // picker gave them.
        assertEquals(Uri.fromFile(new File(two.get(1).getPath())), chosen[0][1]);
    }

    /** 上传身份证 by the camera: the full picture that the camera app writes is uploaded, not the thumbnail it hands back. */
    @Test
    @Config(application = LoggedIn.class)
    public void anIdCardPhotoFromTheCameraUploadsTheFullPicture() throws Exception {
        // The camera route needs the camera and both storage permissions granted.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.Capture";
        // A resolvable activity for ACTION_IMAGE_CAPTURE, so the capture intent finds a camera
        // app.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        CommonWebActivity web = open(H5Url.BASE_URL + "/#/my/realName");
        page(web).uploadIdPositive("2");
        runUntil(() -> shownView(web, R.id.tv_open_camera) != null);
        shownView(web, R.id.tv_open_camera).findViewById(R.id.tv_open_camera).performClick();
        runFor(100);
        // tv_open_camera starts CameraActivity with a plain start, not for a result.
        CameraActivity camera = start(shadowOf(web).getNextStartedActivity(), CameraActivity.class);
        runFor(100);

        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        // The full picture is expected at the file named by EXTRA_OUTPUT of the capture intent.
        File full = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(full.toPath(), new byte[4096]);
        // The camera app's result carries only an 8×8 thumbnail under "data".
        Intent thumbnail = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, thumbnail);
        runUntil(() -> String.valueOf(shadowOf(webView(web)).getLastEvaluatedJavascript()).contains("uploadIdPositiveSuccess"));

        BackendStandIn.Call upload = server().calls(WebBridgeRoutes.UPLOAD).get(0);
        assertTrue(upload.body.contains("filename=\"" + full.getName() + "\""));
        // The number of NUL characters in the body is 4096, so the full 4096-byte file was sent,
        // not the thumbnail.
        assertEquals(4096, upload.body.length() - upload.body.replace("\0", "").length());
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The stand-in's account 13800000001 is a buyer (type 1), and the My page signs out a user whose
     * cached type is above the server's: the signed-in user of these tests is that buyer.
     */
    private static void buyer() {
        LatteCache.saveUserType(1);
    }

    /** A page as a CommonWebActivity opens it: the address and the options given as true. */
    private static CommonWebActivity open(String url, String... options) throws InterruptedException {
        Bundle extras = new Bundle();
        extras.putString("URL", url);
        // Every option given becomes a true boolean extra; with none given, only URL is set.
        for (String option : options) extras.putBoolean(option, true);
        // The 300 ms run lets the page attach and load before the caller uses it.
        CommonWebActivity web = start(new Intent(app(), CommonWebActivity.class).putExtras(extras), CommonWebActivity.class);
        runFor(300);
        return web;
    }

    /**
     * Lets a test pass bridge calls that throw checked exceptions straight into js().
     */
    private interface Script {
        void run(BaseWebFragment.AndroidInterface page) throws Exception;
    }

    /** The page's script calls the bridge; what it posts to the main thread then runs. */
    private static void js(Activity web, Script script) throws Exception {
        script.run(page(web));
        // Without this run, actions the bridge posts to the main thread would not have happened
        // when the caller asserts.
        runFor(100);
    }


    private static Intent next() {
        // Takes and removes the oldest started intent not yet read, and returns null when there is
        // none.
        return shadowOf(app()).getNextStartedActivity();
    }


    /** A screen that shows one page given by the test: the hosts of the pages that nothing opens. */
    public static class Host extends ProxyActivity {
        /**
         * Static, so it must be set before each Host is started, and the last value stays until it
         * is overwritten.
         */
        static LatteFragment root;

        @Override
        public LatteFragment setRootFragment() {
            return root;
        }
    }


    /** Calls a bridge method by its name, as the page's script does (the subclasses' own methods too). */
    private static Object call(Activity activity, String name, Object... args) throws Exception {
        Object page = page(activity);
        // getMethods lists only public methods, inherited ones included. The first one matching
        // the name and argument count is used, without checking argument types.
        for (Method m : page.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                // Any exception the bridge method throws comes back wrapped in
                // InvocationTargetException.
                return m.invoke(page, args);
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The web view of the page on top. */
    /** The bridge object the app gives the page ("jxg"), as the page's script calls it. */
    private static BaseWebFragment.AndroidInterface page(Activity activity) {
        // The shadow gives back the object registered with addJavascriptInterface under "jxg".
        return (BaseWebFragment.AndroidInterface) shadowOf(webView(activity)).getJavascriptInterface("jxg");
    }

    private static WebView webView(Activity activity) {
        List<Fragment> pages = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        // Fragments are searched from the last added to the first, so a page pushed on top wins
        // over the one under it.
        for (int i = pages.size() - 1; i >= 0; i--) {
            // A fragment without a view is skipped.
            WebView web = pages.get(i).getView() == null ? null : find(pages.get(i).getView(), WebView.class);
            if (web != null) return web;
        }
        // Falls back to any WebView in the window when no fragment holds one.
        return find(activity.getWindow().getDecorView(), WebView.class);
    }



    /** The started screen and the extra that names its target ("none" when nothing started). */
    private static String describe(Intent intent) {
        if (intent == null) return "none";
        // With no component, the action is used as the name. Otherwise the package is cut from the
        // short class name, so ".web.CommonWebActivity" becomes "CommonWebActivity".
        String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
        Bundle extras = intent.getExtras();
        if (extras == null) return name;
        // Only the first key found is shown, in this order, so an intent with both URL and type
        // shows only URL.
        for (String key : new String[]{"URL", "type", "RECOMMENDED_TYPE_ID", "time"}) {
            if (extras.containsKey(key)) return name + " " + key + "=" + extras.get(key);
        }
        return name;
    }



}
