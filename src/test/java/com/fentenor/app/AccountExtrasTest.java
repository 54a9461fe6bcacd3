/*
 * Robolectric tests of the My tab's screens: coupons, gifts and their orders, the message centre,
 * red envelopes, the profile and the settings. Each test drives the real views by clicking them.
 * It waits with runUntil and runFor for asynchronous loads. It then checks both what the screens
 * show and what the server helper recorded, through calls, last and store. The helpers at the end
 * find lists by walking the view tree for RecyclerViews whose adapter has a given class. Most of
 * them measure and lay out a list before reading its rows.
 */
package com.fentenor.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.bean.CouponBean;
import com.fentenor.ec.main.my.coupon.MyCouponActivity;
import com.fentenor.ec.main.my.coupon.MyCouponItemAdapter;
import com.fentenor.ec.main.my.coupon.MyCouponItemNewAdapter;
import com.fentenor.ec.main.my.gift.MyGiftActivity;
import com.fentenor.ec.main.my.gift.MyGiftConfirmOrderFragment;
import com.fentenor.ec.main.my.gift.MyGiftItemAdapter;
import com.fentenor.ec.main.my.gift.MyGiftRecordFragment;
import com.fentenor.ec.main.my.gift.MyGiftRecordItemAdapter;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;
import com.fentenor.ec.main.my.message.MsgCenterAdapter;
import com.fentenor.ec.main.my.message.MsgCenterFragment;
import com.fentenor.ec.main.my.message.MsgRedEnvelopeAdapter;
import com.fentenor.ec.main.my.message.MsgRedEnvelopeFragment;
import com.fentenor.ec.main.my.message.MsgTradeAdapter;
import com.fentenor.ec.main.my.message.MsgTradeFragment;
import com.fentenor.ec.main.my.message.bean.MsgCenterBean;
import com.fentenor.ec.main.my.message.bean.MsgRedEnvelopeBean;
import com.fentenor.ec.main.my.settings.EditNameFragment;
import com.fentenor.ec.main.my.settings.EditPersonalInfoFragment;
import com.fentenor.ec.main.my.settings.FeedbackFragment;
import com.fentenor.ec.main.my.settings.SettingsActivity;
import com.fentenor.ec.main.my.settings.SettingsFragment;
import com.fentenor.ec.main.winli.WinliHomeWebFragment;
import com.fentenor.ec.pay.ConfirmPaymentFragment;
import com.fentenor.ec.pay.PaySuccessFragment;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.server.AccountExtrasRoutes;
import com.fentenor.server.AppVersionRoute;
import com.fentenor.server.PayRoutes;
import com.fentenor.server.WebBridgeRoutes;
import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the signed-in shopkeeper 1001, each from the My tab: coupons, gifts
 * and their orders, the message centre, red envelopes, the profile and the settings.
 */
@Config(application = AppTestBase.LoggedIn.class)
public class AccountExtrasTest extends AppTestBase {

    /**
     * Checks the tab titles, the unused list's contents and the member id sent. It also checks
     * that a failed pull-down leaves the loaded coupons in place.
     */
    @Test
    public void myCouponsShowEachStatusWithItsCount() throws Exception {
        View my = myTab();
        my.findViewById(R.id.ll_discount).performClick();
        MyCouponActivity coupons = startNext(MyCouponActivity.class);
        SlidingTabLayout tabs = coupons.findViewById(R.id.tabLayout);
        // The counts in brackets are added to the titles only after the load. Waiting for "(" in
        // the last title keeps the assertions below from reading bare titles.
        runUntil(() -> tabs.getTitleView(2).getText().toString().contains("("));

        assertEquals("未使用(2)", tabs.getTitleView(0).getText().toString().trim());
        assertEquals("已使用(1)", tabs.getTitleView(1).getText().toString().trim());
        assertEquals("已过期(1)", tabs.getTitleView(2).getText().toString().trim());
        // The unused ones are those the order confirmation offers.
        List<?> unused = data(coupons.getWindow().getDecorView(), MyCouponItemAdapter.class).get(0);
        // The unused list has two rows, matching the "(2)" in the first title.
        assertEquals(2, unused.size());
        assertEquals("满50减10", ((CouponBean) unused.get(0)).couponTitle);
        // The most recent coupons request carries the signed-in member's id in its JSON body.
        assertEquals("1001", last(AccountExtrasRoutes.COUPONS).json().getString("refMemberId"));

        // a pull-down that the server fails comes to an end, the coupons staying
        pullDownWhileTheServerFails(listOf(coupons.getWindow().getDecorView(), MyCouponItemAdapter.class), AccountExtrasRoutes.COUPONS);
        // The list still holds its 2 rows after the failing refresh, so an error does not clear
        // the loaded data.
        assertEquals(2, data(coupons.getWindow().getDecorView(), MyCouponItemAdapter.class).get(0).size());
    }

    /**
     * Overrides the class-level LoggedIn application with NewMember, so the app runs as a
     * different member than 1001.
     */
    @Test
    @Config(application = NewMember.class)
    public void aNewMemberHasNoneOf1001sCoupons() throws Exception {
        MainActivity main = launchToMy();
        runFor(300);
        drainStarted();
        // Tab index 4 is the My tab, the same index myTab and openProfile use.
        tab(main, 4).requireView().findViewById(R.id.ll_discount).performClick();
        MyCouponActivity coupons = startNext(MyCouponActivity.class);
        SlidingTabLayout tabs = coupons.findViewById(R.id.tabLayout);
        runUntil(() -> tabs.getTitleView(2).getText().toString().contains("("));
        // The three titles are joined with spaces into one string, so a failure shows all three
        // counts at once.
        assertEquals("未使用(0) 已使用(0) 已过期(0)", tabs.getTitleView(0).getText().toString().trim() + " "
                + tabs.getTitleView(1).getText().toString().trim() + " " + tabs.getTitleView(2).getText().toString().trim());
    }

    @Test
    public void myGiftsListPrizesByActivityAndTheRecordsTheClaimedOnes() throws Exception {
        MyGiftActivity gifts = openGifts();

        // Activity type 2 selects the first MyGiftItemAdapter list, the turntable prizes; see
        // prizes below.
        List<MyGiftBeanNewBean> wheel = prizes(gifts, 2);
        assertEquals(Arrays.asList("3001", "3002", "3003"), ids(wheel));
        RecyclerView wheelList = listOf(gifts, MyGiftItemAdapter.class, 0);
        // A RecyclerView creates child rows only after it has been measured and laid out. The 1080
        // x 3000 bounds are tall enough for every row, so getChildAt returns them.
        wheelList.measure(0, 0);
        wheelList.layout(0, 0, 1080, 3000);
        // Row 0 can still be claimed. Row 2 shows the expired mark and hides its claim button.
        assertEquals(View.VISIBLE, wheelList.getChildAt(0).findViewById(R.id.tv_get).getVisibility());
        assertEquals(View.VISIBLE, wheelList.getChildAt(2).findViewById(R.id.tv_overdue).getVisibility());
        assertEquals(View.GONE, wheelList.getChildAt(2).findViewById(R.id.tv_get).getVisibility());
        // Activity type 1, the second list, holds the single sign-in prize 3004.
        assertEquals(Collections.singletonList("3004"), ids(prizes(gifts, 1)));
        // The coupon tab lists every status under its heading.
        ((ViewPager) gifts.findViewById(R.id.viewPager)).setCurrentItem(2, false);
        // 7 rows are 3 status headings plus the 2 + 1 + 1 coupons counted under them.
        runUntil(() -> data(gifts.getWindow().getDecorView(), MyCouponItemNewAdapter.class).get(0).size() == 7);
        List<?> coupons = data(gifts.getWindow().getDecorView(), MyCouponItemNewAdapter.class).get(0);
        // headings keeps only rows of item type 1, which are the section titles.
        assertEquals(Arrays.asList("未使用(2)", "已使用(1)", "已过期(1)"), headings(coupons));

        ((TitleBar) on(gifts, R.id.topBar)).getRightView().performClick();
        // Tapping the title bar's right view opens the record fragment. The next wait makes sure
        // its list has loaded before it is measured.
        runUntil(() -> top(gifts) instanceof MyGiftRecordFragment);
        runUntil(() -> !data(top(gifts).requireView(), MyGiftRecordItemAdapter.class).get(0).isEmpty());
        RecyclerView records = listOf(top(gifts).requireView(), MyGiftRecordItemAdapter.class);
        records.measure(0, 0);
        records.layout(0, 0, 1080, 3000);
        assertEquals("纯棉毛巾 三条装 加厚", text(records.getChildAt(0), R.id.tv_goods_title));
        assertEquals("领取时间：2026.08.03", text(records.getChildAt(0), R.id.tv_get_time));
        // The records request asks for prizeStatus 2, the status a prize has once it has been
        // claimed in the claim tests below.
        assertEquals(2, last(AccountExtrasRoutes.PRIZES).json().getIntValue("prizeStatus"));
    }

    @Test
    public void aGiftWithPostageIsClaimedToTheDefaultAddressAndItsPostagePaidFromTheBalance() throws Exception {
        // Sets 1001's stored payment password, so entering the same digits on the keypad later is
        // accepted.
        payPassword("123456");
        MyGiftActivity gifts = openGifts();
        // Row 1 is prize 3002, the one with postage. The confirmation page shows the default
        // address's name and the ¥8.00 freight.
        claim(gifts, 1);
        assertEquals("张三", text(gifts, R.id.tv_name));
        assertEquals("¥8.00", text(gifts, R.id.tv_freight));
        assertEquals("立即支付", text(gifts, R.id.tv_pay_now));

        on(gifts, R.id.tv_pay_now).performClick();
        // Waits until both the payment fragment is on top and its wallet option is visible before
        // tapping pay.
        runUntil(() -> top(gifts) instanceof ConfirmPaymentFragment && on(gifts, R.id.view_wallet_pay).getVisibility() == View.VISIBLE);
        JSONObject sent = last(AccountExtrasRoutes.PRIZE_ORDER).json();
        assertEquals("3002", sent.getString("recordId"));
        assertEquals("70001", sent.getString("addressId"));
        // The order request carries the record id, the default address id and the prize's single
        // SKU.
        assertEquals("SKU10006-1", sent.getJSONArray("goods").getJSONObject(0).getString("skuCode"));
        JSONObject prize = prize("3002");
        // The prize is already marked claimed (2) when the order is placed, before the postage is
        // paid.
        assertEquals(2, prize.getIntValue("prizeStatus"));

        on(gifts, R.id.btn_pay).performClick();
        runUntil(() -> keypad() != null);
        enter(keypad(), "123456");
        runUntil(() -> top(gifts) instanceof PaySuccessFragment);

        assertTrue(top(gifts) instanceof PaySuccessFragment);
        JSONObject order = server().store("orders").get(0);
        // The paid order is the one linked to the prize through its orderId.
        assertEquals(prize.getString("orderId"), order.getString("orderId"));
        assertEquals(2, order.getIntValue("status"));
        // toPlainString prints the BigDecimal without exponent notation. 492.00 plus the ¥8.00
        // freight shown above adds up to 500.00.
        assertEquals("492.00", server().store("wallets").get(0).getBigDecimal("amount").toPlainString());
    }

    @Test
    public void aGiftWithoutPostageIsClaimedAtOnceAndLeavesTheList() throws Exception {
        MyGiftActivity gifts = openGifts();
        claim(gifts, 0);
        // Row 0 (3001) has no postage, so its button reads 立即领取 where the postage row's reads
        // 立即支付.
        assertEquals("立即领取", text(gifts, R.id.tv_pay_now));

        on(gifts, R.id.tv_pay_now).performClick();
        runUntil(() -> top(gifts) instanceof PaySuccessFragment);

        assertTrue(top(gifts) instanceof PaySuccessFragment);
        // A claim without postage still goes through the coin pay route, with the id of the order
        // the claim created.
        assertEquals(server().store("orders").get(0).getString("orderId"), last(PayRoutes.DO_COIN_PAY).json().getString("orderId"));
        assertEquals(2, server().store("orders").get(0).getIntValue("status"));
        // Prize 3001 moves from 1 to 2 on the server once it is claimed.
        assertEquals(2, prize("3001").getIntValue("prizeStatus"));
        // Pulled down again, the list no longer holds it (its own reload runs as the claim is sent).
        View page = listOf(gifts, MyGiftItemAdapter.class, 0);
        while (!(page instanceof SmartRefreshLayout)) page = (View) page.getParent();
        ((SmartRefreshLayout) page).autoRefresh();
        // The turntable list drops from 3 prizes to 2, leaving 3002 and 3003.
        runUntil(() -> prizes(gifts, 2).size() == 2);
        assertEquals(Arrays.asList("3002", "3003"), ids(prizes(gifts, 2)));
    }

    @Test
    public void aGiftIsNotClaimedWithoutAnAddress() throws Exception {
        // With no stored addresses, the confirmation page shows the add-address row instead of a
        // name.
        server().store("addresses").clear();
        MyGiftActivity gifts = openGifts();
        claim(gifts, 0);
        assertEquals(View.VISIBLE, on(gifts, R.id.ll_add_address).getVisibility());

        on(gifts, R.id.tv_pay_now).performClick();
        runFor(300);

        assertEquals("请先选择收货地址", latestToastText());
        // No order request is sent, and the prize keeps status 1 (unclaimed).
        assertTrue(server().calls(AccountExtrasRoutes.PRIZE_ORDER).isEmpty());
        assertEquals(1, prize("3001").getIntValue("prizeStatus"));
    }

    @Test
    public void aNoticeReadInTheMessageCentreLeavesTheUnreadCounts() throws Exception {
        MainActivity main = launchToMy();
        View my = tab(main, 4).requireView();
        runUntil(() -> my.findViewById(R.id.tv_unread_num).getVisibility() == View.VISIBLE);
        // The badge 4 is the sum of the unread counts asserted below: 1 + 1 + 0 + 1 + 1.
        assertEquals("4", text(my, R.id.tv_unread_num));

        my.findViewById(R.id.ll_message).performClick();
        runUntil(() -> top(main) instanceof MsgCenterFragment && !data(top(main).requireView(), MsgCenterAdapter.class).get(0).isEmpty());
        RecyclerView rows = listOf(top(main).requireView(), MsgCenterAdapter.class);
        // Each entry is category:unreadNum in list order; see unread below.
        assertEquals("[1:1, 2:1, 3:0, 4:1, 5:1]", unread(rows));
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
        // Row index 4 is category 5, whose latest notice is the earnings message.
        assertEquals("收益通知", text(rows.getChildAt(4), R.id.tv_title));
        assertEquals("您的店铺收益 12.50 元已到账。", text(rows.getChildAt(4), R.id.tv_describe));

        rows.getChildAt(4).performClick();
        runUntil(() -> top(main) instanceof MsgTradeFragment && !data(top(main).requireView(), MsgTradeAdapter.class).get(0).isEmpty());
        View trade = top(main).requireView();
        RecyclerView notices = listOf(trade, MsgTradeAdapter.class);
        notices.measure(0, 0);
        notices.layout(0, 0, 1080, 3000);
        assertEquals("收益", text(notices.getChildAt(0), R.id.tv_category));
        assertEquals(View.VISIBLE, notices.getChildAt(0).findViewById(R.id.iv_unread).getVisibility());
        notices.getChildAt(0).performClick();
        runUntil(() -> shownView(main, R.id.content) != null);

        // Opening the notice sends a mark-read request with that notice's id, 5003.
        assertEquals("5003", last(AccountExtrasRoutes.MARK_READ).param("ids"));
        assertEquals("收益到账", text(shownView(main, R.id.content), R.id.title));
        assertEquals("您的店铺收益 12.50 元已到账。", text(shownView(main, R.id.content), R.id.content));
        // The row's unread dot is hidden without reloading the list.
        assertEquals(View.GONE, notices.getChildAt(0).findViewById(R.id.iv_unread).getVisibility());
        ((TitleBar) trade.findViewById(R.id.topBar)).getLeftView().performClick();
        // Back in the centre, only category 5 drops, from 1 to 0. The wait keys on its "5:0]"
        // ending.
        runUntil(() -> top(main) instanceof MsgCenterFragment && unread(listOf(top(main).requireView(), MsgCenterAdapter.class)).endsWith("5:0]"));
        assertEquals("[1:1, 2:1, 3:0, 4:1, 5:0]", unread(listOf(top(main).requireView(), MsgCenterAdapter.class)));
        // Back on the My tab, the badge counts one less.
        ((TitleBar) top(main).requireView().findViewById(R.id.topBar)).getLeftView().performClick();
        // The My tab badge follows: 4 − 1 = 3.
        runUntil(() -> "3".equals(text(my, R.id.tv_unread_num)));
        assertEquals("3", text(my, R.id.tv_unread_num));
    }

    @Test
    public void aRedEnvelopeIsClaimedFromItsMessageAndShowsClaimed() throws Exception {
        MainActivity main = openMessages();
        RecyclerView rows = listOf(top(main).requireView(), MsgCenterAdapter.class);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
        // Row index 3 is category 4, which opens the red envelope list.
        rows.getChildAt(3).performClick();
        runUntil(() -> top(main) instanceof MsgRedEnvelopeFragment && !data(top(main).requireView(), MsgRedEnvelopeAdapter.class).get(0).isEmpty());
        RecyclerView envelopes = listOf(top(main).requireView(), MsgRedEnvelopeAdapter.class);
        envelopes.measure(0, 0);
        envelopes.layout(0, 0, 1080, 3000);
        // The three envelopes start with statuses 1, 2 and 3. The tap below on index 2 (status 3)
        // must open nothing.
        assertEquals(Arrays.asList(1, 2, 3), statuses(envelopes));

        // An expired one opens nothing.
        envelopes.getChildAt(2).performClick();
        runFor(300);
        // No request to the envelope info route is made for the expired envelope.
        assertTrue(server().calls("/blade-pay/api/redEnvelope/frontend/info").isEmpty());

        // The status 1 envelope opens the receive dialog. Tapping receive in it then shows the
        // claimed amount.
        envelopes.getChildAt(0).performClick();
        runUntil(() -> shownView(main, R.id.iv_receive) != null);
        assertEquals("关于Fentenor 小店的红包", text(shownView(main, R.id.iv_receive), R.id.tv_about_shop_name));
        shownView(main, R.id.iv_receive).findViewById(R.id.iv_receive).performClick();
        runUntil(() -> shownView(main, R.id.tv_to_use) != null);

        assertEquals("10积分", text(shownView(main, R.id.tv_to_use), R.id.tv_content));
        // Only the first envelope changes, from 1 to 2. The expired one stays at 3.
        assertEquals(Arrays.asList(2, 2, 3), statuses(envelopes));
        JSONObject claim = server().store("sentEnvelopes").get(0).getJSONArray("memberList").getJSONObject(0);
        // The member id and the quantity are joined so one assertion checks both. The quantity 10
        // matches the "10积分" shown.
        assertEquals("1001 10", claim.getString("refMemberId") + " " + claim.getString("receiveQuantity"));
        // The stand-in keeps the claim: the list read again shows it claimed.
        ((SmartRefreshLayout) top(main).requireView().findViewById(R.id.refreshLayout)).autoRefresh();
        // Waits for the second envelopes request, the refresh, then gives the adapter time to take
        // the reloaded data.
        runUntil(() -> server().calls(AccountExtrasRoutes.ENVELOPES).size() == 2);
        runFor(300);
        assertEquals(Arrays.asList(2, 2, 3), statuses(listOf(top(main).requireView(), MsgRedEnvelopeAdapter.class)));
    }

    @Test
    public void anEditedProfileWithANewAvatarShowsOnTheMyPage() throws Exception {
        // Storage and camera permissions are granted up front, so the album pick further down is
        // not stopped by a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        MainActivity main = openProfile();
        assertEquals("男", text(main, R.id.tv_sex));
        assertEquals("1990-03-07", text(main, R.id.tv_birth_date));

        on(main, R.id.tv_nickName).performClick();
        runUntil(() -> top(main) instanceof EditNameFragment);
        // Only letters, digits, underscores and Chinese stay in a nickname typed here.
        assertEquals("TestBuyer", text(main, R.id.et_nick_name));
        // The new nickname uses only Chinese characters, so it passes the filter mentioned above
        // unchanged.
        type(main, R.id.et_nick_name, "阿花");
        ((TitleBar) on(main, R.id.topBar)).getRightView().performClick();
        runUntil(() -> top(main) instanceof EditPersonalInfoFragment);
        assertEquals("阿花", text(main, R.id.tv_nickName));

        on(main, R.id.tv_change_icon).performClick();
        runUntil(() -> shownView(main, R.id.tv_open_album) != null);
        shownView(main, R.id.tv_open_album).findViewById(R.id.tv_open_album).performClick();
        runFor(100);
        pickFromAlbum(main);
        // Waits for the upload request, then a further 500 ms, so the upload's answer has been
        // handled before the profile is saved.
        runUntil(() -> !server().calls(WebBridgeRoutes.UPLOAD).isEmpty());
        runFor(500);

        ((TitleBar) on(main, R.id.topBar)).getRightView().performClick();
        runUntil(() -> !(top(main) instanceof EditPersonalInfoFragment));
        assertEquals("修改成功", latestToastText());
        // The avatar url is the one the server stored for the uploaded file. The update must send
        // that same url as headPortrait.
        String avatar = server().store("files").get(0).getString("url");
        JSONObject sent = last(AccountExtrasRoutes.UPDATE).json();
        assertEquals("阿花", sent.getString("nickName"));
        assertEquals(avatar, sent.getString("headPortrait"));
        View my = tab(main, 4).requireView();
        runUntil(() -> "阿花".equals(text(my, R.id.tv_name)));
        assertEquals("阿花", text(my, R.id.tv_name));
        // The cached avatar is updated to match as well.
        assertEquals(avatar, LatteCache.getHeadPortrait());
        // Member info is fetched at least twice, once on launch and again after the save.
        assertTrue(server().calls("/blade-member/api/getAppMemberInfo").size() >= 2);
    }

    @Test
    public void anEmptyNicknameIsRefusedWithTheCodesMessage() throws Exception {
        MainActivity main = openProfile();
        on(main, R.id.tv_nickName).performClick();
        runUntil(() -> top(main) instanceof EditNameFragment);
        // A nickname made only of spaces counts as empty.
        type(main, R.id.et_nick_name, "  ");
        ((TitleBar) on(main, R.id.topBar)).getRightView().performClick();
        runFor(300);

        assertEquals("请填写昵称", latestToastText());
        // The edit page stays open, and no update request is sent.
        assertTrue(top(main) instanceof EditNameFragment);
        assertTrue(server().calls(AccountExtrasRoutes.UPDATE).isEmpty());
    }

    @Test
    public void settingsShowTheUserAndOpenAboutFeedbackAndThePushToggleButNoEnvironmentSwitch() throws Exception {
        View my = myTab();
        my.findViewById(R.id.iv_title_setting).performClick();
        SettingsActivity settings = startNext(SettingsActivity.class);
        runFor(300);
        assertEquals("Test Buyer", text(settings, R.id.tv_name));
        // The environment switch row is hidden in this build.
        assertEquals(View.GONE, on(settings, R.id.ll_change_url).getVisibility());

        on(settings, R.id.tv_close_send).performClick();
        runUntil(() -> shownView(settings, R.id.submit) != null);
        assertEquals("确定要关闭推送吗？", text(shownView(settings, R.id.submit), R.id.content));
        shownView(settings, R.id.submit).findViewById(R.id.submit).performClick();
        // Confirming the dialog flips the toggle's label to 打开推送.
        assertEquals("打开推送", text(settings, R.id.tv_close_send));

        on(settings, R.id.tv_about).performClick();
        // The about page is opened as a new activity, with its page url in the "URL" extra.
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals(H5Url.ABOUT, about.getExtras().getString("URL"));

        on(settings, R.id.ll_version).performClick();
        runUntil(() -> shownView(settings, R.id.tv_ignore_version) != null);
        assertEquals("新版本:1.1", text(shownView(settings, R.id.tv_ignore_version), R.id.title));
        // Tapping the version row calls the version route. Its answer, version 1.1, appears as the
        // dialog's title.
        assertFalse(server().calls(AppVersionRoute.PATH).isEmpty());
        shownView(settings, R.id.tv_ignore_version).findViewById(R.id.tv_ignore_version).performClick();

        on(settings, R.id.tv_question).performClick();
        runUntil(() -> top(settings) instanceof FeedbackFragment);
        assertTrue(top(settings) instanceof FeedbackFragment);
        // Back from feedback returns to the settings fragment within the same activity.
        settings.onBackPressed();
        runUntil(() -> top(settings) instanceof SettingsFragment);

        // The win calendar asks for a second back press before it closes.
        on(settings, R.id.tv_win_calendar).performClick();
        runUntil(() -> top(settings) instanceof WinliHomeWebFragment);
        assertTrue(top(settings) instanceof WinliHomeWebFragment);
        settings.onBackPressed();
        runUntil(() -> "双击退出赢历".equals(latestToastText()));
        assertEquals("双击退出赢历", latestToastText());
        // After one back press only the toast appears, and the activity is not finishing.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void unsubscribingAsksFirstThenSignsOut() throws Exception {
        View my = myTab();
        // Opens settings through ll_setting, a second entry besides the title bar's setting icon.
        my.findViewById(R.id.ll_setting).performClick();
        SettingsActivity settings = startNext(SettingsActivity.class);
        on(settings, R.id.tv_unsubscribe).performClick();
        runUntil(() -> shownView(settings, R.id.submit) != null);
        assertEquals("您确定要注销当前账户吗？", text(shownView(settings, R.id.submit), R.id.content));

        shownView(settings, R.id.submit).findViewById(R.id.submit).performClick();
        runFor(300);

        // Confirming signs the user out and closes the settings activity.
        assertFalse(LatteCache.isLogin());
        assertTrue(settings.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The My tab of the launched app, once it shows the user. */
    private static View myTab() throws Exception {
        // Waits for "Test Buyer" to show before returning, so callers start from a loaded My tab.
        MainActivity main = launchToMy();
        View my = tab(main, 4).requireView();
        runUntil(() -> "Test Buyer".equals(text(my, R.id.tv_name)));
        drainStarted();
        return my;
    }

    /** Starts the activity the last tap asked for, as the system would. */
    private static <T extends Activity> T startNext(Class<T> type) throws InterruptedException {
        // Under Robolectric a tap only records the intent. getNextStartedActivity takes it, the
        // class is checked, and start brings the activity up, followed by 500 ms for its first
        // load.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = start(next, type);
        runFor(500);
        return activity;
    }

    /**
     * The pager is moved to page 1 and back to 0. The wait for both lists, 3 turntable prizes and
     * 1 sign-in prize, ensures both gift lists are loaded before any test reads them.
     */
    private static MyGiftActivity openGifts() throws Exception {
        myTab().findViewById(R.id.ll_gift).performClick();
        MyGiftActivity gifts = startNext(MyGiftActivity.class);
        ((ViewPager) gifts.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        runUntil(() -> prizes(gifts, 2).size() == 3 && prizes(gifts, 1).size() == 1);
        ((ViewPager) gifts.findViewById(R.id.viewPager)).setCurrentItem(0, false);
        runFor(100);
        return gifts;
    }

    /** Taps 领取 on the turntable prize at this position; waits for the confirmation page's data. */
    private static void claim(MyGiftActivity gifts, int position) throws InterruptedException {
        // The list is laid out before getChildAt(position) so that the row at that position
        // exists.
        RecyclerView list = listOf(gifts, MyGiftItemAdapter.class, 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3000);
        list.getChildAt(position).findViewById(R.id.tv_get).performClick();
        // Waits for both the confirmation fragment and the prize request. The 500 ms that follow
        // let its answer fill the page.
        runUntil(() -> top(gifts) instanceof MyGiftConfirmOrderFragment && !server().calls(AccountExtrasRoutes.PRIZE).isEmpty());
        runFor(500);
    }

    /** The message centre opened from the My tab, with its rows loaded. */
    private static MainActivity openMessages() throws Exception {
        MainActivity main = launchToMy();
        tab(main, 4).requireView().findViewById(R.id.ll_message).performClick();
        runUntil(() -> top(main) instanceof MsgCenterFragment && !data(top(main).requireView(), MsgCenterAdapter.class).get(0).isEmpty());
        return main;
    }

    /** The profile page opened by tapping the avatar on the My tab, once it has loaded. */
    private static MainActivity openProfile() throws Exception {
        MainActivity main = launchToMy();
        View my = tab(main, 4).requireView();
        runUntil(() -> "Test Buyer".equals(text(my, R.id.tv_name)));
        my.findViewById(R.id.iv_avatar).performClick();
        runUntil(() -> top(main) instanceof EditPersonalInfoFragment && "Test Buyer".equals(text(main, R.id.tv_nickName)));
        assertEquals("Test Buyer", text(main, R.id.tv_nickName));
        return main;
    }

    /** The prizes listed on the gift page of this activity type (2 turntable, 1 sign-in). */
    @SuppressWarnings("unchecked")
    private static List<MyGiftBeanNewBean> prizes(FragmentActivity gifts, int activityType) {
        // Index 0 is the turntable list and 1 the sign-in list. When the second list is not there
        // yet, an empty list is returned, so the waits above do not throw.
        List<List<?>> lists = data(gifts.getWindow().getDecorView(), MyGiftItemAdapter.class);
        int index = activityType == 2 ? 0 : 1;
        return lists.size() > index ? (List<MyGiftBeanNewBean>) lists.get(index) : Collections.emptyList();
    }

    private static List<String> ids(List<MyGiftBeanNewBean> prizes) {
        List<String> ids = new ArrayList<>();
        // Collects the prize ids in list order for comparison against expected lists.
        for (MyGiftBeanNewBean p : prizes) ids.add(p.id);
        return ids;
    }

    private static List<String> headings(List<?> rows) {
        List<String> titles = new ArrayList<>();
        for (Object row : rows) {
            // Rows of item type 1 are the section headings. Their TITLE field holds text such as
            // 未使用(2).
            if (((MultipleItemEntity) row).getItemType() == 1) titles.add(((MultipleItemEntity) row).getField(MultipleFields.TITLE));
        }
        return titles;
    }

    /** category:unreadNum of each row of the message centre. */
    private static String unread(RecyclerView rows) {
        List<String> out = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows that are not laid out still
        // count.
        for (Object row : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            out.add(((MsgCenterBean) row).category + ":" + ((MsgCenterBean) row).unreadNum);
        }
        return out.toString();
    }

    private static List<Integer> statuses(RecyclerView envelopes) {
        List<Integer> out = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) envelopes.getAdapter()).getData()) out.add(((MsgRedEnvelopeBean) row).status);
        return out;
    }

    private static JSONObject prize(String id) {
        for (JSONObject p : server().store("prizes")) {
            // Looks the prize up in the server's prizes store by id. It returns null when no prize
            // has that id.
            if (p.getString("id").equals(id)) return p;
        }
        return null;
    }

    /** The data of every list under the view whose adapter is of this type, in view order. */
    private static List<List<?>> data(View root, Class<?> adapter) {
        List<List<?>> out = new ArrayList<>();
        for (RecyclerView list : lists(root, adapter)) out.add(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData());
        // An empty list is added when no list matches, so callers can always call get(0), for
        // example inside runUntil before the list exists.
        if (out.isEmpty()) out.add(Collections.emptyList());
        return out;
    }

    private static RecyclerView listOf(View root, Class<?> adapter) {
        // Throws IndexOutOfBoundsException when no list under root has that adapter type.
        return lists(root, adapter).get(0);
    }

    private static RecyclerView listOf(Activity activity, Class<?> adapter, int index) {
        return lists(activity.getWindow().getDecorView(), adapter).get(index);
    }

    private static List<RecyclerView> lists(View root, Class<?> adapter) {
        List<RecyclerView> out = new ArrayList<>();
        // Walks the tree depth first, checking the view itself before its children, so lists come
        // back in view order.
        if (root instanceof RecyclerView && adapter.isInstance(((RecyclerView) root).getAdapter())) out.add((RecyclerView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(lists(((ViewGroup) root).getChildAt(i), adapter));
        }
        return out;
    }

    /** 1001 set this payment password earlier. */
    private static void payPassword(String password) {
        // Stores the MD5 hex of the password with "_1001" appended under member 1001's passwords
        // entry.
        entryOf1001("passwords").put("paymentPassword", EncryptUtils.encryptMD5ToString(password + "_1001"));
    }
}
