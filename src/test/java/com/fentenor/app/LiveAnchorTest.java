/*
 * Robolectric tests drive the anchor's live-room flows from the member's side against an
 * in-process server whose stores and call log the assertions read. Most tests first seed the
 * stores through room or paidDeposit. They then reach the room list with myRooms, tap through the
 * pages and check both what is on screen and which routes were called with which parameters.
 * Replies and fragment transactions finish on later looper turns, so each step waits with runUntil
 * or runFor before it reads the result. Activities started by a tap are not launched by
 * Robolectric: each test reads the started intent, asserts its target and extras, and starts it by
 * hand with start.
 */
package com.fentenor.app;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.LivePushRoomInfo;
import com.fentenor.app.live.dialog.DepositDialogFragment;
import com.fentenor.app.live.ui.livecreate.LiveAdminFragment;
import com.fentenor.app.live.ui.livecreate.LiveCreateContentIntroductionFragment;
import com.fentenor.app.live.ui.livecreate.LiveCreateFragment;
import com.fentenor.app.live.ui.livecreate.LiveCreateListActivity;
import com.fentenor.app.live.ui.livecreate.LiveHeartActivity;
import com.fentenor.app.live.ui.livecreate.LiveMoneyFragment;
import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.main.live.LiveAuthWebFragment;
import com.fentenor.ec.main.live.LivePlayListWebFragment;
import com.fentenor.ec.pay.ConfirmPaymentActivity;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.web.WebRouteActivity;
import com.blankj.utilcode.util.EncryptUtils;
import com.fentenor.core.ui.view.PayPassView;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.LiveAnchorRoutes;
import com.fentenor.server.PayRoutes;
import com.fentenor.server.WebBridgeRoutes;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's room list from My › open live, creating a room with its form, the warm-up page
 * that starts the broadcast, the deposit, and the anchor H5 pages nothing opens.
 */
@Config(application = AppTestBase.LoggedIn.class)
public class LiveAnchorTest extends AppTestBase {

    @Test
    public void openLiveChecksThePermissionAndListsTheAnchorsRooms() throws Exception {
        // The only stored room; the list must show exactly this one.
        room(5101, "周末好物预告");
        FragmentActivity rooms = myRooms();
        // Opening the list calls the anchor check route exactly once, so a second check on the way
        // would fail here.
        assertEquals(1, server().calls(LiveAnchorRoutes.CHECK).size());
        // The started list carries the room info as a serializable extra, and its IM id is built
        // from the logged-in member.
        LivePushRoomInfo info = (LivePushRoomInfo) rooms.getIntent().getSerializableExtra("CREATE_ROOM_INFO_KEY");
        assertEquals("user_1001", info.getImId());
        RecyclerView list = (RecyclerView) on(rooms, R.id.recyclerView);
        // runUntil waits for the page reply to fill the adapter, and runFor then lets the
        // RecyclerView lay out so the holder at position 0 exists.
        runUntil(() -> data(list).size() == 1);
        runFor(300);
        assertEquals("周末好物预告", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_live_title));
        // Paging of the anchor's rooms starts at page 1.
        assertEquals("1", last("/liveappapi/live_room_page_by_anchor.cgi").param("currentPage"));
    }

    @Test
    public void aRoomMadeWithTheFormIsKeptAndShowsInTheList() throws Exception {
        // With a paid deposit, create_live opens the form directly instead of the deposit sheet
        // shown in the deposit test.
        paidDeposit();
        FragmentActivity rooms = myRooms();
        on(rooms, R.id.create_live).performClick();
        runUntil(() -> top(rooms) instanceof LiveCreateFragment);
        runFor(300);

        ((EditText) onTopPage(rooms, R.id.ed_description)).setText("新品首发");
        // cover waits for the upload, which is why the cover URL in the create request later
        // starts with host().
        cover(rooms);
        row(rooms, "开播时间").performClick();
        // The date row opens a picker dialog, and submitting it unchanged accepts its default
        // time.
        runFor(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit).performClick();
        row(rooms, "直播简介").performClick();
        runUntil(() -> top(rooms) instanceof LiveCreateContentIntroductionFragment);
        type(rooms, R.id.edit_content, "全场新品");
        ((TitleBar) onTopPage(rooms, R.id.topBar)).getRightView().performClick();
        runUntil(() -> top(rooms) instanceof LiveCreateFragment);
        row(rooms, "直播商品").performClick();
        // The goods row is started for a result, so it is read from the rooms activity's shadow
        // rather than the application's.
        Intent goods = shadowOf(rooms).getNextStartedActivityForResult().intent;
        assertEquals(WebRouteActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("/app/goodsList", goods.getStringExtra("path"));
        assertTrue(goods.getBooleanExtra("isCreate", false));
        // The result's "data" extra is a JSON array of goods; one entry makes the row read "1件",
        // and its refGoodsId reaches the create request.
        shadowOf(rooms).receiveResult(goods, Activity.RESULT_OK, new Intent().putExtra("data",
                "[{\"refGoodsId\":\"10005\",\"goodsName\":\"云南小粒咖啡豆\",\"skuCode\":\"SKU10005\",\"isUped\":true}]"));
        assertEquals("1件", text(row(rooms, "直播商品"), R.id.txt_description));

        onTopPage(rooms, R.id.submit_btn).performClick();
        runUntil(() -> !server().calls(LiveAnchorRoutes.CREATE).isEmpty());
        // The form sends title, introduction and cover inside liveResEx and the goods as a
        // separate goodsList array.
        JSONObject req = last(LiveAnchorRoutes.CREATE).json();
        assertEquals("新品首发", req.getJSONObject("liveResEx").getString("title"));
        assertEquals("全场新品", req.getJSONObject("liveResEx").getString("roomLiveintro"));
        assertTrue(req.getJSONObject("liveResEx").getString("cover").startsWith(host()));
        assertEquals("10005", req.getJSONArray("goodsList").getJSONObject(0).getString("refGoodsId"));

        // After creating, the form pops back and the list reloads from the server, now holding the
        // one new room.
        RecyclerView list = (RecyclerView) on(rooms, R.id.recyclerView);
        runUntil(() -> data(list).size() == 1);
        runFor(300);
        assertEquals("新品首发", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_live_title));
        assertEquals("创建成功", latestToastText());

        // The live tab lists the new room as upcoming: its card opens the room's warm-up page.
        drainStarted();
        // The new room is expected under id 5001 on the live tab, where an upcoming room's card
        // starts the warm-up page rather than the player.
        Intent heart = LiveWatchTest.tapCard(LiveWatchTest.liveList(launch()), 5001);
        assertEquals(LiveHeartActivity.class.getName(), heart.getComponent().getClassName());
        FragmentActivity warmUp = start(heart, LiveHeartActivity.class);
        runUntil(() -> "新品首发".equals(text(warmUp, R.id.heart_title)));
        assertEquals("新品首发", text(warmUp, R.id.heart_title));
    }

    /** A long press on a room edits it (the form filled with the room) or deletes it. */
    @Test
    public void aRoomIsEditedAndDeletedFromTheList() throws Exception {
        // The extra liveintro field on the returned room is what the edit form's introduction row
        // must show.
        room(5101, "周末好物预告").put("liveintro", "好物多多");
        FragmentActivity rooms = myRooms();
        RecyclerView list = (RecyclerView) on(rooms, R.id.recyclerView);
        runUntil(() -> data(list).size() == 1);
        runFor(300);
        // Entry 0 of the long-press menu is edit.
        longPressItem(rooms, list, 0);
        // Both conditions are waited for, because the introduction row is filled after the edit
        // fragment is already on top.
        runUntil(() -> top(rooms) instanceof com.fentenor.app.live.ui.livecreate.LiveEditFragment
                && "好物多多".equals(text(row(rooms, "直播简介"), R.id.txt_description)));
        EditText title = (EditText) onTopPage(rooms, R.id.ed_description);
        assertEquals("周末好物预告", title.getText().toString());
        title.setText("周末好物直播");
        onTopPage(rooms, R.id.submit_btn).performClick();
        runUntil(() -> !server().calls(LiveAnchorRoutes.CREATE).isEmpty());
        // Editing posts to the same create route but with liveResEx.roomId set to the existing
        // room, and the store still holds one room afterwards.
        assertEquals(5101L, last(LiveAnchorRoutes.CREATE).json().getJSONObject("liveResEx").getLongValue("roomId"));
        runUntil(() -> top(rooms) instanceof com.fentenor.app.live.ui.livecreate.LiveCreateListFragment);
        runFor(300);
        assertEquals("周末好物直播", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_live_title));
        assertEquals(1, server().store("liveRooms").size());

        // Entry 1 is delete, which asks for confirmation in an AlertDialog.
        longPressItem(rooms, list, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> data(list).isEmpty());
        // Removal sends the room id as a request parameter, and the server store is emptied.
        assertEquals("5101", last(LiveAnchorRoutes.REMOVE).param("roomId"));
        assertTrue(server().store("liveRooms").isEmpty());
    }

    /** The form says what is missing; the admin page finds a member by phone and hands the phone back. */
    @Test
    public void theFormAndTheAdminPageSayWhatIsMissing() throws Exception {
        paidDeposit();
        FragmentActivity rooms = myRooms();
        on(rooms, R.id.create_live).performClick();
        runUntil(() -> top(rooms) instanceof LiveCreateFragment);
        runFor(300);
        // Submitting an empty form is stopped on the device with a toast asking for the title.
        onTopPage(rooms, R.id.submit_btn).performClick();
        assertEquals("请输入直播标题", latestToastText());
        drainStarted();
        onTopPage(rooms, R.id.agreement_web).performClick();
        // The agreement link is read from the application's shadow, not from a result launch.
        Intent agreement = shadowOf(app()).getNextStartedActivity();
        assertEquals("/app/agreementWeb", agreement.getStringExtra("path"));
        WebRouteActivity agreementPage = start(agreement, WebRouteActivity.class);
        runFor(300);
        // The agreement route loads LIVE_AGREEMENT into the first WebView found in the page's top
        // fragment.
        assertEquals(H5Url.LIVE_AGREEMENT, shadowOf(find(top(agreementPage).requireView(), android.webkit.WebView.class)).getLastLoadedUrl());

        row(rooms, "直播间管理员").performClick();
        runUntil(() -> top(rooms) instanceof LiveAdminFragment);
        on(rooms, R.id.search_button).performClick();
        // Searching with an empty phone field is stopped with a toast before any lookup.
        assertEquals("请输入手机号", latestToastText());
        // A member ticked is not ticked for the next search.
        type(rooms, R.id.input_phone, "13000000000");
        on(rooms, R.id.search_button).performClick();
        // The first number is found, so the member row appears and is ticked.
        runUntil(() -> on(rooms, R.id.member_item).getVisibility() == View.VISIBLE);
        on(rooms, R.id.select_image).performClick();
        type(rooms, R.id.input_phone, "13900009999");
        on(rooms, R.id.search_button).performClick();
        // An unknown number shows not_user_view instead of the member row.
        runUntil(() -> on(rooms, R.id.not_user_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, on(rooms, R.id.not_user_view).getVisibility());
        type(rooms, R.id.input_phone, "13800000001");
        on(rooms, R.id.search_button).performClick();
        runUntil(() -> on(rooms, R.id.member_item).getVisibility() == View.VISIBLE);
        // The third number is found again, but submitting untouched says "请选择", which proves the
        // earlier tick was cleared by the new search.
        on(rooms, R.id.submit_btn).performClick();
        assertEquals("请选择", latestToastText());
        on(rooms, R.id.select_image).performClick();
        on(rooms, R.id.submit_btn).performClick();
        // Once ticked, submit pops back to the form, and the admin row shows the chosen phone.
        runUntil(() -> top(rooms) instanceof LiveCreateFragment);
        assertEquals("13800000001", text(row(rooms, "直播间管理员"), R.id.txt_description));
        assertEquals("13800000001", last("/liveappapi/jxg_user_by_phone.cgi").param("phone"));
    }

    @Test
    public void theWarmUpPageOfARoomStartsTheBroadcast() throws Exception {
        room(5101, "周末好物预告");
        FragmentActivity rooms = myRooms();
        RecyclerView list = (RecyclerView) on(rooms, R.id.recyclerView);
        runUntil(() -> data(list).size() == 1);
        runFor(300);
        drainStarted();
        // A plain tap on a row, unlike a long press, opens the warm-up page for that room id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent heart = shadowOf(app()).getNextStartedActivity();
        assertEquals(LiveHeartActivity.class.getName(), heart.getComponent().getClassName());
        assertEquals(5101L, heart.getLongExtra("roomId", 0));

        // Camera and microphone are granted before the page starts, and starting the broadcast is
        // then expected to lead straight to the push activity.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveHeartActivity warmUp = start(heart, LiveHeartActivity.class);
        runUntil(() -> "周末好物预告".equals(text(warmUp, R.id.heart_title)));
        // The stored start time is far ahead, so the page shows a countdown instead of a live
        // state.
        assertTrue(text(warmUp, R.id.heart_count_down).startsWith("距离开播 "));
        on(warmUp, R.id.start_live).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent push = shadowOf(app()).getNextStartedActivity();
        // start_live opens the room on the server before the push activity starts, sending the
        // room id as a parameter.
        assertEquals("5101", last(LiveAnchorRoutes.OPEN).param("roomId"));
        LivePushRoomInfo info = (LivePushRoomInfo) push.getSerializableExtra("CREATE_ROOM_INFO_KEY");
        // Push URL and group id come from the open reply and both end in the room id 5101.
        assertEquals("rtmp://push.live.example/live/5101", info.getPushUrl());
        assertEquals("group_5101", info.getGroupId());
    }

    @Test
    public void withoutADepositCreatingARoomAsksForItAndOpensPayment() throws Exception {
        FragmentActivity rooms = myRooms();
        on(rooms, R.id.create_live).performClick();
        // With no livePledges entry, create_live shows DepositDialogFragment as a child of the top
        // fragment.
        runUntil(() -> deposit(rooms) != null);
        View sheet = deposit(rooms).requireView();
        assertEquals("1000.00元押金", text(sheet, R.id.deposit));
        drainStarted();
        // to_pay creates a pledge order in the livePledges store, and the payment screen gets that
        // order id and 1000.0 as payAmount.
        sheet.findViewById(R.id.to_pay).performClick();
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        ConfirmOrderResultBean order = (ConfirmOrderResultBean) pay.getSerializableExtra("orderInfo");
        String orderId = server().store("livePledges").get(0).getString("orderId");
        assertEquals(orderId, order.orderId);
        assertEquals(1000.0, order.payAmount, 0.001);

        // paid from the balance with the payment password, the payment screen hands RESULT_OK back
        entryOf1001("passwords").put("paymentPassword", EncryptUtils.encryptMD5ToString("123456_1001"));
        entryOf1001("wallets").fluentPut("amount", new java.math.BigDecimal("1500.00"))
                .fluentPut("incomeAmount", 0).fluentPut("frozenAmount", 0).fluentPut("isMandatoryUsage", 0);
        ConfirmPaymentActivity payment = start(pay, ConfirmPaymentActivity.class);
        runUntil(() -> on(payment, com.fentenor.ec.R.id.view_wallet_pay).getVisibility() == View.VISIBLE);
        on(payment, com.fentenor.ec.R.id.btn_pay).performClick();
        // btn_pay brings up the PayPassView keypad, and each digit is tapped through the key
        // showing that text.
        runUntil(() -> keypad() != null);
        PayPassView keys = keypad();
        assertNotNull(keys);
        for (char c : "123456".toCharArray()) keyWithText(keys, String.valueOf(c)).performClick();
        // Finishing with RESULT_OK after the pay route saw the pledge order id is the outcome the
        // rooms page waits for.
        runUntil(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertEquals(orderId, last(PayRoutes.DO_PAY).json().getString("orderId"));

        // the paid result closes the sheet; with the deposit paid, "创建直播" opens the form
        shadowOf(rooms).receiveResult(pay, Activity.RESULT_OK, null);
        runUntil(() -> deposit(rooms) == null);
        assertNull(deposit(rooms));
        on(rooms, R.id.create_live).performClick();
        runUntil(() -> top(rooms) instanceof LiveCreateFragment);
        assertTrue(top(rooms) instanceof LiveCreateFragment);
    }

    /** A banned anchor is told so by the check before the form (the model's own message). */
    @Test
    public void aBannedAnchorCannotCreateARoom() throws Exception {
        // Even with a paid deposit, a check reply with forbidPlay 1 stops creation.
        paidDeposit();
        FragmentActivity rooms = myRooms();
        // server().on replaces the check reply for the rest of this test, after myRooms has
        // already used the default one.
        server().on(LiveAnchorRoutes.CHECK, call -> BackendStandIn.responseEx(200, "success", new JSONObject(true)
                .fluentPut("packageExpireCode", 10007).fluentPut("forbidPlay", 1).fluentPut("pledgeCode", 10010)));
        on(rooms, R.id.create_live).performClick();
        runUntil(() -> "你已被禁播".equals(latestToastText()));
        assertEquals("你已被禁播", latestToastText());
        // The page stays on the room list; no form is pushed.
        assertTrue(top(rooms) instanceof com.fentenor.app.live.ui.livecreate.LiveCreateListFragment);
    }

    /** An expired live package: My › open live offers renewal, the VIP page's "buy" opens payment for the package. */
    @Test
    public void anExpiredPackageIsRenewedOnTheVipPage() throws Exception {
        // This reply differs from the banned one only in packageExpireCode 10006 and forbidPlay 0.
        server().on(LiveAnchorRoutes.CHECK, call -> BackendStandIn.responseEx(200, "success", new JSONObject(true)
                .fluentPut("packageExpireCode", 10006).fluentPut("forbidPlay", 0).fluentPut("pledgeCode", 10010)));
        returningUser();
        MainActivity main = launch();
        clickTab(main, 4);
        View open = tab(main, 4).requireView().findViewById(R.id.open_live);
        runUntil(() -> open.getVisibility() == View.VISIBLE);
        open.performClick();
        // Here open live shows a popup window instead of starting the room list, so it is looked
        // up among the window manager's views.
        runUntil(() -> popupWith(main, "您的直播间套餐已过期,请续费") != null);
        View popup = popupWith(main, "您的直播间套餐已过期,请续费");
        drainStarted();
        popup.findViewById(com.fentenor.ec.R.id.submit).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent vipIntent = shadowOf(app()).getNextStartedActivity();
        assertEquals("/app/vipWeb", vipIntent.getStringExtra("path"));

        WebRouteActivity vip = start(vipIntent, WebRouteActivity.class);
        runFor(300);
        android.webkit.WebView web = find(top(vip).requireView(), android.webkit.WebView.class);
        assertEquals(H5Url.LIVE_VIP_URL, shadowOf(web).getLastLoadedUrl());
        // The page's JavaScript interface named "jxg" is called by reflection, as the H5 page
        // would call it, with a JSON order.
        Object bridge = shadowOf(web).getJavascriptInterface("jxg");
        bridge.getClass().getMethod("callAppPay", String.class)
                .invoke(bridge, "{\"orderId\":\"VIP1\",\"payAmount\":99.0,\"payInfoType\":3}");
        // callAppPay starts the payment screen with the order id and payInfoType taken from that
        // JSON.
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        ConfirmOrderResultBean order = (ConfirmOrderResultBean) pay.getSerializableExtra("orderInfo");
        assertEquals("VIP1", order.orderId);
        assertEquals(3, order.payInfoType);
    }

    @Test
    public void aPaidDepositIsShownAndRefundedFromTheWallet() throws Exception {
        // The returned order id is what the refund request must carry.
        String orderId = paidDeposit();
        FragmentActivity rooms = myRooms();
        ((TitleBar) on(rooms, R.id.topBar)).getRightView().performClick();
        // The deposit layout turns visible only after the pledge reply arrives, so both conditions
        // are waited for.
        runUntil(() -> top(rooms) instanceof LiveMoneyFragment && on(rooms, R.id.deposit_layout).getVisibility() == View.VISIBLE);
        assertEquals("1000.00元押金", text(rooms, R.id.deposit));

        on(rooms, R.id.submit).performClick();
        // The submit dialog needs a looper turn to show before its positive button can be clicked.
        runFor(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> "退款成功".equals(latestToastText()));
        assertEquals(orderId, last(LiveAnchorRoutes.REFUND).param("orderId"));
        // After the refund the page switches to not_deposit_layout, the state with no deposit.
        runUntil(() -> on(rooms, R.id.not_deposit_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, on(rooms, R.id.not_deposit_layout).getVisibility());
    }

    /** Nothing opens these pages: they are opened directly with the paths of their route. */
    @Test
    public void theAnchorAuthAndLiveListPagesOpenTheirH5Pages() throws Exception {
        // The path extra alone chooses the fragment WebRouteActivity shows, which is asserted by
        // its type and the URL its WebView loads.
        WebRouteActivity auth = start(new Intent(app(), WebRouteActivity.class).putExtra("path", "/app/auth"), WebRouteActivity.class);
        runFor(300);
        assertTrue(top(auth) instanceof LiveAuthWebFragment);
        assertEquals(H5Url.ANCHOR_AUTH, shadowOf(find(top(auth).requireView(), android.webkit.WebView.class)).getLastLoadedUrl());

        WebRouteActivity lives = start(new Intent(app(), WebRouteActivity.class).putExtra("path", "/app/liveList"), WebRouteActivity.class);
        runFor(300);
        assertTrue(top(lives) instanceof LivePlayListWebFragment);
        assertEquals(H5Url.LIVE_LIST, shadowOf(find(top(lives).requireView(), android.webkit.WebView.class)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    /** My › "开启直播", as the member taps it: the room list the app opens, once it has settled. */
    static FragmentActivity myRooms() throws Exception {
        // Tab 4 is My, and open_live turns visible only after its data loads, which is why it is
        // waited for.
        returningUser();
        MainActivity main = launch();
        clickTab(main, 4);
        View open = tab(main, 4).requireView().findViewById(R.id.open_live);
        runUntil(() -> open.getVisibility() == View.VISIBLE);
        drainStarted();
        open.performClick();
        // The tap's started activity must be LiveCreateListActivity, and it is started by hand and
        // given 300 ms to load its first page.
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent list = shadowOf(app()).getNextStartedActivity();
        assertEquals(LiveCreateListActivity.class.getName(), list.getComponent().getClassName());
        FragmentActivity rooms = start(list, LiveCreateListActivity.class);
        runFor(300);
        return rooms;
    }

    /**
     * Builds a room owned by member 1001, adds it to the "liveRooms" store and returns that same
     * object for callers to extend.
     */
    private static JSONObject room(long roomId, String title) {
        JSONObject room = new JSONObject(true);
        room.put("roomId", roomId);
        room.put("memberId", "1001");
        room.put("anchorId", 1001);
        room.put("anchorName", "Test Buyer");
        room.put("anchorImgUrl", host() + "/files/live/anchor_1.png");
        room.put("roomTitle", title);
        room.put("roomImgUrl", host() + "/files/live/room_1.png");
        // The far-future start time is what gives the warm-up page its countdown.
        room.put("liveStartTime", "2099-12-20 20:00:00");
        room.put("roomLiveState", 0);
        room.put("liveType", 2);
        room.put("goodsList", new JSONArray());
        server().store("liveRooms").add(room);
        return room;
    }

    /** The member paid the deposit before: its order is paid. */
    private static String paidDeposit() {
        // The pledge belongs to member 1001, is priced at PLEDGE_PRICE and is not refunded, so the
        // deposit page shows it as paid.
        server().store("livePledges").add(new JSONObject(true).fluentPut("memberId", "1001").fluentPut("orderId", "LP1")
                .fluentPut("orderPrice", LiveAnchorRoutes.PLEDGE_PRICE).fluentPut("createTime", "2026-12-01 10:00:00").fluentPut("refunded", false));
        server().store("orders").add(new JSONObject(true).fluentPut("orderId", "LP1").fluentPut("refMemberId", "1001").fluentPut("status", 2));
        return "LP1";
    }

    /** The form row with this title. */
    private static View row(FragmentActivity page, String title) {
        // Rows are the children of container in the top page, matched by their txt_title text; the
        // first match wins, and a missing title fails the test.
        ViewGroup rows = (ViewGroup) onTopPage(page, R.id.container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.txt_title);
            if (name != null && title.equals(name.getText().toString())) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** Taps the cover and brings back a picture from the album; waits for its upload. */
    private static void cover(FragmentActivity page) throws Exception {
        // linear_pop opens the picker; after the album pick, the wait ends at the first upload
        // call, and 500 ms more lets the returned URL reach the form.
        onTopPage(page, R.id.linear_pop).performClick();
        runFor(100);
        pickFromAlbum(page);
        runUntil(() -> !server().calls(WebBridgeRoutes.UPLOAD).isEmpty());
        runFor(500);
    }

    private static DepositDialogFragment deposit(FragmentActivity page) {
        // Only the top fragment's children are searched, and only a sheet with a view counts, so a
        // dismissed sheet reads null as the deposit test waits for.
        for (Fragment f : top(page).getChildFragmentManager().getFragments()) {
            if (f instanceof DepositDialogFragment && f.getView() != null) return (DepositDialogFragment) f;
        }
        return null;
    }

    /** The popup window shown over the activity that holds this text, or null. */
    private static View popupWith(Activity activity, String text) {
        // The Robolectric window manager shadow lists every view added as a window, including
        // popups outside the activity's own view tree.
        for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(activity.getWindowManager())).getViews()) {
            if (keyWithText(root, text) != null) return root;
        }
        return null;
    }

    /** Long-presses the room at 0 and picks an entry of the menu (0 编辑, 1 删除). */
    private static void longPressItem(FragmentActivity page, RecyclerView list, int entry) throws InterruptedException {
        // Always long-presses position 0; entry picks the menu row, 0 for edit and 1 for delete.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        runFor(200);
        android.widget.ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The entry index is passed as both position and id, and the row view must already exist,
        // hence the preceding runFor.
        menu.performItemClick(menu.getChildAt(entry), entry, entry);
        runFor(200);
    }

    private static List<?> data(RecyclerView list) {
        // Reads the adapter's backing list, not the laid-out children, so counts hold before
        // layout and the cast requires a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }
}
