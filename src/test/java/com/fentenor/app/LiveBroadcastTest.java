/*
 * Drives the anchor's side of live room 201 under Robolectric as a signed-in member. Every test
 * goes through open(), which stores the room on the server, opens it from the anchor's room list
 * and its warm-up page, and starts LivePushActivity. startBroadcast() then waits for the
 * interactive fragment's view, so most tests act on the running broadcast, while the beauty test
 * stays in the countdown preview. Tests click views, then check toasts, view states, requests
 * recorded by server() and the custom messages read back from the chat group. fromOther() briefly
 * signs the IM manager in as another member to put messages into the group, then signs the anchor
 * back in.
 */
package com.fentenor.app;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.LivePushMoreItem;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.beauty.BeautyCache;
import com.fentenor.app.live.dialog.AnchorGoodsDialogFragment;
import com.fentenor.app.live.dialog.BeautyDialog;
import com.fentenor.app.live.dialog.CloseLiveDialogFragment;
import com.fentenor.app.live.dialog.LiveMemberDialogFragment;
import com.fentenor.app.live.dialog.LiveMoreDialogFragment;
import com.fentenor.app.live.dialog.SetAdminDialogFragment;
import com.fentenor.app.live.dialog.TextNoticeInputDialog;
import com.fentenor.app.live.ui.livecreate.LiveHeartActivity;
import com.fentenor.app.live.ui.push.LivePushActivity;
import com.fentenor.app.live.ui.push.LivePushInteractiveFragment;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The anchor's broadcast (preview, beauty, notice, close with the summary), the room's goods
 * and orders during live, muting members and setting the room's admin. The broadcast is reached as the
 * anchor reaches it: My › open live, the warm-up page of room 201, a room the anchor made (the stand-in
 * keeps its goods, orders and statistics), and its start button.
 */
@Config(application = AppTestBase.LoggedIn.class)
public class LiveBroadcastTest extends AppTestBase {

    /**
     * The chat group that fromOther() joins and sends to and that customTypes() reads; the tests
     * take it to be room 201's group, so it has to change together with the room id stored in
     * open().
     */
    private static final String GROUP = "group_201";

    /**
     * Ends the live through the close question's positive button and expects four results: the end
     * request for room 201, the first stored room's roomLiveState at 2 where open() stored 0, the
     * summary dialog with its statistics, and a type 213 custom message naming the anchor.
     */
    @Test
    public void theBroadcastStartsAfterTheCountdownAndClosingShowsTheSummary() throws Exception {
        LivePushActivity live = startBroadcast();
        LivePushInteractiveFragment page = interactive(live);
        View root = page.requireView();
        assertEquals("ID201", text(root, R.id.tv_room_id));
        assertEquals("Test Buyer", text(root, R.id.tv_username));
        // The pusher reported that pushing began: the status view's loading sign and cover are gone.
        assertEquals(View.GONE, root.findViewById(R.id.spin_kit).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.live_bg).getVisibility());

        // The close button only asks a question; the wait lets its dialog show before alert()
        // looks for it, and alert() throws when no question is showing.
        root.findViewById(R.id.iv_close).performClick();
        runFor(300);
        alert(live).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The summary is polled for, not assumed, because shown() only returns it once its Dialog
        // is actually showing.
        runUntil(() -> shown(live, CloseLiveDialogFragment.class) != null);
        assertEquals("201", last("/liveappapi/end_live.cgi").param("roomId"));
        // Reads the first stored room, which these tests expect to be the one open() added.
        assertEquals(2, server().store("liveRooms").get(0).getIntValue("roomLiveState"));
        View summary = shown(live, CloseLiveDialogFragment.class).requireView();
        assertEquals("Test Buyer", text(summary, R.id.tv_name));
        RecyclerView numbers = summary.findViewById(R.id.live_number_info);
        // Rows of the statistics list get view holders only after a layout pass, so time passes
        // before findViewHolderForAdapterPosition, which would otherwise return null and fail the
        // test with a NullPointerException.
        runFor(300);
        assertEquals("1.28万", text(numbers.findViewHolderForAdapterPosition(0).itemView, R.id.item_number));
        assertEquals("3", text(numbers.findViewHolderForAdapterPosition(3).itemView, R.id.item_number));
        // The viewers were told that the live ended.
        assertTrue(customTypes().stream().anyMatch(c -> c.contains("\"type\":213") && c.contains("Test Buyer")));

        // The summary's back button finishes the whole push activity, not only the dialog.
        summary.findViewById(R.id.back_index).performClick();
        assertTrue(live.isFinishing());
    }

    /** Hanging the live up leaves the room without ending it. */
    @Test
    public void hangingTheLiveUpLeavesWithoutEndingIt() throws Exception {
        LivePushActivity live = startBroadcast();
        interactive(live).requireView().findViewById(R.id.iv_close).performClick();
        runFor(300);
        // The neutral button of the same close question hangs up, where the positive one in the
        // first test ends the live.
        alert(live).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        runFor(300);
        assertTrue(live.isFinishing());
        // No end request may have been recorded at all, not merely none for room 201.
        assertTrue(server().calls("/liveappapi/end_live.cgi").isEmpty());
    }

    /** The platform's warning that bans the room stops the push and shows why; the anchor can only leave. */
    @Test
    public void aBanWarningStopsTheBroadcast() throws Exception {
        LivePushActivity live = startBroadcast();
        // With text null, fromOther() sends this JSON as a custom group message from a member
        // named platform; it carries inner type 2 and the remark that the ban layer has to show
        // word for word.
        fromOther("platform", null, "{\"type\":214,\"data\":{\"roomId\":201,\"type\":2,\"remark\":\"直播内容违规，已被禁播\"}}");
        View root = interactive(live).requireView();
        // The ban layer appears only once the group message has reached the room and been handled,
        // so the test polls for it.
        runUntil(() -> root.findViewById(R.id.ban_push).getVisibility() == View.VISIBLE);
        assertEquals("直播内容违规，已被禁播", text(root, R.id.live_ban_text));
        // isFinishing is asserted right after the click with no time passing, so leaving has to
        // happen within the click itself.
        root.findViewById(R.id.back_live_btn).performClick();
        assertTrue(live.isFinishing());
    }

    /** A third-party push ends the app's own: the room shows the push URL to copy and can be closed from there. */
    @Test
    public void aThirdPartyPushShowsTheUrlToCopyAndEndsFromThere() throws Exception {
        LivePushActivity live = startBroadcast();
        // The item is picked by its icon in the more menu; the positive button then confirms the
        // switch to the third-party push.
        moreItem(live, R.mipmap.live_push_url);
        alert(live).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runFor(300);
        View root = interactive(live).requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.pc_push).getVisibility());
        // The layer's text puts a label before the URL, while the copy button below puts only the
        // bare URL on the clipboard.
        assertEquals("推流地址：rtmp://push.live.example/live/201", text(root, R.id.copy_push_url_text));
        root.findViewById(R.id.copy_live_push_url).performClick();
        // Read back through the app's ClipboardManager, which Robolectric keeps in memory for the
        // test.
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("rtmp://push.live.example/live/201", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Ending from the third-party layer asks the same question and sends the same end request
        // as the normal close button does.
        root.findViewById(R.id.close_live_btn).performClick();
        runFor(300);
        alert(live).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> shown(live, CloseLiveDialogFragment.class) != null);
        assertEquals("201", last("/liveappapi/end_live.cgi").param("roomId"));
    }

    /**
     * Uses open() alone, so the countdown preview and its beauty button are still on screen;
     * startBroadcast() would wait past them.
     */
    @Test
    public void thePreviewsBeautyPanelPicksAFilter() throws Exception {
        LivePushActivity live = open();
        // Still counting down: the camera preview with its own buttons.
        runFor(500);
        live.findViewById(R.id.live_beauty).performClick();
        BeautyDialog beauty = shown(live, BeautyDialog.class);
        assertNotNull(beauty);
        beauty.requireView().findViewById(R.id.tab_filter).performClick();
        runFor(300);
        RecyclerView filters = beauty.requireView().findViewById(R.id.filterList);
        // Taps the third filter (position 2); its index must be in BeautyCache at once, since the
        // assertion follows the click with no time passing.
        filters.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, BeautyCache.getFilterIndex());
        // The activated state shows only after the list rebinds, hence the wait before checking
        // the same row again.
        runFor(300);
        assertTrue(filters.findViewHolderForAdapterPosition(2).itemView.isActivated());
        // Picking a filter also leaves the dermabrasion_bar visible.
        assertEquals(View.VISIBLE, beauty.requireView().findViewById(R.id.dermabrasion_bar).getVisibility());
    }

    @Test
    public void theMoreMenuSendsANoticeButNotAnEmptyOne() throws Exception {
        LivePushActivity live = startBroadcast();
        moreItem(live, R.mipmap.live_announcement);
        TextNoticeInputDialog input = shown(live, TextNoticeInputDialog.class);
        // Sending with the input still empty only shows a toast.
        input.requireView().findViewById(R.id.tv_send_msg).performClick();
        assertEquals("请输入公告", latestToastText());

        ((EditText) input.requireView().findViewById(R.id.et_message)).setText("今晚八点抽奖");
        // With text, the notice goes to the group as a custom message of type 201 carrying that
        // text.
        input.requireView().findViewById(R.id.tv_send_msg).performClick();
        runFor(500);
        // customTypes() yields raw JSON text, so these checks match substrings: JSON written with
        // a space after each colon would fail them.
        assertTrue(customTypes().stream().anyMatch(c -> c.contains("\"type\":201") && c.contains("今晚八点抽奖")));
    }

    @Test
    public void theAnchorPinsAndShelvesTheRoomsGoodsAndSeesItsOrders() throws Exception {
        LivePushActivity live = startBroadcast();
        View root = interactive(live).requireView();
        // shop_count reaching 3 shows the room's goods have loaded before the goods dialog is
        // opened.
        runUntil(() -> text(root, R.id.shop_count).equals("3"));
        root.findViewById(R.id.iv_shoping).performClick();
        AnchorGoodsDialogFragment dialog = shown(live, AnchorGoodsDialogFragment.class);
        runFor(500);
        // list() returns the first recyclerView in the dialog, which is the goods page's list; the
        // poll then waits for all three goods.
        RecyclerView goods = list(dialog.requireView());
        runUntil(() -> adapter(goods).getData().size() == 3);

        runFor(300);
        // Pin the gloves: they go first, marked as pinned.
        goods.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.goods_top).performClick();
        // Pinning reorders the data, so the test waits for id 22 to reach position 0 and expects
        // the request to carry top=1.
        runUntil(() -> ((RepLiveGoods) adapter(goods).getData().get(0)).id == 22);
        assertEquals("1", last("/liveappapi/update_goods_top.cgi").param("top"));
        runFor(300);
        // After the rebind, the pinned row now at position 0 shows the pinned tag.
        assertEquals(View.VISIBLE, goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_top_tag).getVisibility());

        // Put the hand warmer (off the shelf) on sale.
        int warmer = 0;
        while (((RepLiveGoods) adapter(goods).getData().get(warmer)).id != 23) warmer++;
        // The warmer's index is searched by id because pinning moved rows; scrolling binds its row
        // so a view holder exists for the click.
        goods.scrollToPosition(warmer);
        runFor(300);
        goods.findViewHolderForAdapterPosition(warmer).itemView.findViewById(R.id.up_goods).performClick();
        // Waits on the status request itself; it must carry id 23 and status 1, which puts the
        // goods on sale.
        runUntil(() -> !server().calls("/liveappapi/update_goods_status.cgi").isEmpty());
        assertEquals("23", last("/liveappapi/update_goods_status.cgi").param("id"));
        assertEquals("1", last("/liveappapi/update_goods_status.cgi").param("status"));

        ((ViewPager2) dialog.requireView().findViewById(R.id.page_view)).setCurrentItem(1, false);
        // Switching the pager to page 1 without animation makes the orders page ask for room 201's
        // orders, which is polled for here.
        runUntil(() -> !server().calls("/liveappapi/goods_order_page.cgi").isEmpty());
        assertEquals("201", last("/liveappapi/goods_order_page.cgi").param("liveRoomId"));
        runFor(500);
        // The orders list is taken from the dialog's second child fragment, so this relies on the
        // orders page being at index 1 in that child manager.
        RecyclerView orders = list(dialog.getChildFragmentManager().getFragments().get(1).requireView());
        runUntil(() -> adapter(orders).getData().size() == 2);
        runFor(300);
        assertEquals("LV20261217001", text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.order_no));
    }

    @Test
    public void theAnchorMutesAViewerWhoWroteInTheChat() throws Exception {
        LivePushActivity live = startBroadcast();
        // viewerSays() posts a plain text as user_1002, which the room then lists as a chat row.
        viewerSays("user_1002", "主播好");
        RecyclerView messages = interactive(live).requireView().findViewById(R.id.message_list);
        // row() skips that member's custom messages and finds only the plain text row, which may
        // arrive after other messages.
        runUntil(() -> row(messages, "user_1002") >= 0);
        int said = row(messages, "user_1002");
        // Scrolling binds the row so its view holder, and with it the avatar, exists.
        messages.scrollToPosition(said);
        runFor(300);
        // Tapping the avatar opens the member card, which asks forbid_info about that member; both
        // the dialog and the request are awaited together.
        messages.findViewHolderForAdapterPosition(said).itemView.findViewById(R.id.iv_avatar).performClick();
        runUntil(() -> shown(live, LiveMemberDialogFragment.class) != null && !server().calls("/liveappapi/forbid_info.cgi").isEmpty());
        assertEquals("user_1002", last("/liveappapi/forbid_info.cgi").param("imId"));
        View card = shown(live, LiveMemberDialogFragment.class).requireView();
        // The mute button is tapped only once it shows the mute label.
        runUntil(() -> text(card, R.id.tv_mute).equals("禁言"));

        card.findViewById(R.id.tv_mute).performClick();
        // Success is seen first as the toast; the mute request must name room 201 and the member.
        runUntil(() -> "禁言成功".equals(latestToastText()));
        assertEquals("201", last("/liveappapi/forbid.cgi").param("roomId"));
        assertEquals("user_1002", last("/liveappapi/forbid.cgi").param("imId"));
        runFor(300);
        // The room hears of it (a mute message for that viewer).
        assertTrue(customTypes().stream().anyMatch(c -> c.contains("\"type\":205") && c.contains("user_1002")));
    }

    @Test
    public void theAnchorSetsTheRoomsAdminFoundByPhone() throws Exception {
        LivePushActivity live = startBroadcast();
        moreItem(live, R.mipmap.live_admin);
        SetAdminDialogFragment dialog = shown(live, SetAdminDialogFragment.class);
        View form = dialog.requireView();
        // Searching with no phone only shows a toast.
        form.findViewById(R.id.search_button).performClick();
        assertEquals("请输入手机号", latestToastText());
        // A member ticked is not ticked for the next search (the submit below still asks to pick one).
        ((EditText) form.findViewById(R.id.input_phone)).setText("13800000001");
        // A found member shows member_item; ticking select_image chooses that member.
        form.findViewById(R.id.search_button).performClick();
        runUntil(() -> form.findViewById(R.id.member_item).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.select_image).performClick();

        ((EditText) form.findViewById(R.id.input_phone)).setText("13900000009");
        // An unknown phone shows not_user_view and hides the submit button.
        form.findViewById(R.id.search_button).performClick();
        runUntil(() -> form.findViewById(R.id.not_user_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.findViewById(R.id.submit_btn).getVisibility());

        ((EditText) form.findViewById(R.id.input_phone)).setText("13000000000");
        form.findViewById(R.id.search_button).performClick();
        runUntil(() -> form.findViewById(R.id.member_item).getVisibility() == View.VISIBLE);
        // For this member the found name field shows the phone number itself.
        assertEquals("13000000000", text(form, R.id.user_name));
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择", latestToastText());

        form.findViewById(R.id.select_image).performClick();
        // After ticking, submit sends anchor_admin with anchor 1001 and add_room_admin with the
        // phone and room 201; the stored admin is then checked.
        form.findViewById(R.id.submit_btn).performClick();
        runUntil(() -> "设置成功".equals(latestToastText()));
        assertEquals("1001", last("/liveappapi/anchor_admin.cgi").param("anchorId"));
        assertEquals("13000000000", last("/liveappapi/add_room_admin.cgi").param("phone"));
        assertEquals("201", last("/liveappapi/add_room_admin.cgi").param("roomId"));
        assertEquals("1000", server().store("liveAdmins").get(0).getString("id"));
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the broadcast of room 201, which the anchor made, from its warm-up page in My › open live. */
    private static LivePushActivity open() throws Exception {
        // JSONObject(true) keeps the keys in insertion order. The room is stored as not yet live
        // (state 0), belongs to member 1001, and has an empty goodsList in this record.
        server().store("liveRooms").add(new JSONObject(true).fluentPut("roomId", 201).fluentPut("memberId", "1001")
                .fluentPut("anchorId", 1001).fluentPut("anchorName", "Test Buyer").fluentPut("roomTitle", "冬日好物专场")
                .fluentPut("roomImgUrl", host() + "/files/live/room_1.png").fluentPut("liveStartTime", "2099-12-20 20:00:00")
                .fluentPut("roomLiveState", 0).fluentPut("liveType", 2).fluentPut("goodsList", new com.alibaba.fastjson.JSONArray()));
        // myRooms() from LiveAnchorTest opens the anchor's own room list; its first row is
        // expected to be this room.
        FragmentActivity rooms = LiveAnchorTest.myRooms();
        RecyclerView list = (RecyclerView) on(rooms, R.id.recyclerView);
        runUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Clears earlier started intents so getNextStartedActivity() below reads the one this tap
        // starts.
        drainStarted();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Camera and microphone permissions are granted before the warm-up page and the broadcast
        // start.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity warmUp = start(shadowOf(app()).getNextStartedActivity(), LiveHeartActivity.class);
        // The title appearing shows the warm-up page has loaded this room.
        runUntil(() -> "冬日好物专场".equals(text(warmUp, R.id.heart_title)));
        warmUp.findViewById(R.id.start_live).performClick();
        // The start button may start the push activity later, so the next started activity is
        // polled for before it is taken.
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return start(shadowOf(app()).getNextStartedActivity(), LivePushActivity.class);
    }

    /** Opens the broadcast and waits out the countdown until the anchor is in the room's chat group. */
    private static LivePushActivity startBroadcast() throws Exception {
        LivePushActivity live = open();
        // A fixed wait first, then a poll until the interactive fragment has a view, then a short
        // settle so the anchor is in the chat group before the test acts.
        runFor(3500);
        runUntil(() -> interactive(live) != null && interactive(live).getView() != null);
        runFor(800);
        return live;
    }

    /**
     * Null until the interactive fragment is added somewhere in the activity's fragment tree.
     */
    private static LivePushInteractiveFragment interactive(FragmentActivity live) {
        return find(live.getSupportFragmentManager().getFragments(), LivePushInteractiveFragment.class);
    }

    /** The shown dialog of the type anywhere in the broadcast's pages, or null. */
    private static <T extends DialogFragment> T shown(FragmentActivity live, Class<T> type) {
        T dialog = find(live.getSupportFragmentManager().getFragments(), type);
        // A dialog fragment still held by a manager but without a showing Dialog gives null, so
        // callers can poll on it.
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    /**
     * Depth-first from the last fragment backwards, testing each fragment before its children and
     * descending only into added fragments. With top-level fragments [A, B] that both hold a
     * match, B's is returned, so the most recently added wins.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager().getFragments(), type);
                if (child != null) return child;
            }
        }
        return null;
    }

    /** The alert of the last question the room asked. */
    private static AlertDialog alert(FragmentActivity live) {
        // Collects dialog fragments parent before children in list order, then scans from the end,
        // so the last showing AlertDialog collected wins.
        List<DialogFragment> dialogs = new ArrayList<>();
        collect(live.getSupportFragmentManager().getFragments(), dialogs);
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).getDialog() instanceof AlertDialog && dialogs.get(i).getDialog().isShowing()) {
                return (AlertDialog) dialogs.get(i).getDialog();
            }
        }
        // Throws so a missing question fails the test with this message instead of a
        // NullPointerException later.
        throw new AssertionError("no question shown");
    }

    /**
     * Parents are added before their children, and only added fragments are descended into.
     */
    private static void collect(List<Fragment> fragments, List<DialogFragment> into) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment) into.add((DialogFragment) f);
            if (f.isAdded()) collect(f.getChildFragmentManager().getFragments(), into);
        }
    }

    /** Opens the more menu and taps its item with that icon. */
    private static void moreItem(LivePushActivity live, int icon) throws InterruptedException {
        interactive(live).requireView().findViewById(R.id.iv_more).performClick();
        // shown() is used without waiting, so the more dialog has to show within the click.
        LiveMoreDialogFragment more = shown(live, LiveMoreDialogFragment.class);
        RecyclerView items = more.requireView().findViewById(R.id.more_list);
        // Lets the menu rows bind before view holders are asked for.
        runFor(300);
        List<?> data = adapter(items).getData();
        for (int i = 0; i < data.size(); i++) {
            // Items are matched by icon resource, so a reordered menu still finds the right one.
            if (((LivePushMoreItem) data.get(i)).getItemIcon() == icon) {
                items.findViewHolderForAdapterPosition(i).itemView.performClick();
                // Gives the item's dialog or question time to show before the caller looks for it.
                runFor(300);
                return;
            }
        }
        // An icon the menu lacks fails the test here.
        throw new AssertionError("no such item");
    }

    /** Another member joins the room's chat group and writes in it (the IM server then tells the anchor). */
    private static void viewerSays(String imId, String text) throws InterruptedException {
        // Sent as plain text, so row() can find it among the chat rows.
        fromOther(imId, text, null);
    }

    /** Another member of the room's chat group sends a text, or else a custom message. */
    private static void fromOther(String imId, String text, String custom) throws InterruptedException {
        V2TIMManager im = V2TIMManager.getInstance();
        // The anchor's IM user is saved so the manager can be signed back in as the anchor
        // afterwards.
        String anchor = im.getLoginUser();
        // Errors are ignored, so a failed login, join or send only shows up as a later runUntil
        // that never holds.
        V2TIMCallback none = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        im.login(imId, "user-sign", none);
        // The member joins the group before sending to it.
        im.joinGroup(GROUP, null, none);
        V2TIMValueCallback<V2TIMMessage> sent = new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        // Text wins when both are given; with text null, custom has to be non-null.
        if (text != null) {
            im.sendGroupTextMessage(text, GROUP, 0, sent);
        } else {
            // The custom JSON is sent as UTF-8 bytes.
            im.sendGroupCustomMessage(custom.getBytes(java.nio.charset.StandardCharsets.UTF_8), GROUP, 0, sent);
        }
        // Signs the anchor back in so the app keeps acting as the anchor; the wait then lets the
        // message reach the room.
        im.login(anchor, "user-sign-1001", none);
        runFor(500);
    }

    /** The custom messages sent to the room's chat group, as sent. */
    private static List<String> customTypes() {
        // Takes every message in the group history that has a custom element, in the order
        // getGroupMessages gives, so messages put in by fromOther() count as well as the app's
        // own.
        List<String> sent = new ArrayList<>();
        for (V2TIMMessage m : V2TIMManager.getInstance().getGroupMessages(GROUP)) {
            if (m.getCustomElem() != null) sent.add(new String(m.getCustomElem().getData()));
        }
        return sent;
    }

    /** The position of the chat text the member wrote, or -1. */
    private static int row(RecyclerView messages, String imId) {
        List<?> data = adapter(messages).getData();
        for (int i = 0; i < data.size(); i++) {
            TXYMessage m = (TXYMessage) data.get(i);
            // Returns the first plain text row by that member; rows with a custom part are
            // skipped.
            if (imId.equals(m.getUserID()) && m.getMsgCustom() == null) return i;
        }
        return -1;
    }

    private static RecyclerView list(View root) {
        // The first view with id recyclerView found under root.
        return root.findViewById(R.id.recyclerView);
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView list) {
        // The cast fails with ClassCastException if the list uses another adapter.
        return (BaseQuickAdapter<?, ?>) list.getAdapter();
    }
}
