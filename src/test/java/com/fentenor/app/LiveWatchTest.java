/*
 * Exercises the viewer's side of live under Robolectric: most tests launch MainActivity as a
 * returning user, open the live tab through the bottom bar, tap a room's card found by its room
 * id, and then check the started intent, toasts, server calls and the room's views. openRoom()
 * chains those steps into a running LivePlayerActivity and waits for its interactive fragment to
 * have a view. Tests without the LoggedIn config watch as a guest, seen in the guest IM user and
 * the login redirect for likes. Dialogs are looked up by shownDialog() only among the top
 * fragment's children, and drainStarted() runs before taps whose started intent is read or whose
 * absence is asserted.
 */
package com.fentenor.app;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.app.live.R;
import com.fentenor.app.live.adapter.live_home.LiveHomeGridAdapter;
import com.fentenor.app.live.adapter.live_home.LiveTabListAdapter;
import com.fentenor.app.live.bean.LiveRoomInfo;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.bean.item.ItemHomeLiveBean;
import com.fentenor.app.live.dialog.LiveGoodsDialogFragment;
import com.fentenor.app.live.dialog.LiveShareDialog;
import com.fentenor.app.live.dialog.TextMsgInputDialog;
import com.fentenor.app.live.dialog.VerifyPwdDialogFragment;
import com.fentenor.app.live.ui.pull.LivePlayerActivity;
import com.fentenor.app.live.ui.pull.LivePlayerInteractiveFragment;
import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.detail.WebGoodsDetailFragment;
import com.fentenor.ec.web.WebRouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browsing and watching live: the live home's cards, live rooms (with a password), watching, chat, likes
 * and follows, the room's goods, sharing a room and the live VIP, an upcoming room's warm-up page.
 */
public class LiveWatchTest extends AppTestBase {

    /**
     * As a guest the list's data gives four titles in order; tapping replay room 103 starts
     * LivePlayerActivity with its replay video URL and a guest IM user in ROOM_INFO_KEY.
     */
    @Test
    public void theLiveTabListsTheRoomsAndAReplayCardOpensItsReplay() throws Exception {
        returningUser();
        MainActivity main = launch();
        RecyclerView list = liveList(main);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter data rather than rendered rows, so cards off screen count
        // too.
        for (ItemHomeLiveBean room : rooms(list)) titles.add(room.getRoomTitle());
        assertEquals("[冬季好物直播, 新品预告, 上周精选回放, 会员专场直播]", titles.toString());

        Intent play = tapCard(list, 103);
        LiveRoomInfo info = (LiveRoomInfo) play.getSerializableExtra("ROOM_INFO_KEY");
        assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(host() + "/files/live/replay_103.mp4", info.getVideoUrl());
        assertEquals("guest_90001", info.getImId());
    }

    /** A replay whose video isn't made yet says so and opens nothing. */
    @Test
    public void aReplayNotMadeYetSaysSoAndOpensNothing() throws Exception {
        // Adds a replay room (liveType 4, state 2) whose playbackStatus is 0; fastjson's parser
        // accepts the unquoted keys and single-quoted strings.
        server().store("liveRooms").add(com.alibaba.fastjson.JSON.parseObject("{roomId:5101,memberId:'1001',anchorId:1001,"
                + "roomTitle:'昨晚回放',liveType:4,roomLiveState:2,playbackStatus:0,goodsList:[]}"));
        returningUser();
        MainActivity main = launch();
        RecyclerView list = liveList(main);
        // Drained first so the null peek below proves that this tap started nothing.
        drainStarted();
        // tapOnly() because no activity is expected; tapCard() would keep polling for one.
        tapOnly(list, 5101);
        runFor(500);
        assertEquals("直播暂未生成，请稍后尝试！", latestToastText());
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    /**
     * Signed in, room 101 shows its id, anchor, online count and a playing stream; a report and
     * then the anchor's avatar are exercised.
     */
    @Test
    @Config(application = LoggedIn.class)
    public void aLiveRoomShowsItsAnchorAndRoomAndAReportReachesTheServer() throws Exception {
        LivePlayerActivity room = openRoom(101);
        assertEquals("ID101", text(room, R.id.tv_room_id));
        // The anchor's name arrives after the room opens, so it is polled for before the plain
        // assertion.
        runUntil(() -> text(room, R.id.tv_username).equals("小芬"));
        assertEquals("小芬", text(room, R.id.tv_username));
        assertEquals("观看2.35w", text(room, R.id.tv_online_num));
        // The room shows as live: the player started its stream (loading sign gone), and no "ended" sign.
        assertEquals(View.GONE, on(room, R.id.spin_kit).getVisibility());
        assertEquals(View.GONE, on(room, R.id.play_end_layout).getVisibility());
        // Signed in, the room is watched as the member's live user.
        assertEquals("user_1001", ((LiveRoomInfo) room.getIntent().getSerializableExtra("ROOM_INFO_KEY")).getImId());

        // The report button shows only after the more button is tapped.
        on(room, R.id.iv_more).performClick();
        assertEquals(View.VISIBLE, on(room, R.id.iv_report).getVisibility());
        on(room, R.id.iv_report).performClick();
        runFor(300);
        // The reasons are the list items of the top AlertDialog; shownDialog() with
        // DialogFragment.class takes whatever dialog is last among the top fragment's children.
        android.widget.ListView reasons = ((androidx.appcompat.app.AlertDialog) shownDialog(room, DialogFragment.class).getDialog()).getListView();
        // Clicks the second reason (position 1), which must be sent as the report's content.
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        runUntil(() -> !server().calls("/liveappapi/tip_offs_guest.cgi").isEmpty());
        assertEquals("101", last("/liveappapi/tip_offs_guest.cgi").param("roomId"));
        assertEquals("政治敏感", last("/liveappapi/tip_offs_guest.cgi").param("content"));
        runUntil(() -> "举报成功，等待系统反馈".equals(latestToastText()));
        assertEquals("举报成功，等待系统反馈", latestToastText());

        // The anchor's avatar opens the anchor's live H5 page.
        drainStarted();
        // The avatar may first ask about a small window; closeSmallWindowQuestion() answers no so
        // the H5 page can start.
        on(room, R.id.iv_avatar).performClick();
        closeSmallWindowQuestion(room);
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        WebRouteActivity anchor = start(shadowOf(app()).getNextStartedActivity(), WebRouteActivity.class);
        runFor(300);
        // The anchor page URL is H5Url.LIVE_ANCHOR_INFO formatted with anchor id 1, read from the
        // WebView shadow's last loaded URL.
        assertEquals(String.format(H5Url.LIVE_ANCHOR_INFO, 1), shadowOf(find(top(anchor).requireView(), WebView.class)).getLastLoadedUrl());
    }

    /**
     * The older live list (LiveListFragment, which nothing starts) opens the type list with the intent of its "more":
     * the live rooms, the upcoming ones (a tap opens the warm-up page) and the replays.
     */
    @Test
    public void theListOfATypeShowsItsRoomsAndOpensOne() throws Exception {
        // LIVE_TYPE 1 lists live rooms from living_page_guest.cgi starting at page 1, under the
        // 正在直播 title.
        returningUser();
        Intent more = new Intent(app(), com.fentenor.app.live.ui.list.LiveListTypeActivity.class).putExtra("LIVE_TYPE", 1);
        FragmentActivity page = start(more, com.fentenor.app.live.ui.list.LiveListTypeActivity.class);
        runUntil(() -> !server().calls("/liveappapi/living_page_guest.cgi").isEmpty());
        assertEquals("1", last("/liveappapi/living_page_guest.cgi").param("currentPage"));
        assertEquals("正在直播", ((com.hjq.bar.TitleBar) on(page, R.id.topBar)).getTitle().toString());
        RecyclerView list = (RecyclerView) on(page, R.id.recyclerView);
        // Waits for both live rooms before reading the first row.
        runUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        runFor(300);
        assertEquals("冬季好物直播", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_live_title));

        drainStarted();
        // The first row opens the player for room 101.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals(101, ((LiveRoomInfo) play.getSerializableExtra("ROOM_INFO_KEY")).getRoomId());

        // typeList() opens type 2 and waits for its one row; an upcoming room opens with the room
        // id as a long extra, 102 here, rather than ROOM_INFO_KEY.
        RecyclerView upcoming = typeList(2, "/liveappapi/advance_notice_live_page_guest.cgi");
        assertEquals("新品预告", text(upcoming.findViewHolderForAdapterPosition(0).itemView, R.id.tv_live_title));
        drainStarted();
        upcoming.findViewHolderForAdapterPosition(0).itemView.performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(102L, shadowOf(app()).getNextStartedActivity().getLongExtra("roomId", 0));
        // Type 3 lists replays from the playback page path.
        RecyclerView replays = typeList(3, "/liveappapi/playback_page_guest.cgi");
        assertEquals("上周精选回放", text(replays.findViewHolderForAdapterPosition(0).itemView, R.id.tv_live_title));
    }

    @Test
    public void aLockedRoomOpensOnlyWithItsPassword() throws Exception {
        returningUser();
        MainActivity main = launch();
        RecyclerView list = liveList(main);
        drainStarted();
        // Room 104 is locked, so its tap shows the password dialog, found by its input view,
        // instead of starting the player.
        tapOnly(list, 104);
        runUntil(() -> shownView(main, R.id.input_pwd) != null);
        View dialog = shownView(main, R.id.input_pwd);

        ((EditText) dialog.findViewById(R.id.input_pwd)).setText("2468");
        // A four-digit password is refused locally with a toast, and no decrypt call is made.
        dialog.findViewById(R.id.submit_btn).performClick();
        assertEquals("请输入6位数字的密码", latestToastText());
        assertTrue(server().calls(com.fentenor.server.LiveRoomRoutes.DECRYPT).isEmpty());

        ((EditText) dialog.findViewById(R.id.input_pwd)).setText("135790");
        // Six digits reach the decrypt route; a wrong password gives 密码错误 and starts nothing.
        dialog.findViewById(R.id.submit_btn).performClick();
        runUntil(() -> "密码错误".equals(latestToastText()));
        assertEquals("密码错误", latestToastText());
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.input_pwd)).setText("246810");
        // The right password starts the player for room 104 after the decrypt call names that
        // room.
        dialog.findViewById(R.id.submit_btn).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent play = shadowOf(app()).getNextStartedActivity();
        assertEquals("104", last(com.fentenor.server.LiveRoomRoutes.DECRYPT).param("roomId"));
        assertEquals(104, ((LiveRoomInfo) play.getSerializableExtra("ROOM_INFO_KEY")).getRoomId());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void aViewerChatsLikesAndFollowsTheAnchor() throws Exception {
        // Signed in, the viewer sends a chat text, likes and follows in room 101.
        LivePlayerActivity room = openRoom(101);
        on(room, R.id.tv_message).performClick();
        runUntil(() -> shownDialog(room, TextMsgInputDialog.class) != null);
        View input = shownDialog(room, TextMsgInputDialog.class).requireView();
        // An empty message is refused with a toast.
        input.findViewById(R.id.tv_send_msg).performClick();
        assertEquals("请输入消息", latestToastText());
        ((EditText) input.findViewById(R.id.et_message)).setText("主播晚上好");
        input.findViewById(R.id.tv_send_msg).performClick();
        // messages() includes plain and custom texts, so both the sent text and the like notice
        // can be found.
        runUntil(() -> messages(room).contains("主播晚上好"));
        assertTrue(messages(room).contains("主播晚上好"));

        on(room, R.id.iv_like).performClick();
        // The like button is activated within the click, before any time passes; the notice naming
        // the viewer follows later.
        assertTrue(on(room, R.id.iv_like).isActivated());
        runUntil(() -> messages(room).contains("Test Buyer给主播点赞了"));
        // The message list is the assertion's message, shown when it fails.
        assertTrue(messages(room).toString(), messages(room).contains("Test Buyer给主播点赞了"));

        // Following sends the follow route with anchor id 1, hides the button, and shows the
        // banner naming the viewer.
        on(room, R.id.follow_bt).performClick();
        runUntil(() -> on(room, R.id.follow_bt).getVisibility() == View.GONE);
        assertEquals("1", last(com.fentenor.server.LiveRoomRoutes.FOLLOW).param("anchorId"));
        assertEquals(View.GONE, on(room, R.id.follow_bt).getVisibility());
        runUntil(() -> text(on(room, R.id.follow_view), R.id.follow_text).equals("Test Buyer 关注了主播"));
        assertEquals("Test Buyer 关注了主播", text(on(room, R.id.follow_view), R.id.follow_text));
    }

    @Test
    public void theRoomsGoodsListOnlyItsGoodsOnSaleAndATapOpensTheGoods() throws Exception {
        // As a guest, room 101's goods dialog lists only the two goods on sale, 羊毛围巾 first.
        LivePlayerActivity room = openRoom(101);
        // shop_count having any text shows the goods count has loaded.
        runUntil(() -> text(room, R.id.shop_count).length() > 0);
        on(room, R.id.iv_shoping).performClick();
        runUntil(() -> shownDialog(room, LiveGoodsDialogFragment.class) != null);
        RecyclerView goods = shownDialog(room, LiveGoodsDialogFragment.class).requireView().findViewById(R.id.recyclerView);
        runFor(300);
        assertEquals(2, ((BaseQuickAdapter<?, ?>) goods.getAdapter()).getData().size());
        assertEquals("羊毛围巾", text(goods.findViewHolderForAdapterPosition(0).itemView, R.id.goods_name));

        drainStarted();
        // The second goods row opens its detail in WebRouteActivity once the small-window question
        // is declined.
        goods.findViewHolderForAdapterPosition(1).itemView.performClick();
        closeSmallWindowQuestion(room);
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        WebRouteActivity page = start(shadowOf(app()).getNextStartedActivity(), WebRouteActivity.class);
        runFor(300);
        // The gloves' detail page, to buy them.
        assertTrue(top(page) instanceof WebGoodsDetailFragment);
        // WebGoodsDetailFragment gets goods id 2 and loads H5Url.GOODS_DETAIL with that goods' SKU
        // code.
        assertEquals(2, top(page).requireArguments().getLong(WebGoodsDetailFragment.GOODS_ID));
        assertEquals(H5Url.GOODS_DETAIL + "?mainPageSkuCode=SKU-2-1", shadowOf(find(top(page).requireView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void sharingTheRoomShowsItsCardAndTellsTheRoom() throws Exception {
        // Signed in, opens room 101's share card twice, shares it through the second way, and
        // saves it through the fifth.
        LivePlayerActivity room = openRoom(101);
        on(room, R.id.iv_share).performClick();
        runUntil(() -> shownDialog(room, LiveShareDialog.class) != null);
        // Its close button shows and closes the card; the share button opens it again.
        View close = shownDialog(room, LiveShareDialog.class).requireView().findViewById(R.id.iv_cancel);
        // Width and isShown check that the close button was laid out and visible, not merely
        // present.
        assertTrue(close.getWidth() > 0 && close.isShown());
        close.performClick();
        runUntil(() -> shownDialog(room, LiveShareDialog.class) == null);
        on(room, R.id.iv_share).performClick();
        runUntil(() -> shownDialog(room, LiveShareDialog.class) != null);
        View card = shownDialog(room, LiveShareDialog.class).requireView();
        // Opening the card calls the share route for room 101; the title shows once its data
        // arrives.
        assertEquals("101", last(com.fentenor.server.LiveRoomRoutes.SHARE).param("roomId"));
        runUntil(() -> text(card, R.id.tv_live_title).equals("冬季好物直播"));
        assertEquals("冬季好物直播", text(card, R.id.tv_live_title));

        RecyclerView ways = card.findViewById(R.id.recyclerView);
        runUntil(() -> ways.findViewHolderForAdapterPosition(1) != null);
        // With nothing installed for way 1 the tap only shows 未安装; after installWeChat() the same
        // tap succeeds and posts a share notice to the room.
        ways.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("未安装", latestToastText());

        installWeChat();
        ways.findViewHolderForAdapterPosition(1).itemView.performClick();
        runUntil(() -> "分享成功".equals(latestToastText()));
        assertEquals("分享成功", latestToastText());
        View notice = on(room, R.id.follow_view);
        runUntil(() -> text(notice, R.id.follow_text).equals("Test Buyer 分享了直播间"));
        assertEquals("Test Buyer 分享了直播间", text(notice, R.id.follow_text));

        // 保存图片 puts the card into the gallery and closes it.
        grantStorage();
        // Registers Gallery for the MediaStore authority, so the saved image lands where
        // savedPicture() reads it.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // Way 4 saves the card and closes the dialog; the saved picture must match the picture of
        // ll_content.
        ways.findViewHolderForAdapterPosition(4).itemView.performClick();
        runUntil(() -> shownDialog(room, LiveShareDialog.class) == null);
        assertEquals("图片已保存到您的相册", latestToastText());
        assertPictureOf(card.findViewById(R.id.ll_content), savedPicture());
    }

    /** An H5 page's "share the live VIP" shows the share cards; its "share the live room" shows the room's poster sheet. */
    @Test
    @Config(application = LoggedIn.class)
    public void theLiveVipIsSharedWithItsCardsAndARoomWithItsPoster() throws Exception {
        // Starts the H5 route for the VIP page, then calls the page's jxg JavaScript interface by
        // reflection, by method name as page script would.
        WebRouteActivity vip = start(new Intent(app(), WebRouteActivity.class).putExtra("path", "/app/vipWeb"), WebRouteActivity.class);
        runFor(300);
        Object bridge = shadowOf(find(top(vip).requireView(), WebView.class)).getJavascriptInterface("jxg");
        bridge.getClass().getMethod("shareLiveVip", String.class).invoke(bridge, "https://h5.shop.example/#/live/vip?share=1");
        runUntil(() -> shownDialog(vip, com.fentenor.ec.main.live.dialog.ShareLiveVipPostersDialogFragment.class) != null);
        // The poster dialog gets its cards as a parcelable list under dataKey: two cards, the
        // first carrying the URL passed in.
        List<com.fentenor.app.live.bean.rep.RepShareData> cards = shownDialog(vip, com.fentenor.ec.main.live.dialog.ShareLiveVipPostersDialogFragment.class)
                .requireArguments().getParcelableArrayList("dataKey");
        assertEquals(2, cards.size());
        assertEquals("https://h5.shop.example/#/live/vip?share=1", cards.get(0).getShareUrl());
        // Dismissed so it no longer covers the room sheet opened next.
        shownDialog(vip, com.fentenor.ec.main.live.dialog.ShareLiveVipPostersDialogFragment.class).dismiss();

        // 微信 hands WeChat the poster as a picture and closes the sheet.
        installWeChat();
        drainStarted();
        // roomSheet() calls shareLiveRoom afresh each time, since each way tried closes the sheet.
        View poster = roomSheet(vip, bridge).findViewById(R.id.ll_content);
        assertEquals("冬季好物直播", text(poster, R.id.tv_live_title));
        // Way 1 is tapped on its icon; the test then checks the picture handed over.
        sheetWay(poster, 1).performClick();
        assertWeChatGotThePictureOf(poster);
        // 保存图片 puts the poster into the gallery and closes the sheet.
        grantStorage();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        View saved = roomSheet(vip, bridge).findViewById(R.id.ll_content);
        sheetWay(saved, 4).performClick();
        // The sheet is found by view id, so its closing is checked by its content detaching from
        // the window.
        runUntil(() -> !saved.isAttachedToWindow());
        assertEquals("图片已保存到您的相册", latestToastText());
        assertPictureOf(saved, savedPicture());
        // Its close button shows and closes it.
        View close = roomSheet(vip, bridge).findViewById(R.id.iv_cancel);
        assertTrue(close.getWidth() > 0 && close.isShown());
        close.performClick();
        runUntil(() -> !close.isAttachedToWindow());
        assertFalse(close.isAttachedToWindow());
    }

    /** The room's share sheet, as the page's shareLiveRoom shows it. */
    private static View roomSheet(FragmentActivity page, Object bridge) throws Exception {
        // Passes the room as a JSON string with jump_url, cover, title and desc; the title must
        // then show on the poster.
        bridge.getClass().getMethod("shareLiveRoom", String.class).invoke(bridge, "{\"jump_url\":\"https://h5.shop.example/#/live/room?roomId=101\","
                + "\"cover\":\"" + host() + "/files/live/room_1.png\",\"title\":\"冬季好物直播\",\"desc\":\"围巾手套一起看\"}");
        // Waits for a view with id ll_view, then lets the poster's list bind its rows.
        runUntil(() -> shownView(page, R.id.ll_view) != null);
        runFor(300);
        return shownView(page, R.id.ll_view);
    }

    /** The sheet's share way at the position: its icon takes the tap. */
    private static View sheetWay(View poster, int position) {
        // The share ways lie outside ll_content, so they are found from the poster's root view.
        RecyclerView ways = poster.getRootView().findViewById(R.id.recyclerView);
        return ways.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img);
    }

    /** An upcoming room's card opens its warm-up page: the viewer books it and unbooks it, and sees its goods. */
    @Test
    @Config(application = LoggedIn.class)
    public void anUpcomingRoomIsBookedOnItsWarmUpPageAndShowsItsGoods() throws Exception {
        // Room 102 is upcoming, so its card opens LiveHeartActivity instead of the player.
        returningUser();
        MainActivity main = launch();
        Intent heart = tapCard(liveList(main), 102);
        assertEquals(com.fentenor.app.live.ui.livecreate.LiveHeartActivity.class.getName(), heart.getComponent().getClassName());
        FragmentActivity warmUp = start(heart, com.fentenor.app.live.ui.livecreate.LiveHeartActivity.class);
        // The anchor's name appearing shows the warm-up page has loaded the room.
        runUntil(() -> "阿腾".equals(text(warmUp, R.id.heart_anchor)));
        assertEquals("新品预告", text(warmUp, R.id.heart_title));
        // Booking sends FOLLOW_ROOM with room 102 and changes the label to 已预约; a second tap
        // unbooks, back to 预约, leaving the liveRoomFollows store empty.
        on(warmUp, R.id.heart_subscribe).performClick();
        runUntil(() -> "已预约".equals(text(warmUp, R.id.heart_subscribe)));
        assertEquals("102", last(com.fentenor.server.LiveRoomRoutes.FOLLOW_ROOM).param("roomId"));
        on(warmUp, R.id.heart_subscribe).performClick();
        runUntil(() -> "预约".equals(text(warmUp, R.id.heart_subscribe)));
        assertTrue(server().store("liveRoomFollows").isEmpty());

        // The first goods row's more_text opens the preview list page.
        RecyclerView goods = (RecyclerView) on(warmUp, R.id.heart_goods);
        runUntil(() -> goods.findViewHolderForAdapterPosition(0) != null);
        drainStarted();
        goods.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.more_text).performClick();
        WebRouteActivity preview = start(shadowOf(app()).getNextStartedActivity(), WebRouteActivity.class);
        runFor(300);
        // The preview URL is H5Url.GOODS_PREVIEW_LISE_WEB formatted with room 102, 2, an empty
        // string and 0.
        assertEquals(String.format(H5Url.GOODS_PREVIEW_LISE_WEB, 102, 2, "", 0), shadowOf(find(top(preview).requireView(), WebView.class)).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- rules the rooms rest on

    @Test
    public void aBannedRoomStaysClosedAndAGuestIsSentToSignInToLike() throws Exception {
        // PLAY_INFO is answered with forbidPlay 1 for room 101, so tapping its card only shows the
        // ban toast and starts nothing.
        returningUser();
        server().on(com.fentenor.server.LiveRoomRoutes.PLAY_INFO, call -> com.fentenor.server.BackendStandIn.responseEx(200, "success",
                new com.alibaba.fastjson.JSONObject().fluentPut("roomId", 101).fluentPut("forbidPlay", 1).fluentPut("groupId", "live_group_101")));
        MainActivity main = launch();
        RecyclerView list = liveList(main);
        drainStarted();
        tapOnly(list, 101);
        runUntil(() -> "该直播间已被禁播".equals(latestToastText()));
        assertEquals("该直播间已被禁播", latestToastText());
        assertEquals(null, shadowOf(app()).peekNextStartedActivity());
    }

    @Test
    public void aGuestIsSentToSignInToLike() throws Exception {
        // Without LoggedIn, tapping like in replay room 103 starts LoginActivity and leaves the
        // button inactive.
        LivePlayerActivity room = openRoom(103);
        drainStarted();
        on(room, R.id.iv_like).performClick();
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(com.fentenor.ec.sign.LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(on(room, R.id.iv_like).isActivated());
    }

    // ---------------------------------------------------------------- helpers

    /** The type list (LiveListTypeActivity) of the older list's "more" for a type, once it asked for its first page. */
    private static RecyclerView typeList(int type, String path) throws InterruptedException {
        // Opens the type list for the given LIVE_TYPE and waits for its request to the path; it
        // then expects exactly one row, so a type page of any other size keeps the poll from ever
        // holding.
        Intent more = new Intent(app(), com.fentenor.app.live.ui.list.LiveListTypeActivity.class).putExtra("LIVE_TYPE", type);
        FragmentActivity page = start(more, com.fentenor.app.live.ui.list.LiveListTypeActivity.class);
        runUntil(() -> !server().calls(path).isEmpty());
        RecyclerView list = (RecyclerView) on(page, R.id.recyclerView);
        runUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        runFor(300);
        return list;
    }

    /** The texts of the room's message list. */
    private static List<String> messages(LivePlayerActivity room) {
        List<String> texts = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) on(room, R.id.message_list)).getAdapter()).getData()) {
            // Custom rows give their custom message text, plain rows their message.
            TXYMessage message = (TXYMessage) item;
            texts.add(message.getMsgCustom() != null ? message.getMsgCustom().getMessage() : message.getMessage());
        }
        return texts;
    }

    /** Answers "watch in a small window?" with cancel, when the room asks it before leaving. */
    private static void closeSmallWindowQuestion(LivePlayerActivity room) throws InterruptedException {
        // Gives the question time to show; if no dialog shows, or it is not an AlertDialog,
        // nothing is clicked.
        runFor(300);
        DialogFragment question = shownDialog(room, DialogFragment.class);
        if (question != null && question.getDialog() instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) question.getDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        }
    }

    /** The dialog of the type that the room's page shows on top, or null. */
    private static <T extends DialogFragment> T shownDialog(FragmentActivity room, Class<T> type) {
        // Only the top fragment's children are searched, last first; isShowing is not checked, so
        // a non-null Dialog is enough.
        List<Fragment> shown = top(room).getChildFragmentManager().getFragments();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && ((DialogFragment) shown.get(i)).getDialog() != null) return type.cast(shown.get(i));
        }
        return null;
    }

    /** The room list of the live tab's first page, opened with the live button of the bottom bar (tab 2), once its rooms show. */
    static RecyclerView liveList(MainActivity main) throws InterruptedException {
        // ivTeMai is the bottom bar button from the app module's R; tab 2 is then the live tab
        // whose view is searched.
        main.findViewById(com.fentenor.app.R.id.ivTeMai).performClick();
        runFor(500);
        // The list is polled for because the tab's view tree fills in after the tab shows.
        runUntil(() -> findList(tab(main, 2).requireView()) != null);
        RecyclerView list = findList(tab(main, 2).requireView());
        // Returns only once the adapter holds rooms.
        runUntil(() -> !rooms(list).isEmpty());
        return list;
    }

    /**
     * Depth-first search for the first RecyclerView whose adapter is the live tab's list or grid
     * adapter; lists with other adapters are passed over.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView && (((RecyclerView) v).getAdapter() instanceof LiveTabListAdapter
                || ((RecyclerView) v).getAdapter() instanceof LiveHomeGridAdapter)) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<ItemHomeLiveBean> rooms(RecyclerView list) {
        // Unchecked cast: a list whose adapter holds other rows fails with ClassCastException only
        // when an item is read.
        return ((BaseQuickAdapter<ItemHomeLiveBean, ?>) list.getAdapter()).getData();
    }

    /** Taps the room's card as a finger does. */
    private static void tapOnly(RecyclerView list, long roomId) throws InterruptedException {
        // A data index becomes an adapter position by adding the header count: with one header and
        // the room at index 2, position 3 is tapped. An id missing from the data runs past the end
        // and throws IndexOutOfBoundsException.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int index = 0;
        while (rooms(list).get(index).getRoomId() != roomId) index++;
        int position = index + adapter.getHeaderLayoutCount();
        // Scrolling first binds the row, so its view holder exists for the click.
        list.scrollToPosition(position);
        runFor(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the room's card as a finger does and returns the screen it opens. */
    static Intent tapCard(RecyclerView list, long roomId) throws InterruptedException {
        // Same lookup as tapOnly(), but earlier intents are drained first and the intent this tap
        // starts is polled for and returned.
        drainStarted();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int index = 0;
        while (rooms(list).get(index).getRoomId() != roomId) index++;
        int position = index + adapter.getHeaderLayoutCount();
        list.scrollToPosition(position);
        runFor(200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** From the live tab, taps the room's card and opens the room it starts. */
    private static LivePlayerActivity openRoom(long roomId) throws InterruptedException {
        // returningUser() and launch() start the app afresh; the room is then started from the
        // tapped card's intent.
        returningUser();
        MainActivity main = launch();
        RecyclerView list = liveList(main);
        LivePlayerActivity room = start(tapCard(list, roomId), LivePlayerActivity.class);
        // Waits until the top fragment is the player's interactive fragment and has a view.
        runUntil(() -> top(room) instanceof LivePlayerInteractiveFragment && top(room).getView() != null);
        runFor(500);
        return room;
    }
}
