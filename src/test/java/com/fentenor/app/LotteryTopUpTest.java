/*
 * Robolectric tests that drive the phone top-up centre, the free-order lottery screens and the
 * win-calendar pages through real activities, view clicks and calls on the web pages' script
 * bridge, then check both what the screens show and what the fake server stored or received. Each
 * test enters the way a user would, from a home-page icon or the settings row, through helpers
 * that start the activity and wait with runUntil or runFor for asynchronous loads. The server's
 * stores ("orders", "prizes", "wishes", "winliRecords", "prizeSwaps") are shared JSON lists: tests
 * seed them before a screen loads and read or change them afterwards. The row helpers force a
 * measure and layout so that view holders exist before a row is read or tapped.
 */
package com.fentenor.app;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.EncryptUtils;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.lottery.activity.LotteryGoodsDetailActivity;
import com.fentenor.ec.main.lottery.activity.LotteryMainActivity;
import com.fentenor.ec.main.lottery.activity.LotteryMyPrizesActivity;
import com.fentenor.ec.main.lottery.adapter.LotteryAllPrizesRightAdapter;
import com.fentenor.ec.main.lottery.adapter.LotteryShoppingItemAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryAllPrizesRightBean;
import com.fentenor.ec.main.lottery.constant.LotteryH5Url;
import com.fentenor.ec.main.lottery.fragment.LotteryMainFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryMyFreeChargeRecordFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryPaySuccessFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryPrizesDetailFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryPrizesDetailGetRecordFragment;
import com.fentenor.ec.main.my.gift.MyGiftConfirmOrderFragment;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.pay.ConfirmPaymentFragment;
import com.fentenor.ec.pay.PaySuccessFragment;
import com.fentenor.core.app.LatteCache;
import com.fentenor.ec.main.my.settings.SettingsActivity;
import com.fentenor.ec.main.winli.WinliAddUserInfoActivity;
import com.fentenor.ec.main.winli.WinliGuideActivity;
import com.fentenor.ec.main.winli.WinliHomeWebFragment;
import com.fentenor.ec.main.winli.WinliUserGuidePopup;
import com.zhpan.bannerview.BannerViewPager;
import com.fentenor.ec.pay.ConfirmPaymentActivity;
import com.fentenor.server.AccountExtrasRoutes;
import com.fentenor.server.OrderRoutes;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.vouchercenter.VoucherCenterActivity;
import com.fentenor.ec.main.index.vouchercenter.VoucherCenterPhoneFragment;
import com.fentenor.ec.main.index.vouchercenter.VoucherCenterRecordDetailFragment;
import com.fentenor.ec.main.index.vouchercenter.VoucherCenterRecordFragment;
import com.fentenor.ec.main.lottery.activity.LotteryOpportunityActivity;
import com.fentenor.ec.main.lottery.fragment.LotteryGetRecordFragment;
import com.fentenor.server.LotteryRoutes;
import com.fentenor.server.PayRoutes;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone top-up, the free-order lottery and the win calendar, for the signed-in shopkeeper 1001. */
@Config(application = AppTestBase.LoggedIn.class)
public class LotteryTopUpTest extends AppTestBase {

    @Test
    public void aPhoneTopUpIsOrderedAnsweredUnpaidAndListedInTheRecords() throws Exception {
        // homeIcon(0) taps the first home-page icon and returns the intent that tap started; start
        // then launches that intent as the voucher centre.
        VoucherCenterActivity centre = start(homeIcon(0), VoucherCenterActivity.class);
        RecyclerView categories = (RecyclerView) on(centre, R.id.recyclerView);
        // The categories load asynchronously; clicking before both rows exist would find no view
        // holder at position 0, and click would fail on a null holder.
        runUntil(() -> rows(categories) == 2);
        click(categories, 0);
        // The phone page loads its face values after it opens, so the wait covers both the page
        // becoming the top fragment and its three value rows arriving.
        runUntil(() -> top(centre) instanceof VoucherCenterPhoneFragment && rows((RecyclerView) on(centre, R.id.rvValue)) == 3);

        // The number comes from the phone's contacts: the picked contact's first number.
        shadowOf(app()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        // Registers Contacts under the authority "test.contacts", so the data URI returned below
        // resolves to the single-row cursor that Contacts.query builds.
        Robolectric.buildContentProvider(Contacts.class).create("test.contacts");
        on(centre, R.id.ivSelectPhone).performClick();
        // Tapping the contact icon starts a pick activity for a result; no contacts app runs under
        // Robolectric, so the test takes that request and answers it itself.
        ShadowActivity.IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The path of the returned URI does not matter: Contacts answers every query with the same
        // one row.
        shadowOf(centre).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.contacts/data/7")));
        runFor(100);
        // The provider's number carries a country prefix, spaces and dashes, but the field shows
        // plain digits, so the page strips those before filling etPhone.
        assertEquals("13900000002", text(centre, R.id.etPhone));

        // Selects the second face value; it is the one whose order is checked below at a pay
        // amount of 49.8, and listed as a 50.00 top-up.
        click((RecyclerView) on(centre, R.id.rvValue), 1);
        on(centre, R.id.tvPay).performClick();
        // The payment channel cannot complete in the test, so the flow ends in a failure toast,
        // but the order is created on the server before that.
        runUntil(() -> latestToastText() != null && latestToastText().startsWith("支付失败"));

        assertEquals("支付失败>1 支付宝支付不可用", latestToastText());
        // get(0) assumes the orders store starts empty in each test, so the only order in it is
        // the one just placed.
        JSONObject order = server().store("orders").get(0);
        assertEquals("13900000002", order.getString("rechargePhone"));
        assertEquals(49.8, order.getDoubleValue("payAmount"), 0.001);
        // The pay request names the same orderId as the stored order, which ties the payment
        // attempt to this top-up.
        assertEquals(order.getString("orderId"), last(PayRoutes.ALIPAY).json().getString("orderId"));

        // The top-up's payment notice reaches the backend: the test alone sets the order paid.
        order.fluentPut("status", 5).fluentPut("payType", "2").fluentPut("payTime", "2026-12-17 09:00:00");
        ((TitleBar) on(centre, R.id.topBar)).getLeftView().performClick();
        // Waits until the back press has taken the phone page off the top before the right title
        // view is used to open the records.
        runUntil(() -> !(top(centre) instanceof VoucherCenterPhoneFragment));
        ((TitleBar) on(centre, R.id.topBar)).getRightView().performClick();
        // The record list reads the order mutated just above, so status 5 is what makes its row
        // read as a successful top-up.
        runUntil(() -> top(centre) instanceof VoucherCenterRecordFragment && rows((RecyclerView) on(centre, R.id.recyclerView)) == 1);
        View row = ((RecyclerView) on(centre, R.id.recyclerView)).getChildAt(0);
        assertEquals("话费充值50.00元", text(row, R.id.tvName));
        assertEquals("充值成功", text(row, R.id.tvStatus));
        click((RecyclerView) on(centre, R.id.recyclerView), 0);
        runUntil(() -> top(centre) instanceof VoucherCenterRecordDetailFragment);
        // The detail fragment becomes the top before its request returns; the extra wait lets its
        // fields fill.
        runFor(300);
        // The payType of "2" set on the order above is what the detail shows as its pay channel
        // name.
        assertEquals("支付宝", text(centre, R.id.tvPayChannel));
        assertEquals("13900000002", text(centre, R.id.tvPhone));
    }

    @Test
    public void aTopUpWithoutAValidNumberOrAFaceValueIsRefusedWithTheCodesMessage() throws Exception {
        VoucherCenterActivity centre = start(homeIcon(0), VoucherCenterActivity.class);
        runUntil(() -> rows((RecyclerView) on(centre, R.id.recyclerView)) == 2);
        click((RecyclerView) on(centre, R.id.recyclerView), 0);
        runUntil(() -> top(centre) instanceof VoucherCenterPhoneFragment && rows((RecyclerView) on(centre, R.id.rvValue)) == 3);

        // The page checks in a fixed order: empty number, then number format, then face value;
        // each tap stops at the first failure and toasts it, so each toast follows the input typed
        // just before.
        on(centre, R.id.tvPay).performClick();
        assertEquals("请输入手机号码", latestToastText());
        // Seven digits are not empty but fail the format check.
        type(centre, R.id.etPhone, "1390000");
        on(centre, R.id.tvPay).performClick();
        assertEquals("请输入正确的手机号码", latestToastText());
        type(centre, R.id.etPhone, "13900000002");
        on(centre, R.id.tvPay).performClick();
        assertEquals("请选择充值面额", latestToastText());
        runFor(200);
        // The wait gives any late request time to arrive; none of the three refused taps may reach
        // the recharge-confirm route.
        assertTrue(server().calls(LotteryRoutes.RECHARGE_CONFIRM).isEmpty());
    }

    @Test
    public void theChancesOverviewShowsTheChancesLeftAndWhereTheyCameFrom() throws Exception {
        // The third home-page icon opens the chances overview.
        LotteryOpportunityActivity chances = start(homeIcon(2), LotteryOpportunityActivity.class);
        // The overview's count comes from the server seed, where the welcome gift gives member
        // 1001 three chances.
        runUntil(() -> "3".equals(text(chances, R.id.tv_lottery_count)));
        assertEquals("3", text(chances, R.id.tv_lottery_count));
        assertEquals("去抽免单", text(chances, R.id.tv_goFreeofCharge));

        on(chances, R.id.tv_get_record).performClick();
        // The record of where chances came from has one row, the welcome gift, matching the count
        // of three.
        runUntil(() -> top(chances) instanceof LotteryGetRecordFragment && rows((RecyclerView) on(chances, R.id.recyclerView)) == 1);
        View row = ((RecyclerView) on(chances, R.id.recyclerView)).getChildAt(0);
        assertEquals("新人礼 免费抽免单机会", text(row, R.id.tv_title));
        assertEquals("获得3次", text(row, R.id.tv_number));
    }

    @Test
    public void theFreeOrderPageLeadsToAllPrizesWhereADrawSpendsChancesAndShowsInTheRecords() throws Exception {
        // lotteryMain enters through the overview's button, which opens the lottery on tab index
        // 1, the free-order web page.
        LotteryMainActivity lottery = lotteryMain();
        LotteryMainFragment home = (LotteryMainFragment) top(lottery);
        // getItemFragments follows the bottom bar's order as these tests use it: 0 shopping, 1
        // free-order web page, 2 all prizes, 3 wishes, 4 my lottery.
        View freeCharge = home.getItemFragments().get(1).requireView();
        assertEquals(LotteryH5Url.LOTTERY, shadowOf(find(freeCharge, WebView.class)).getLastLoadedUrl());

        // The web page's script calls allPrizeAction to switch to the all-prizes tab; bridge calls
        // it by reflection and waits 300 ms.
        bridge(freeCharge, "allPrizeAction");
        LatteFragment allPrizes = home.getItemFragments().get(2);
        assertFalse(allPrizes.isHidden());
        RecyclerView prizes = allPrizes.requireView().findViewById(R.id.right_recyclerView);
        // The right-hand list shows the first category's prizes; three rows are expected from the
        // seed.
        runUntil(() -> rows(prizes) == 3);
        // The soonest drawn first; the drawn one last.
        List<String> names = new ArrayList<>();
        // getData reads the adapter's model list rather than views, so the order check does not
        // depend on which rows are laid out.
        for (LotteryAllPrizesRightBean p : ((LotteryAllPrizesRightAdapter) prizes.getAdapter()).getData()) names.add(p.name);
        assertEquals(Arrays.asList("蓝牙耳机 降噪版", "电动牙刷 声波", "智能手环 运动款"), names);

        // Tapping draw on the first prize opens a count popup, found by its et_count field; it is
        // ready once it shows the three chances left.
        rowView(prizes, 0).findViewById(R.id.tv_lottery).performClick();
        runUntil(() -> shownView(lottery, R.id.et_count) != null && "3次".equals(text(shownView(lottery, R.id.et_count), R.id.tv_lottery_count)));
        View draw = shownView(lottery, R.id.et_count);
        // The prize has five places still open, a separate limit from the member's three chances.
        assertEquals("剩余5人次", text(draw, R.id.tv_remain_count));
        // The count starts at zero: two taps on plus make it 2, which is the swapNum the SWAP body
        // below carries.
        draw.findViewById(R.id.fl_plus).performClick();
        draw.findViewById(R.id.fl_plus).performClick();
        draw.findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> successPopup(lottery) != null);

        assertEquals("已消耗2次免费抽免单机会你可在（抽免单记录）中查看抽免单记录", text(successPopup(lottery), R.id.tv_content));
        // The SWAP body is a JSON array of prizeId and swapNum pairs; from this popup the prizeId
        // is sent as a string.
        assertEquals("[{\"prizeId\":\"6101\",\"swapNum\":2}]", last(LotteryRoutes.SWAP).body);
        successPopup(lottery).findViewById(R.id.tv_confirm).performClick();
        // Lets the popup close and the page settle before the record page is opened from the web
        // page.
        runFor(400);
        // prizeRecordAction is the page script's call that pushes the member's free-order record
        // fragment.
        bridge(freeCharge, "prizeRecordAction");
        runUntil(() -> top(lottery) instanceof LotteryMyFreeChargeRecordFragment && rows((RecyclerView) on(lottery, R.id.recyclerView)) == 1);
        View record = rowView((RecyclerView) on(lottery, R.id.recyclerView), 0);
        assertEquals("蓝牙耳机 降噪版", text(record, R.id.tv_title));
        // The record counts the 2 places taken by the draw above.
        assertEquals("您已参与2人次", text(record, R.id.tv_join_num));

        // 加注 on the record spends the chance left on the same prize.
        record.findViewById(R.id.tv_additional).performClick();
        // Three chances minus the two spent leave one, so the add-more popup shows 1.
        runUntil(() -> shownView(lottery, R.id.et_count) != null && "1次".equals(text(shownView(lottery, R.id.et_count), R.id.tv_lottery_count)));
        View more = shownView(lottery, R.id.et_count);
        // One plus tap raises the count from 0 to 1, spending the last chance.
        more.findViewById(R.id.fl_plus).performClick();
        more.findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> successPopup(lottery) != null && text(successPopup(lottery), R.id.tv_content).startsWith("已消耗1次"));
        assertEquals("[{\"prizeId\":\"6101\",\"swapNum\":1}]", last(LotteryRoutes.SWAP).body);
        assertEquals("已消耗1次免费抽免单机会你可在（抽免单记录）中查看抽免单记录", text(successPopup(lottery), R.id.tv_content));
    }

    @Test
    public void aDrawnPrizeOrOneBeyondTheChancesLeftIsRefused() throws Exception {
        LotteryMainActivity lottery = lotteryMain();
        LotteryMainFragment home = (LotteryMainFragment) top(lottery);
        bridge(home.getItemFragments().get(1).requireView(), "allPrizeAction");
        RecyclerView prizes = home.getItemFragments().get(2).requireView().findViewById(R.id.right_recyclerView);
        runUntil(() -> rows(prizes) == 3);

        // The drawn prize sorts last, at row 2; tapping it toasts at once and opens no popup.
        rowView(prizes, 2).findViewById(R.id.tv_lottery).performClick();
        assertEquals("该奖品已开奖，请选择其他奖品", latestToastText());

        // The other category: 修护精华乳 takes five draws a member, more than the three chances left.
        click(home.getItemFragments().get(2).requireView().findViewById(R.id.left_recyclerView), 1);
        // Selecting the second category on the left leaves one prize in the right-hand list.
        runUntil(() -> rows(prizes) == 1);
        rowView(prizes, 0).findViewById(R.id.tv_lottery).performClick();
        runUntil(() -> shownView(lottery, R.id.et_count) != null && "3次".equals(text(shownView(lottery, R.id.et_count), R.id.tv_lottery_count)));
        View draw = shownView(lottery, R.id.et_count);
        ((EditText) draw.findViewById(R.id.et_count)).setText("5");
        // Typing 5 is more than the three chances left, so the field is set back to 3 and the
        // limit toast shows.
        assertEquals("3", ((EditText) draw.findViewById(R.id.et_count)).getText().toString());
        assertEquals("已达到最大次数限制", latestToastText());
    }

    @Test
    public void lotteryGoodsBoughtAndPaidGiveChancesAndLeadBackToTheLottery() throws Exception {
        // Stores member 1001's pay password hash so the wallet payment at the end accepts
        // "123456".
        payPassword("123456");
        LotteryMainActivity lottery = lotteryMain();
        LotteryMainFragment home = (LotteryMainFragment) top(lottery);
        // Tab 0 is the lottery shopping page.
        clickBottomTab(lottery, 0);
        View shopping = home.getItemFragments().get(0).requireView();
        // shoppingList walks the tab's view tree to find the list by its adapter type; the wait
        // covers the two goods arriving.
        runUntil(() -> shoppingList(shopping) != null && rows(shoppingList(shopping)) == 2);
        View goods = rowView(shoppingList(shopping), 0);
        assertEquals("竹纤维抹布 十条装", text(goods, R.id.tv_title));
        assertEquals("购买此商品可获得2次免费抽免单机会", text(goods, R.id.tv_score_desc));
        // Clears earlier started intents so that the next one read is the one this tap starts.
        drainStarted();
        goods.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(LotteryGoodsDetailActivity.class.getName(), open.getComponent().getClassName());
        LotteryGoodsDetailActivity detail = start(open, LotteryGoodsDetailActivity.class);
        runFor(300);
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        // The goods page URL carries the SKU code and activityType 10.
        assertEquals(H5Url.GOODS_DETAIL + "?mainPageSkuCode=SKU10005-1&activityType=10", shadowOf(web).getLastLoadedUrl());
        // The isLucky bridge method returns 1 on this page, which marks the goods as lottery
        // goods.
        assertEquals(1, bridge(detail.getWindow().getDecorView(), "isLucky"));

        // buyNow with LUCKY_GOODS is what the page's script hands over; it starts the order
        // confirmation screen.
        bridge(detail.getWindow().getDecorView(), "buyNow", LUCKY_GOODS);
        runFor(100);
        ConfirmOrderActivity confirm = start(shadowOf(app()).getNextStartedActivity(), ConfirmOrderActivity.class);
        // Waits for the cost request, then a little longer so the page shows its totals before
        // submit is tapped.
        runUntil(() -> !server().calls(OrderRoutes.COST).isEmpty());
        runFor(300);
        on(confirm, R.id.btn_submit).performClick();
        runUntil(() -> top(confirm) instanceof ConfirmPaymentFragment && on(confirm, R.id.view_wallet_pay).getVisibility() == View.VISIBLE);
        JSONObject order = server().store("orders").get(0);
        // scoreSum 2 comes from the prizeScore of 2 in LUCKY_GOODS for one item.
        assertEquals(2, order.getIntValue("scoreSum"));
        // Submitting reaches the payment page without any call to the CONFIRM route.
        assertTrue(server().calls(OrderRoutes.CONFIRM).isEmpty());

        payByBalance(confirm, "123456");
        runUntil(() -> top(confirm) instanceof LotteryPaySuccessFragment);
        // After the balance payment the success page shows the two chances earned, and the order's
        // status becomes 2.
        assertEquals("恭喜获得2次免费抽免单机会", text(confirm, R.id.tv_lottery_count));
        assertEquals(2, order.getIntValue("status"));

        drainStarted();
        on(confirm, R.id.btn_to_lottery).performClick();
        // The screen's started activities, the latest first: the lottery over the main screen.
        Intent lotteryAgain = shadowOf(confirm).getNextStartedActivity();
        assertEquals(LotteryMainActivity.class.getName(), lotteryAgain.getComponent().getClassName());
        // Index 1 sends the lottery back to its free-order tab.
        assertEquals(1, lotteryAgain.getIntExtra("index", -1));
        // The second started intent, read after the lottery, is the action that returns to the
        // main screen.
        assertEquals("action.back.to.mainActivity", shadowOf(confirm).getNextStartedActivity().getAction());
        // The chances got: three from the welcome gift and two from these goods.
        LotteryOpportunityActivity chances = start(new Intent(app(), LotteryOpportunityActivity.class), LotteryOpportunityActivity.class);
        // Three chances from the welcome gift plus two from these goods make 5.
        runUntil(() -> "5".equals(text(chances, R.id.tv_lottery_count)));
        assertEquals("5", text(chances, R.id.tv_lottery_count));
    }

    @Test
    public void aWishRemovedLeavesTheListAndASelectedWishIsDrawn() throws Exception {
        LotteryMainActivity lottery = lotteryMain();
        LotteryMainFragment home = (LotteryMainFragment) top(lottery);
        // Tab 3 is the wish list.
        clickBottomTab(lottery, 3);
        View wishes = home.getItemFragments().get(3).requireView();
        RecyclerView list = wishes.findViewById(R.id.recyclerView);
        // Two seeded wishes and three chances left must both be shown before the test acts.
        runUntil(() -> rows(list) == 2 && "剩余3次抽免单机会".equals(text(wishes, R.id.tv_remain_num)));

        // With no wish selected, draw only toasts.
        wishes.findViewById(R.id.btn_to_draw).performClick();
        assertEquals("请选择需要抽免单的奖品", latestToastText());

        rowView(list, 0).findViewById(R.id.iv_delete).performClick();
        // The delete confirmation is found by its tv_cancel button.
        runUntil(() -> shownView(lottery, R.id.tv_cancel) != null);
        assertEquals("确定要删除该奖品吗？", text(shownView(lottery, R.id.tv_cancel), R.id.tv_content));
        shownView(lottery, R.id.tv_cancel).findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> rows(list) == 1);
        // The REMOVE_WISHES body is an array holding the id of the first row's wish.
        assertEquals("[9101]", last(LotteryRoutes.REMOVE_WISHES).body);
        assertEquals(1, server().store("wishes").size());

        // Lets the list settle after removal before its remaining row is tapped.
        runFor(400);
        rowView(list, 0).findViewById(R.id.iv_selected).performClick();
        wishes.findViewById(R.id.btn_to_draw).performClick();
        runUntil(() -> shownView(lottery, R.id.tv_cancel) != null);
        // One selected wish costs one chance, as the confirmation says.
        assertEquals("本次你将使用1次抽免单机会", text(shownView(lottery, R.id.tv_cancel), R.id.tv_content));
        shownView(lottery, R.id.tv_cancel).findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> successPopup(lottery) != null);
        // From the wish list the prizeId is sent as a number, unlike the string sent from the
        // prize popup.
        assertEquals("[{\"prizeId\":6201,\"swapNum\":1}]", last(LotteryRoutes.SWAP).body);
        assertEquals("已消耗1次免费抽免单机会你可在（抽免单记录）中查看抽免单记录", text(successPopup(lottery), R.id.tv_content));
    }

    @Test
    public void theLotteryPageRestoredKeepsItsFiveTabsAndTheOneShown() throws Exception {
        LotteryMainActivity lottery = lotteryMain();
        clickBottomTab(lottery, 3);
        // Finds the controller that started this activity in STARTED, so the activity can be
        // recreated as after a configuration change.
        org.robolectric.android.controller.ActivityController<?> turned = null;
        for (org.robolectric.android.controller.ActivityController<?> c : STARTED) if (c.get() == lottery) turned = c;
        // recreate destroys and rebuilds the activity, restoring its fragments from saved state.
        turned.recreate();
        runFor(500);
        // After recreate the controller holds the new activity instance.
        LotteryMainActivity again = (LotteryMainActivity) turned.get();
        LotteryMainFragment home = (LotteryMainFragment) top(again);
        List<androidx.fragment.app.Fragment> tabs = home.getChildFragmentManager().getFragments();
        // Exactly five tab fragments after restore: the restored ones are not joined by a second
        // set.
        assertEquals(5, tabs.size());
        // The fragment at index 3 of getItemFragments is the same restored instance held by the
        // manager.
        assertTrue(tabs.contains(home.getItemFragments().get(3)));
        assertFalse(home.getItemFragments().get(3).isHidden());

        clickBottomTab(again, 0);
        // Switching tabs after restore shows the new tab and hides the one shown before.
        assertFalse(home.getItemFragments().get(0).isHidden());
        assertTrue(home.getItemFragments().get(3).isHidden());
    }

    @Test
    public void aPrizeWonIsOrderedFromMyLotteryAndThenShowsClaimed() throws Exception {
        LotteryMainActivity lottery = lotteryMain();
        LotteryMainFragment home = (LotteryMainFragment) top(lottery);
        // Tab 4 is my lottery.
        clickBottomTab(lottery, 4);
        View mine = home.getItemFragments().get(4).requireView();
        // It shows the three chances from the welcome gift once loaded.
        runUntil(() -> "3".equals(text(mine, R.id.tv_lottery_num)));
        drainStarted();

        mine.findViewById(R.id.rl_help_center).performClick();
        // The help centre opens a web screen whose URL extra is the help-centre address.
        assertEquals(LotteryH5Url.HELP_CENTER, shadowOf(app()).getNextStartedActivity().getStringExtra("URL"));
        mine.findViewById(R.id.rl_my_prizes).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(LotteryMyPrizesActivity.class.getName(), open.getComponent().getClassName());
        LotteryMyPrizesActivity prizes = start(open, LotteryMyPrizesActivity.class);
        // Two prizes are won: row 0, not yet claimed, and row 1, already claimed.
        runUntil(() -> rows((RecyclerView) on(prizes, R.id.recyclerView)) == 2);
        assertEquals("智能手环 运动款", text(rowView((RecyclerView) on(prizes, R.id.recyclerView), 0), R.id.tv_title));

        // Tapping get on the claimed prize only toasts.
        rowView((RecyclerView) on(prizes, R.id.recyclerView), 1).findViewById(R.id.tv_get).performClick();
        assertEquals("该奖品已领取", latestToastText());
        rowView((RecyclerView) on(prizes, R.id.recyclerView), 0).findViewById(R.id.tv_get).performClick();
        // The wait needs the confirm page on top with its label and address shown and the prize
        // request made.
        runUntil(() -> top(prizes) instanceof MyGiftConfirmOrderFragment
                && "立即领取".equals(text(prizes, R.id.tv_pay_now)) && on(prizes, R.id.ll_address).getVisibility() == View.VISIBLE
                && !server().calls(AccountExtrasRoutes.PRIZE).isEmpty());
        // 立即领取 is also the label before the prize's info arrives; the page sends nothing until it has it.
        runFor(500);
        // The prize request carries activityType 3.
        assertEquals("3", last(AccountExtrasRoutes.PRIZE).json().getString("activityType"));
        on(prizes, R.id.tv_pay_now).performClick();
        // Claiming a prize goes to the success page without a payment step.
        runUntil(() -> top(prizes) instanceof PaySuccessFragment);

        JSONObject won = null;
        // Looks up the claimed prize, id 3101, in the store.
        for (JSONObject p : server().store("prizes")) if ("3101".equals(p.getString("id"))) won = p;
        // prizeStatus 2 is what makes the prize read as claimed when the list is opened again
        // below.
        assertEquals(2, won.getIntValue("prizeStatus"));
        LotteryMyPrizesActivity again = start(new Intent(app(), LotteryMyPrizesActivity.class), LotteryMyPrizesActivity.class);
        runUntil(() -> rows((RecyclerView) on(again, R.id.recyclerView)) == 2);
        rowView((RecyclerView) on(again, R.id.recyclerView), 0).findViewById(R.id.tv_get).performClick();
        assertEquals("该奖品已领取", latestToastText());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPrizesDetailPageListsItsDrawsAndMyLotteryIsSharedByItsQrCode() throws Exception {
        // Another member drew on this prize earlier.
        server().store("prizeSwaps").add(new JSONObject(true).fluentPut("id", "7001").fluentPut("memberId", "1002")
                .fluentPut("prizeId", "6101").fluentPut("swapNum", 1).fluentPut("nickname", "13800000002")
                .fluentPut("createTime", "2026-12-16 20:00:00"));
        LotteryMainActivity lottery = lotteryMain();
        LotteryMainFragment home = (LotteryMainFragment) top(lottery);
        View freeCharge = home.getItemFragments().get(1).requireView();
        // lotteryDetailAction with a prize id pushes the prize's detail page.
        bridge(freeCharge, "lotteryDetailAction", "6101");
        runUntil(() -> top(lottery) instanceof LotteryPrizesDetailFragment);
        runFor(300);
        View detail = top(lottery).requireView();
        // PRIZE_DETAIL is a format string that takes the prize id.
        assertEquals(String.format(LotteryH5Url.PRIZE_DETAIL, "6101"), shadowOf(find(detail, WebView.class)).getLastLoadedUrl());
        bridge(detail, "lotteryRecordAction");
        runUntil(() -> top(lottery) instanceof LotteryPrizesDetailGetRecordFragment && rows((RecyclerView) on(lottery, R.id.recyclerView)) == 1);
        View draw = rowView((RecyclerView) on(lottery, R.id.recyclerView), 0);
        // The nickname is masked, keeping its first three and last four digits with four asterisks
        // between.
        assertEquals("138****0002", text(draw, R.id.tv_name));
        // The draw's number is "No." followed by the swap record's id.
        assertEquals("No.7001", text(draw, R.id.tv_number));

        ((TitleBar) on(lottery, R.id.topBar)).getLeftView().performClick();
        // The title bar's back leaves the draw list; the back press after it leaves the detail
        // page for the lottery home.
        runFor(300);
        lottery.onBackPressed();
        runFor(300);
        // Tab 4 holds the share-with-friends row.
        clickBottomTab(lottery, 4);
        home.getItemFragments().get(4).requireView().findViewById(R.id.rl_share_friend).performClick();
        // The QR code is drawn after the popup shows; qr stays null until it can read a code from
        // the image.
        runUntil(() -> shownView(lottery, R.id.iv_qrcode) != null && qr(shownView(lottery, R.id.iv_qrcode).findViewById(R.id.iv_qrcode)) != null);
        View popup = shownView(lottery, R.id.iv_qrcode);
        assertNotNull("the share popup shows", popup);
        ImageView code = popup.findViewById(R.id.iv_qrcode);
        // The message includes the drawable and size so that a blank or unsized image can be told
        // apart when the check fails.
        assertEquals("the QR code shown (" + code.getDrawable() + ", " + code.getWidth() + "x" + code.getHeight() + ")",
                LotteryH5Url.LOTTERY_SHARE, qr(code));

        // 保存图片 puts the poster into the gallery and closes the popup.
        grantStorage();
        // Registers Gallery under the media store's authority, so saving the poster inserts into
        // this provider.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The poster view is taken before saving, because the popup closes once the picture is
        // saved.
        View poster = popup.findViewById(R.id.fl_content);
        // The fifth platform row is the save-picture action.
        rowView((RecyclerView) popup.findViewById(R.id.recyclerView), 4).findViewById(R.id.iv_image).performClick();
        runUntil(() -> shownView(lottery, R.id.iv_qrcode) == null);
        assertEquals("已保存到您的相册", latestToastText());
        // The saved picture must match the poster view's pixels.
        assertPictureOf(poster, savedPicture());
        // Its close button shows and closes it.
        home.getItemFragments().get(4).requireView().findViewById(R.id.rl_share_friend).performClick();
        // Opening the share row again shows a fresh popup.
        runUntil(() -> shownView(lottery, R.id.iv_qrcode) != null);
        View close = shownView(lottery, R.id.iv_qrcode).findViewById(R.id.iv_cancel);
        // The close button must be laid out and shown with a width above zero; performClick alone
        // would succeed even on a hidden view.
        assertTrue(close.getWidth() > 0 && close.isShown());
        close.performClick();
        runUntil(() -> shownView(lottery, R.id.iv_qrcode) == null);
        assertNull(shownView(lottery, R.id.iv_qrcode));
    }

    @Test
    public void theWinCalendarOpensFromSettingsWithTheUsersBridgeAndClosesOnASecondBack() throws Exception {
        // winCalendar opens the settings screen and taps its win-calendar row.
        SettingsActivity settings = winCalendar();
        View page = top(settings).requireView();
        assertEquals(H5Url.WIN_LI, shadowOf(find(page, WebView.class)).getLastLoadedUrl());
        // getMemberId returns the signed-in member's id as a string.
        assertEquals("1001", bridge(page, "getMemberId"));

        settings.onBackPressed();
        // Lets the first back press show its toast; the activity stays open.
        runFor(100);
        assertEquals("双击退出赢历", latestToastText());
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        // The second back press finishes the activity at once, with no wait.
        assertTrue(settings.isFinishing());
    }

    /** Nothing in the code opens the win calendar's user guide (its caller is an unused private method): opened directly. */
    @Test
    public void theWinCalendarsSharePopupShowsOnceADayAndSharesItsPosterAndItsUserGuideOpenedDirectly() throws Exception {
        // The share popup shows on the first opening of the day.
        SettingsActivity settings = winCalendar();
        runUntil(() -> shownView(settings, R.id.webContent) != null);
        View share = shownView(settings, R.id.webContent);
        assertNotNull(share);
        // The popup's web page is the calendar URL with useShare=true.
        assertEquals(H5Url.WIN_LI + "?useShare=true", shadowOf(find(share, WebView.class)).getLastLoadedUrl());
        assertEquals("1001", bridge(share, "getMemberId"));
        // getToken prefixes the cached access token with "bearer ".
        assertEquals("bearer " + LatteCache.getAccessToken(), bridge(share, "getToken"));
        View close = share.findViewById(R.id.ivClose);
        // The close button must have a real size and be shown before it is tapped.
        assertTrue(close.getWidth() > 0 && close.getHeight() > 0 && close.isShown());
        close.performClick();
        runUntil(() -> shownView(settings, R.id.webContent) == null);
        // Opened again the same day, the calendar shows no share popup.
        SettingsActivity again = winCalendar();
        assertNull(shownView(again, R.id.webContent));

        // The next day: 微博 needs its client.
        View weibo = nextDaysSharePopup();
        // The fourth platform needs a client that is not installed, so sharing fails with a toast.
        platform(weibo, 3).performClick();
        assertEquals("您未安装新浪微博客户端或者版本太旧，无法进行分享。", latestToastText());
        // The popup closes after the failed share.
        runUntil(() -> !weibo.isAttachedToWindow());
        assertFalse(weibo.isAttachedToWindow());
        // And the day after, 微信 gets the poster as a picture.
        installWeChat();
        // The poster is taken from the next day's popup; its root view holds the platform list.
        View poster = nextDaysSharePopup().findViewById(R.id.rlContent);
        // Platform 0 sends the poster as a picture.
        platform(poster.getRootView(), 0).performClick();
        assertWeChatGotThePictureOf(poster);

        // The guide popup is built and shown directly.
        new WinliUserGuidePopup(settings).showPopupWindow();
        runUntil(() -> shownView(settings, R.id.bannViewPager) != null);
        BannerViewPager<?, ?> guide = shownView(settings, R.id.bannViewPager).findViewById(R.id.bannViewPager);
        // The guide has three pages.
        assertEquals(3, guide.getData().size());
        // Tapping the second page leaves the guide open; tapping the last page closes it.
        clickPage(guide, 1);
        runFor(300);
        assertTrue(shownView(settings, R.id.bannViewPager) != null);
        clickPage(guide, 2);
        runUntil(() -> shownView(settings, R.id.bannViewPager) == null);
        assertTrue(shownView(settings, R.id.bannViewPager) == null);
    }

    @Test
    public void birthInfoIsSavedAndTheChosenComboOrderedAndPaidFromTheCalendarPage() throws Exception {
        // Stores the pay password hash so the combo can be paid from the wallet.
        payPassword("123456");
        SettingsActivity settings = winCalendar();
        drainStarted();
        // goAddHomeMssage with a JSON time starts the birth-info guide activity.
        bridge(top(settings).requireView(), "goAddHomeMssage", "{\"time\":\"2026-12-20\"}");
        // peekNextStartedActivity waits without consuming; getNextStartedActivity below takes the
        // intent.
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(WinliGuideActivity.class.getName(), open.getComponent().getClassName());
        WinliGuideActivity guide = start(open, WinliGuideActivity.class);
        runFor(300);

        type(guide, R.id.etName, "李雷");
        on(guide, R.id.rbWoman).performClick();
        on(guide, R.id.llDate).performClick();
        // The birth-time picker is a dialog found through shownDialog.
        runUntil(() -> shownDialog(R.id.timepicker) != null);
        // Confirms the picker's default date, which shows with a solar-calendar prefix.
        shownDialog(R.id.timepicker).findViewById(R.id.tvConfirm).performClick();
        runFor(100);
        assertTrue(text(guide, R.id.tvDate).startsWith("阳历 "));
        on(guide, R.id.llPlace).performClick();
        // The place picker is three alert dialogs in turn, province, city and district; each
        // choice opens the next, so the latest dialog is read each time after a short wait.
        for (int item : new int[]{2, 0, 1}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            runFor(100);
        }
        // Items 2, 0 and 1 of the three lists give this place.
        assertEquals("浙江省杭州市西湖区", text(guide, R.id.tvPlace));
        on(guide, R.id.tvConfirm).performClick();
        // The check popup is found by its tvBack button.
        runUntil(() -> shownView(guide, R.id.tvBack) != null);
        View check = shownView(guide, R.id.tvBack);
        assertEquals("李雷", text(check, R.id.tvName));
        // The woman option shows as female on the check popup.
        assertEquals("女", text(check, R.id.tvGender));
        check.findViewById(R.id.tvConfirm).performClick();
        // Confirming the check saves the record and shows the combo popup.
        runUntil(() -> shownView(guide, R.id.tvToPay) != null);

        JSONObject record = server().store("winliRecords").get(0);
        assertEquals("李雷", record.getString("name"));
        // The woman option is saved as gender 1.
        assertEquals(1, record.getIntValue("gender"));
        assertEquals("浙江省杭州市西湖区", record.getString("birthPlace"));
        View combos = shownView(guide, R.id.tvToPay);
        // Picks the second combo, whose pay amount is 19.9.
        click(combos.findViewById(R.id.recyclerView), 1);
        drainStarted();
        combos.findViewById(R.id.tvToPay).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent payIntent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), payIntent.getComponent().getClassName());
        JSONObject order = server().store("orders").get(0);
        assertEquals(19.9, order.getDoubleValue("payAmount"), 0.001);
        // The order links the saved record's id and the start time passed to the bridge.
        assertEquals(record.getString("id"), order.getString("winCalendarMemberRecord"));
        assertEquals("2026-12-20", order.getString("buywinCalendarStartTime"));
        // The guide finishes once payment is started.
        assertTrue(guide.isFinishing());

        ConfirmPaymentActivity pay = start(payIntent, ConfirmPaymentActivity.class);
        payByBalance(pay, "123456");
        // The payment screen finishes after a successful payment.
        runUntil(pay::isFinishing);
        assertEquals("支付成功", latestToastText());
        assertEquals(2, order.getIntValue("status"));
    }

    @Test
    public void birthInfoWithoutANameOrTheAgreementIsRefusedWithTheCodesMessage() throws Exception {
        SettingsActivity settings = winCalendar();
        drainStarted();
        bridge(top(settings).requireView(), "goAddHomeMssage", "{\"time\":\"2026-12-20\"}");
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        WinliGuideActivity guide = start(shadowOf(app()).getNextStartedActivity(), WinliGuideActivity.class);
        runFor(300);

        // The page checks the name, then the birth time, then the agreement, and toasts the first
        // one missing.
        on(guide, R.id.tvConfirm).performClick();
        assertEquals("请输入您的姓名", latestToastText());
        type(guide, R.id.etName, "李雷");
        on(guide, R.id.tvConfirm).performClick();
        assertEquals("请选择出生时间", latestToastText());
        on(guide, R.id.llDate).performClick();
        runUntil(() -> shownDialog(R.id.timepicker) != null);
        shownDialog(R.id.timepicker).findViewById(R.id.tvConfirm).performClick();
        on(guide, R.id.llPlace).performClick();
        // Picks the first item of each of the three place lists.
        for (int item : new int[]{0, 0, 0}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            runFor(100);
        }
        // With name, time and place set, this tap on the agreement leaves it unaccepted, so the
        // confirm fails at the agreement check.
        on(guide, R.id.ivAgree).performClick();
        on(guide, R.id.tvConfirm).performClick();
        assertEquals("请同意《用户协议》和《隐私政策》", latestToastText());
        runFor(200);
        // None of the refused confirms reached the save route.
        assertTrue(server().calls(LotteryRoutes.WINLI_SAVE).isEmpty());
    }

    @Test
    public void theCalendarPageBuysAComboForABirthRecordItAlreadyHasAndOpensTheInfoForm() throws Exception {
        // Seeds a birth record already owned by member 1001.
        server().store("winliRecords").add(new JSONObject(true).fluentPut("id", "5001").fluentPut("memberId", "1001")
                .fluentPut("name", "韩梅梅").fluentPut("birthPlace", "北京市北京市朝阳区"));
        SettingsActivity settings = winCalendar();
        View page = top(settings).requireView();
        drainStarted();
        // goBuyCalendar with a record id shows the combo popup over the settings screen.
        bridge(page, "goBuyCalendar", "{\"recordId\":\"5001\",\"time\":\"2026-12-21\"}");
        runUntil(() -> shownView(settings, R.id.tvToPay) != null);
        // getRecordId returns the record id passed to goBuyCalendar.
        assertEquals("5001", bridge(page, "getRecordId"));
        // Pays the combo selected by default, whose amount is 1.0.
        shownView(settings, R.id.tvToPay).findViewById(R.id.tvToPay).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets FROM_TYPE 8.
        assertEquals(8, pay.getIntExtra(ConfirmPaymentFragment.FROM_TYPE, 0));
        JSONObject order = server().store("orders").get(0);
        assertEquals("5001", order.getString("winCalendarMemberRecord"));
        assertEquals(1.0, order.getDoubleValue("payAmount"), 0.001);

        // goAddMyRecordNew starts the add-info form, passing the time as an extra.
        bridge(page, "goAddMyRecordNew", "{\"time\":\"2026-12-22\"}");
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent form = shadowOf(app()).getNextStartedActivity();
        assertEquals(WinliAddUserInfoActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("2026-12-22", form.getStringExtra("time"));
    }

    // ---------------------------------------------------------------- helpers

    /** The phone's contacts: one contact whose number is written as a phone shows it. */
    public static class Contacts extends DeviceProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the requested projection as its columns; addRow gives one value, so
            // a projection of any width other than one column makes MatrixCursor throw
            // IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"+86 139-0000-0002"});
            return cursor;
        }
    }

    /** The win calendar opened on a day after the share popup last showed: the popup. */
    private static View nextDaysSharePopup() throws InterruptedException {
        // Saves the last popup time as 86,400,000 ms (24 hours) ago, so opening the calendar
        // counts as a new day and shows the popup.
        LatteCache.saveWinliSharePopupTime(System.currentTimeMillis() - 86_400_000L);
        SettingsActivity settings = winCalendar();
        runUntil(() -> shownView(settings, R.id.webContent) != null);
        return shownView(settings, R.id.webContent);
    }

    /**
     * The platform list of a share popup; it returns the icon of the row at this index.
     */
    private static View platform(View popup, int index) {
        return rowView((RecyclerView) popup.findViewById(R.id.recyclerView), index).findViewById(R.id.ivImage);
    }

    /** The win calendar as the settings' row opens it (the My page opens the settings). */
    private static SettingsActivity winCalendar() throws InterruptedException {
        SettingsActivity settings = start(new Intent(app(), SettingsActivity.class), SettingsActivity.class);
        // Lets the settings screen load before its row is tapped.
        runFor(300);
        on(settings, R.id.tv_win_calendar).performClick();
        runUntil(() -> top(settings) instanceof WinliHomeWebFragment);
        // Lets the calendar's web page load after its fragment is on top.
        runFor(300);
        return settings;
    }

    /** The content of a shown dialog that holds this id, or null. */
    private static View shownDialog(int id) {
        // Returns the decor view of the first dialog that is showing and contains the id.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View content = dialog.getWindow().getDecorView();
            // isShowing leaves out dialogs that were shown once and are now dismissed.
            if (dialog.isShowing() && content.findViewById(id) != null) return content;
        }
        return null;
    }

    /** What the goods page hands to buyNow for lottery goods: one 竹纤维抹布 that gives two chances. */
    private static final String LUCKY_GOODS = "{\"goodsId\":10005,\"goodsName\":\"竹纤维抹布 十条装\",\"goodsAttr\":\"十条装\",\"selectedNum\":1,"
            + "\"unit\":\"包\",\"refFreightTmplId\":1,\"goodsType\":1,\"isLucky\":1,\"prizeScore\":2,"
            + "\"selectedSkuComb\":{\"skuCode\":\"SKU10005-1\",\"price\":15.9,\"stock_num\":50}}";

    /** The lottery as the chances overview's 去抽免单 opens it (the home page's 抽免单 icon). */
    private static LotteryMainActivity lotteryMain() throws Exception {
        LotteryOpportunityActivity chances = start(homeIcon(2), LotteryOpportunityActivity.class);
        runUntil(() -> "去抽免单".equals(text(chances, R.id.tv_goFreeofCharge)));
        drainStarted();
        on(chances, R.id.tv_goFreeofCharge).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        // The button opens the lottery at index 1, its free-order tab.
        assertEquals(1, open.getIntExtra("index", -1));
        LotteryMainActivity lottery = start(open, LotteryMainActivity.class);
        // Gives the lottery's tabs time to attach before tests read them.
        runFor(500);
        return lottery;
    }

    /**
     * Taps the bottom bar's child at this index and waits for the tab switch.
     */
    private static void clickBottomTab(Activity lottery, int index) throws InterruptedException {
        ((ViewGroup) lottery.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        runFor(300);
    }

    /** Calls a method of the page's bridge by its name, as the page's script does. */
    private static Object bridge(View page, String name, Object... args) throws Exception {
        // The bridge is the object registered under the name "jxg".
        Object bridge = shadowOf(find(page, WebView.class)).getJavascriptInterface("jxg");
        // Takes the first public method with this name and argument count; the choice among
        // same-count overloads follows getMethods' order.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // Lets the reflective call reach a public method of a class that is not public.
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                // Waits after each call so the page can react before the test checks it.
                runFor(300);
                return result;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The shown success popup of a draw, or null. */
    private static View successPopup(Activity activity) {
        // The delete and draw confirmations also hold tv_content, so only text starting with the
        // spent-chances words counts as the success popup.
        View root = shownView(activity, R.id.tv_content);
        return root != null && text(root, R.id.tv_content).startsWith("已消耗") ? root : null;
    }

    /** The goods list of the shopping tab's page. */
    private static RecyclerView shoppingList(View root) {
        // Depth-first search of the view tree for the list whose adapter is the shopping adapter.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof LotteryShoppingItemAdapter) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = shoppingList(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The bound row of the item at this position (after any header), laid out as on a screen. */
    private static View rowView(RecyclerView list, int position) {
        // Lays the list out at 1080 px wide and up to 1920 px tall, so rows that fit get bound
        // holders; a row below that height has none.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Header rows of a BaseQuickAdapter shift adapter positions, so the data position is
        // offset by the header count.
        int headers = list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() : 0;
        return list.findViewHolderForAdapterPosition(headers + position).itemView;
    }

    /** 1001 set this payment password earlier. */
    private static void payPassword(String password) {
        // Stores the MD5 hex of the password with "_1001" appended, in member 1001's passwords
        // entry.
        entryOf1001("passwords").put("paymentPassword", EncryptUtils.encryptMD5ToString(password + "_1001"));
    }

    /** Pays the order on the payment page from the wallet, once it shows the balance, with the pay password. */
    private static void payByBalance(Activity pay, String password) throws InterruptedException {
        // Waits until the wallet row shows the available balance, then briefly more before paying.
        runUntil(() -> on(pay, R.id.view_wallet_pay) != null && text(on(pay, R.id.view_wallet_pay), R.id.tv_desc).startsWith("可用余额"));
        runFor(300);
        on(pay, R.id.btn_pay).performClick();
        runUntil(() -> keypad() != null);
        // If the wait ended without the keypad, fails with the latest toast to show what the page
        // said instead.
        if (keypad() == null) throw new AssertionError("no pay password dialog; the page said " + latestToastText());
        enter(keypad(), password);
    }

    /** The home page's icon at this position tapped, and the screen it opens. */
    private static Intent homeIcon(int position) throws Exception {
        // Launches the main screen; the icons are in the first tab's header list.
        MainActivity main = launch();
        RecyclerView header = tab(main, 0).requireView().findViewById(R.id.header_recyclerView);
        // Waits until the header's first row holds the icon grid with more than position items.
        runUntil(() -> header.getAdapter() != null && header.getChildCount() > 0
                && header.getChildAt(0).findViewById(R.id.recyclerView) != null
                && rows(header.getChildAt(0).findViewById(R.id.recyclerView)) > position);
        drainStarted();
        RecyclerView icons = header.getChildAt(0).findViewById(R.id.recyclerView);
        // Scrolls so the icon at this position has a bound view holder.
        icons.scrollToPosition(position);
        runFor(100);
        icons.findViewHolderForAdapterPosition(position).itemView.performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    private static int rows(RecyclerView list) {
        // A null list or adapter counts as 0, so wait conditions can poll before a list loads;
        // BaseQuickAdapter counts its data only, leaving out header and footer rows.
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter() instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size()
                : list.getAdapter().getItemCount();
    }

    /** Taps the row at this position, as a finger on it does. */
    private static void click(RecyclerView list, int position) throws InterruptedException {
        // Same layout as rowView but with no header offset: position is an adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Taps the row's item view and waits for the screen to respond.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        runFor(300);
    }
}
