/*
 * Robolectric tests launch the main screen against the test server and check where the home tab's
 * icons, banners, feed and popups lead, reducing each started intent to a short string with
 * describe. Tests override a server route with server().on before launch, and read server().calls
 * to check the parameters the app sent. Clipboard text set before launch, or before a pause and
 * resume, drives the share-password popup. Feed and header contents are compared as lists of
 * adapter item types.
 */
package com.fentenor.app;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.main.index.GeneralDragAndDropLayout;
import com.fentenor.ec.main.index.HomeAdvertisingPop;
import com.fentenor.ec.main.index.IndexFragment;
import com.fentenor.ec.main.shopkeeper.fragment.pop.WithdrawHintPop;
import com.fentenor.ec.main.view.SupplementaryMaterialPop;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.RedrainRoute;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page, its routing and its popups. */
public class HomeTest extends AppTestBase {

    @Test
    @Config(application = LoggedIn.class)
    public void eachHomeIconOpensItsTarget() throws Exception {
        MainActivity main = launch();
        RecyclerView header = tab(main, 0).requireView().findViewById(R.id.header_recyclerView);
        runUntil(() -> icons(header) != null);
        RecyclerView icons = icons(header);
        // Clears intents started while the home loads, so each click below yields only its own
        // intent.
        drainStarted();

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < icons.getAdapter().getItemCount(); i++) {
            // Each icon is scrolled into view and given time to bind before its holder is clicked.
            icons.scrollToPosition(i);
            runFor(100);
            icons.findViewHolderForAdapterPosition(i).itemView.performClick();
            // Hotel and recharge ask the server for the partner's page first; the last icon opens nothing.
            if (i < icons.getAdapter().getItemCount() - 1) runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
            else runFor(1000);
            // describe turns a null intent into "none", which is what the last icon gives.
            opened.add(describe(shadowOf(app()).getNextStartedActivity()));
        }
        // The server URL ends in a slash; stripping it lets host + "/h5/..." join with a single
        // slash.
        String host = server().url().replaceFirst("/$", "");
        // One entry per icon, in adapter order.
        assertEquals(Arrays.asList(
                "VoucherCenterActivity", "FortuneActivity", "LotteryOpportunityActivity",
                "SortGoodsSubListActivity BRAND_ID=1", "SortGoodsListActivity DATA_ID=11",
                "CommonWebActivity URL=" + host + "/h5/topic/spring", "WebGoodsDetailActivity GOODS_ID=10001",
                "CommonWebActivity URL=" + H5Url.AD_LIST + "508?refType=2", "SortGoodsSubListActivity RECOMMENDED_TYPE_ID=11",
                "CommonWebActivity URL=" + host + "/h5/xiecheng/hotel", "CommonWebActivity URL=" + host + "/h5/ugali/recharge",
                "LiveHomeActivity", "none"), opened);
    }

    @Test
    public void theSplashAdAndTheHomeBannersRouteByTheirType() throws Exception {
        returningUser();
        MainActivity main = launch();
        BannerViewPager<?, ?> ad = main.findViewById(R.id.banner_advertising);
        drainStarted();

        // Page 0 of the splash ad opens a goods page, and its click is counted by a separate
        // request.
        clickPage(ad, 0);
        assertEquals("WebGoodsDetailActivity GOODS_ID=10001", describe(shadowOf(app()).getNextStartedActivity()));
        // The count request is sent in the background, so the test polls for it before reading its
        // id.
        runUntil(() -> !server().calls("/blade-operate/api/appAdvertising/count").isEmpty());
        assertEquals("9001", server().calls("/blade-operate/api/appAdvertising/count").get(0).param("id"));
        // Skipping the splash ad reveals the home tab, whose banner then loads three pages.
        main.findViewById(R.id.tv_skip).performClick();
        BannerViewPager<?, ?> banner = tab(main, 0).requireView().findViewById(R.id.banner_viewPager);
        runUntil(() -> banner.getData().size() == 3);
        // Pages 1 and 2 of the banner route to a category list and a brand list by their type.
        clickPage(banner, 1);
        assertEquals("SortGoodsListActivity DATA_ID=11", describe(shadowOf(app()).getNextStartedActivity()));
        clickPage(banner, 2);
        assertEquals("SortGoodsSubListActivity BRAND_ID=1", describe(shadowOf(app()).getNextStartedActivity()));
    }

    /** The home's pictures come through Fresco: the stand-in's nav_1 to nav_5 for the icons in turn, goods_1 for the first goods card. */
    @Test
    @Config(application = LoggedIn.class)
    public void theHomeIconsAndGoodsCardsShowTheirPictures() throws Exception {
        MainActivity main = launch();
        RecyclerView header = tab(main, 0).requireView().findViewById(R.id.header_recyclerView);
        // Six colours: the first five icons in turn, then the first goods card.
        List<Integer> colours = Arrays.asList(0xfff7b500, 0xffe02020, 0xff2aae67, 0xff8e44ad, 0xff16a085, 0xffef9a9a);
        // Pictures load in the background, so the list is polled until it matches.
        runUntil(() -> colours.equals(pictures(header)));
        assertEquals(colours, pictures(header));

        // the system running short of memory empties the pictures' memory cache
        com.facebook.imagepipeline.cache.CountingMemoryCache<?, ?> cache =
                com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getEncodedCountingMemoryCache();
        // The encoded memory cache must hold entries before the trim, or the drop to zero would
        // show nothing.
        assertTrue(cache.getCount() > 0);
        app().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        assertEquals(0, cache.getCount());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theFeedFillsOnceRefreshesWithoutRepeatsAndPagesToTheEnd() throws Exception {
        MainActivity main = launch();
        View home = tab(main, 0).requireView();
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        RecyclerView header = home.findViewById(R.id.header_recyclerView);
        // The first load gives four type-16 items in the feed and four sections in the header.
        runUntil(() -> recommended(feed) == 4 && header.getAdapter() != null && header.getAdapter().getItemCount() == 4);

        assertEquals(Arrays.asList(13, 14, 14, 6, 8, 9, 9, 17, 16, 16, 16, 16), types(feed));
        assertEquals(Arrays.asList(25, 19, 23, 24), types(header));
        assertEquals(3, ((android.view.ViewGroup) home.findViewById(R.id.marquee_view)).getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_unread_num).getVisibility());

        ((SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        // A refresh makes the second request to the listing route.
        runUntil(() -> server().calls("/blade-operate/recommended/frontend/listPageAddAdvertising").size() == 2);
        runFor(1500);
        // After the refresh the types match the first load: the list is replaced, not appended to.
        assertEquals(Arrays.asList(13, 14, 14, 6, 8, 9, 9, 17, 16, 16, 16, 16), types(feed));

        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        // Scrolling to the end loads page 2, taking the type-16 count from 4 to 7.
        runUntil(() -> recommended(feed) == 7);
        assertEquals("2", last("/blade-operate/recommended/frontend/listPageAddAdvertising").param("current"));
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        runFor(1000);
        // Once the end is reached, scrolling again loads nothing: three listing calls in all, the
        // first load, the refresh and page 2.
        assertEquals(7, recommended(feed));
        assertEquals(3, server().calls("/blade-operate/recommended/frontend/listPageAddAdvertising").size());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void afterTheSplashAdTheHomeShowsItsAdPopupAndTheSignInReminder() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.tv_skip).performClick();
        // After the splash ad, the shop-owner ad popup and the sign-in reminder are both shown.
        runUntil(() -> shownView(main, R.id.img_shop_owner) != null && shownView(main, R.id.tv_confirm) != null);
        drainStarted();

        shownView(main, R.id.img_shop_owner).findViewById(R.id.img_shop_owner).performClick();
        assertEquals("CommonWebActivity URL=" + host() + "/#/activity/6001", describe(shadowOf(app()).getNextStartedActivity()));
        View reminder = shownView(main, R.id.tv_confirm);
        assertEquals("签到提醒", text(reminder, R.id.tv_content));
        reminder.findViewById(R.id.tv_confirm).performClick();
        assertEquals("CommonWebActivity URL=" + H5Url.SIGN_GIFT, describe(shadowOf(app()).getNextStartedActivity()));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void aRunningRedEnvelopeRainOpensFromItsEntry() throws Exception {
        // The route answers with a start one minute in the past, so the rain is running when the
        // home asks.
        server().on(RedrainRoute.PATH, call -> RedrainRoute.answer(server(), System.currentTimeMillis() - 60_000));
        MainActivity main = launch();
        runUntil(() -> main.findViewById(R.id.relativelayout) != null
                && "活动进行中".equals(((TextView) main.findViewById(R.id.tv_activity)).getText().toString()));
        drainStarted();

        main.findViewById(R.id.img_bg).performClick();
        // The background picture URL is passed through Uri.encode as a query parameter.
        assertEquals("CommonWebActivity URL=" + H5Url.RED_PACKRAIN + "7001?backgroudImageUrl=" + Uri.encode(host() + "/files/home/ad_1.png"),
                describe(shadowOf(app()).getNextStartedActivity()));
    }

    @Test
    public void aSharePasswordOnTheClipboardOpensItsGoods() throws Exception {
        returningUser();
        // The encoded text's three underscore-separated parts come back below as GOODS_ID 2002,
        // ACTIVITY_ID 3001 and SKU_CODE SKU2002A.
        copy(sharePassword("tkl2002_3001_SKU2002A"));
        MainActivity main = launch();

        runUntil(() -> shownView(main, R.id.tv_details) != null
                && "手工红糖姜茶".equals(text(shownView(main, R.id.tv_details), R.id.tv_goods)));
        View popup = shownView(main, R.id.tv_details);
        assertEquals("¥29.9", text(popup, R.id.tv_marketPrice));
        // The popup fills from a goods detail request for the id in the password.
        assertEquals("2002", server().calls("/blade-goods/goodsinfo/frontend/all/detail").get(0).param("id"));
        drainStarted();

        popup.findViewById(R.id.tv_details).performClick();
        Intent goods = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(2002L, goods.getLongExtra("GOODS_ID", 0));
        assertEquals(3001L, goods.getLongExtra("ACTIVITY_ID", 0));
        assertEquals("SKU2002A", goods.getStringExtra("SKU_CODE"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void aSharePasswordShowsOnceAndNeverTheUsersOwn() throws Exception {
        returningUser();
        String own = Base64.encodeToString("tkl2001".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The same text stored in LatteCache marks the password as the user's own, so the home
        // shows no popup for it.
        LatteCache.setClipboard(own);
        copy("有机高山绿茶礼盒" + own + "$ 打开看看");
        MainActivity main = launch();
        runFor(500);
        assertNull(shownView(main, R.id.tv_details));

        copy(sharePassword("tkl2002"));
        // Pausing and resuming the last started activity makes the home read the clipboard again.
        STARTED.get(STARTED.size() - 1).pause().resume();
        runUntil(() -> shownView(main, R.id.tv_details) != null);
        shownView(main, R.id.tv_details).findViewById(R.id.img_shutdown).performClick();
        runFor(600);
        // Closed once, the same password is not shown again after the next resume.
        STARTED.get(STARTED.size() - 1).pause().resume();
        runFor(500);
        assertNull(shownView(main, R.id.tv_details));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void aRainNotStartedYetCountsDownAndListsItsRounds() throws Exception {
        MainActivity main = launch();
        runUntil(() -> main.findViewById(R.id.relativelayout) != null);
        // A rain not yet running hides the running label.
        assertEquals(View.GONE, main.findViewById(R.id.tv_activity).getVisibility());

        main.findViewById(R.id.img_bg).performClick();
        runUntil(() -> shownView(main, R.id.line_go) != null);
        View rounds = shownView(main, R.id.line_go);
        rounds.findViewById(R.id.frameLayout).performClick();
        // A tap on a round outside the running time only toasts.
        assertEquals("不在活动范围!", latestToastText());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void aShopkeeperWithMoneyToWithdrawIsSentToTheStore() throws Exception {
        // With this answer from isClose, the home shows the withdraw popup.
        server().on("/blade-operate/api/isClose", call -> BackendStandIn.response(999, "店铺已关闭，请提现", null));
        MainActivity main = launch();
        runUntil(() -> shownView(main, R.id.ivWithdraw) != null);
        drainStarted();

        shownView(main, R.id.ivWithdraw).findViewById(R.id.ivWithdraw).performClick();
        assertEquals("MyStoreActivity", describe(shadowOf(app()).getNextStartedActivity()));
        runFor(600);
        // The tap also closes the popup.
        assertNull(shownView(main, R.id.ivWithdraw));
    }

    /** Nothing in the code opens these: the shop-owner prompt, two shop popups and the turntable float. */
    @Test
    public void theHomePiecesNothingOpensWorkWhenOpenedDirectly() throws Exception {
        returningUser();
        MainActivity main = launch();
        IndexFragment index = (IndexFragment) tab(main, 0);
        drainStarted();

        HomeAdvertisingPop shopOwner = new HomeAdvertisingPop(main);
        // Status -1 is the value under test here; the supplementary popup below adds it to the
        // form URL as applyStatus.
        shopOwner.setShopData(index, server().url() + "files/home/ad_1.png", -1);
        shopOwner.showPopupWindow();
        runUntil(() -> shownView(main, R.id.img_shop_owner) != null);
        shownView(main, R.id.img_shop_owner).findViewById(R.id.img_shop_owner).performClick();
        assertEquals("CommonWebActivity URL=" + H5Url.APPLY_FORM, describe(shadowOf(app()).getNextStartedActivity()));

        new XPopup.Builder(main).asCustom(new SupplementaryMaterialPop(index, "-1")).show();
        runUntil(() -> shownView(main, R.id.confirm) != null);
        shownView(main, R.id.confirm).findViewById(R.id.confirm).performClick();
        assertEquals("CommonWebActivity URL=" + H5Url.APPLY_FORM + "?applyStatus=-1", describe(shadowOf(app()).getNextStartedActivity()));

        new WithdrawHintPop(main).showPopupWindow();
        runUntil(() -> shownView(main, R.id.tvYes) != null);
        shownView(main, R.id.tvYes).findViewById(R.id.tvYes).performClick();
        assertEquals("ServiceWalletActivity", describe(shadowOf(app()).getNextStartedActivity()));

        GeneralDragAndDropLayout turntable = new GeneralDragAndDropLayout(main);
        turntable.setContext(index);
        // The float is given time after setContext before the click is checked.
        runFor(1100);
        turntable.performClick();
        assertEquals("CommonWebActivity URL=" + H5Url.BIG_ROTATE, describe(shadowOf(app()).getNextStartedActivity()));
    }

    // ---------------------------------------------------------------- helpers

    /** Template H's icon row, the first section of the feed's header, once it is bound. */
    private static RecyclerView icons(RecyclerView header) {
        // Null until the header has an adapter and a child, so runUntil can poll it.
        if (header.getAdapter() == null || header.getChildCount() == 0) return null;
        RecyclerView row = header.getChildAt(0).findViewById(R.id.recyclerView);
        return row != null && row.getAdapter() != null && row.getAdapter().getItemCount() > 0 ? row : null;
    }

    /** The colours amid the pictures of the first five home icons and the first goods card (0 while one shows none). */
    private static List<Integer> pictures(RecyclerView header) {
        List<Integer> colours = new ArrayList<>();
        RecyclerView icons = icons(header);
        // Reads the first five icon pictures in order; a null row adds none.
        for (int i = 0; icons != null && i < 5; i++) colours.add(picture(icons.getChildAt(i).findViewById(R.id.iv_image)));
        // The goods card picture is added only when it is inside the header.
        if (header.findViewById(R.id.iv_goods_image) != null) colours.add(picture(header.findViewById(R.id.iv_goods_image)));
        return colours;
    }

    /** The started screen and the extra that names its target ("none" when nothing started). */
    private static String describe(Intent intent) {
        if (intent == null) return "none";
        String name = intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
        android.os.Bundle extras = intent.getExtras();
        if (extras == null) return name;
        // Keys are tried in this order and the first present one is used, so an intent with URL
        // shows only URL.
        for (String key : new String[]{"URL", "GOODS_ID", "BRAND_ID", "DATA_ID", "RECOMMENDED_TYPE_ID"}) {
            if (extras.containsKey(key)) return name + " " + key + "=" + extras.get(key);
        }
        return name;
    }


    /** How many recommended goods and ad cards (type 16) the feed holds. */
    private static int recommended(RecyclerView feed) {
        if (feed.getAdapter() == null) return 0;
        int n = 0;
        // Counts items of type 16 among the feed's adapter types.
        for (int type : types(feed)) if (type == 16) n++;
        return n;
    }


    /** A share password as another user's app copies it: a title, the goods in Base64, then "$". */
    private static String sharePassword(String goods) {
        // The goods text is encoded without line wraps and closed by "$", between a title and a
        // call to open the app.
        return "好物分享" + Base64.encodeToString(goods.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "$ 打开App查看";
    }

    /**
     * Sets the clipboard as plain text with no label, as the share-password check reads it.
     */
    private static void copy(String text) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
    }



}
