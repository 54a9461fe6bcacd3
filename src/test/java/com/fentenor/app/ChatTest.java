package com.fentenor.app;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.app.LatteCache;
import com.fentenor.ec.R;
import com.fentenor.ec.web.BaseWebFragment;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.OrderRoutes;
import com.hyphenate.helpdesk.easeui.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat with customer service, from the My tab's service entry and the goods page's "ask the
 * shopkeeper"; the order popup sends an order of the user's; a long press copies or deletes a message.
 */
@Config(application = AppTestBase.LoggedIn.class)
public class ChatTest extends AppTestBase {

    @Test
    public void theMyTabsServiceEntryOpensTheChatWhichKeepsWhatTheUserSends() throws Exception {
        ChatActivity chat = openFromMyTab();

        // Sending makes the text the only row and empties the input box, so the next send starts
        // from an empty field.
        send(chat, "我的快递到哪了");
        assertEquals(List.of("我的快递到哪了"), rows(chat));
        assertEquals("", text(chat, com.hyphenate.helpdesk.R.id.et_sendmessage));

        // The chat opened again lists the conversation back.
        Intent again = new Intent(app(), ChatActivity.class).putExtras(chat.getIntent());
        // The intent copies the first screen's extras before that screen finishes, so the reopened
        // chat gets the same conversation arguments. The row it then lists must come from stored
        // history, not from the finished screen's views.
        chat.finish();
        assertEquals(List.of("我的快递到哪了"), rows(start(again, ChatActivity.class)));
    }

    @Test
    public void theGoodsPagesQuestionToTheShopkeeperOpensTheChatWithTheGoods() throws Exception {
        // Storage permission is granted before the goods page starts, as launchToMyWithStorage
        // does for the My tab, so the page starts with it already held.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebGoodsDetailActivity detail = start(new Intent(app(), WebGoodsDetailActivity.class)
                .putExtra("GOODS_ID", 10001L).putExtra("SKU_CODE", "SKU10001-1"), WebGoodsDetailActivity.class);
        runFor(300);
        // Draining here means startChat's read of the next started activity comes after whatever
        // the page started while loading.
        drainStarted();
        // The bridge is fetched by the name it is registered under on the WebView and called
        // directly, as page script would call it.
        BaseWebFragment.AndroidInterface page = (BaseWebFragment.AndroidInterface) shadowOf(find(
                detail.getWindow().getDecorView(), android.webkit.WebView.class)).getJavascriptInterface("jxg");

        // The JSON carries the name and price that the chat's goods card shows. The card joins
        // them with two spaces and a yuan sign, as asserted below.
        page.answerAction("{\"goodsId\":10001,\"goodsName\":\"有机大米 5kg\",\"price\":\"49.9\",\"type\":1}");
        runFor(100);
        ChatActivity chat = startChat();
        assertEquals("有机大米 5kg  ¥49.9", text(chat, com.hyphenate.helpdesk.R.id.tv_goods_card));
        send(chat, "有现货吗");
        assertEquals(List.of("有现货吗"), rows(chat));
    }

    @Test
    public void anOrderPickedInTheOrderPopupIsSentToTheChat() throws Exception {
        // The order belongs to member 1001, the same id the list call below must send as
        // refMemberId, so it shows in the popup.
        server().store("orders").add(order("90001", "1001", "SKU10001-1"));
        ChatActivity chat = openFromMyTab();

        chat.findViewById(com.hyphenate.helpdesk.R.id.btn_order).performClick();
        runUntil(() -> !server().calls(OrderRoutes.LIST).isEmpty() && orderRow(chat) != null);
        BackendStandIn.Call list = last(OrderRoutes.LIST);
        assertEquals("1001", list.param("refMemberId"));
        // current is the page number, and the popup asks for page 1 first.
        assertEquals("1", list.param("current"));
        View order = orderRow(chat);
        assertEquals("90001", text(order, R.id.tv_order_number));
        // Status 1 from the order helper is shown with the unpaid label.
        assertEquals("待付款", text(order, R.id.tv_order_status));
        View goods = ((RecyclerView) order.findViewById(R.id.recyclerView)).getChildAt(0);
        // The seeded order holds only a SKU, not a name, so this title comes from goods data
        // looked up for SKU10001-1. The count is num 2 with an X in front.
        assertEquals("有机大米 5kg 东北新米", text(goods, R.id.tv_title));
        assertEquals("X2", text(goods, R.id.tv_count));

        // Tapping a goods line opens a confirm dialog that names the order id. Its send button
        // shares the id used to find the dialog.
        goods.performClick();
        runUntil(() -> shownView(chat, R.id.tv_send) != null);
        View confirm = shownView(chat, R.id.tv_send);
        assertEquals("90001", text(confirm, R.id.tv_orderid));
        confirm.findViewById(R.id.tv_send).performClick();
        runFor(300);
        // After sending, the dialog is gone and the order id is the chat's only row.
        assertNull(shownView(chat, R.id.tv_send));
        assertEquals(List.of("90001"), rows(chat));
    }

    @Test
    public void aLongPressCopiesOrDeletesAMessage() throws Exception {
        ChatActivity chat = openFromMyTab();
        send(chat, "请尽快发货");
        send(chat, "谢谢");

        // Row 0 is the older message, since rows lists oldest first.
        longPress(chat, 0);
        View menu = shownView(chat, R.id.tv_copy);
        assertEquals("复制", text(menu, R.id.tv_copy));
        menu.findViewById(R.id.tv_copy).performClick();
        runFor(300);
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the pressed row's full text on the clipboard, shows the copied toast and
        // closes the menu.
        assertEquals("请尽快发货", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制", latestToastText());
        assertNull(shownView(chat, R.id.tv_copy));

        // Deleting row 1 removes only the newer message, and reopening the chat shows the deletion
        // was stored, not just hidden.
        longPress(chat, 1);
        shownView(chat, R.id.tv_delete).findViewById(R.id.tv_delete).performClick();
        runFor(300);
        assertEquals(List.of("请尽快发货"), rows(chat));
        Intent again = new Intent(app(), ChatActivity.class).putExtras(chat.getIntent());
        chat.finish();
        assertEquals(List.of("请尽快发货"), rows(start(again, ChatActivity.class)));
    }

    @Test
    public void theChatOpensOnlyForAUserTheHelpdeskKnowsByPhone() throws Exception {
        MainActivity main = launchToMyWithStorage();
        // A phone the helpdesk never registered (no sign-in reached it): the login fails.
        LatteCache.savePhone("13700000009");
        tab(main, 4).requireView().findViewById(R.id.ll_call_center).performClick();
        runFor(300);
        // No activity start was recorded, so the failed login leaves the user on the My tab.
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The loading shown for the login is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // No phone number cached: the code's own message.
        LatteCache.savePhone("");
        tab(main, 4).requireView().findViewById(R.id.ll_call_center).performClick();
        runFor(300);
        assertEquals("手机号码为空", latestToastText());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theOrderPopupShowsWhenTheUserHasNoOrdersAndTheListsRefusal() throws Exception {
        // The only order belongs to member 1002, so the list for the logged-in member 1001 comes
        // back empty and the popup shows its empty text.
        server().store("orders").add(order("90001", "1002", "SKU10001-1"));
        ChatActivity chat = openFromMyTab();
        chat.findViewById(com.hyphenate.helpdesk.R.id.btn_order).performClick();
        runUntil(() -> shownView(chat, R.id.tv_empty_text) != null);
        assertNull(orderRow(chat));

        // The popup is closed before the route is overridden, so the next tap opens a fresh popup
        // against the failing route.
        shownView(chat, R.id.icon_pop_shutdown).findViewById(R.id.icon_pop_shutdown).performClick();
        runFor(300);
        // From here on, the list route answers status 500 with a message. The app shows that
        // message as a toast and lists no rows.
        server().on(OrderRoutes.LIST, call -> {
            call.status = 500;
            return BackendStandIn.response(500, "订单服务繁忙", null);
        });
        chat.findViewById(com.hyphenate.helpdesk.R.id.btn_order).performClick();
        runUntil(() -> "订单服务繁忙".equals(latestToastText()));
        assertEquals("订单服务繁忙", latestToastText());
        assertNull(orderRow(chat));
    }

    // ---------------------------------------------------------------- helpers

    /** The My tab as launchToMy leaves it, with storage allowed. */
    private static MainActivity launchToMyWithStorage() throws Exception {
        MainActivity main = launchToMy();
        runFor(300);
        drainStarted();
        // Both storage permissions are granted after the launch settles and before any tap on the
        // page.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return main;
    }

    /** My › 联系客服: the chat screen it opens. */
    private static ChatActivity openFromMyTab() throws Exception {
        MainActivity main = launchToMyWithStorage();
        // Tab index 4 is the My tab's fragment. Its call-center row starts the chat only after the
        // helpdesk login succeeds.
        tab(main, 4).requireView().findViewById(R.id.ll_call_center).performClick();
        runFor(300);
        return startChat();
    }

    /** Starts the chat screen that the last tap asked for, as the system would. */
    private static ChatActivity startChat() throws InterruptedException {
        // Takes the next recorded start and checks that it targets ChatActivity before starting
        // it. If nothing was started, next is null and the test fails with an exception.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        ChatActivity chat = start(next, ChatActivity.class);
        runFor(300);
        return chat;
    }

    /**
     * Types into the chat's input box, taps send, then gives the screen time to add the row. Each
     * send finishes before the next, so rows keep send order.
     */
    private static void send(ChatActivity chat, String message) throws InterruptedException {
        type(chat, com.hyphenate.helpdesk.R.id.et_sendmessage, message);
        chat.findViewById(com.hyphenate.helpdesk.R.id.btn_send).performClick();
        runFor(300);
    }

    /** The texts the chat's message list shows, oldest first. */
    private static List<String> rows(ChatActivity chat) throws InterruptedException {
        // A short run comes first, so rows added by the last action are laid out before the
        // children are read.
        runFor(100);
        RecyclerView list = chat.findViewById(com.hyphenate.helpdesk.R.id.message_list);
        List<String> rows = new ArrayList<>();
        // Only attached children are read, so a history longer than the screen yields just its
        // visible rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(com.hyphenate.helpdesk.R.id.tv_chatcontent)).getText().toString());
        }
        return rows;
    }

    /**
     * Long-presses the attached child at this index and waits for the copy menu. The wait uses the
     * copy item even when the test then taps delete.
     */
    private static void longPress(ChatActivity chat, int row) throws InterruptedException {
        RecyclerView list = chat.findViewById(com.hyphenate.helpdesk.R.id.message_list);
        list.getChildAt(row).performLongClick();
        runUntil(() -> shownView(chat, R.id.tv_copy) != null);
    }

    /** The first order of the order popup, or null while it shows none. */
    private static View orderRow(ChatActivity chat) {
        // The popup is found by its close icon. With no popup shown there can be no orders.
        View popup = shownView(chat, R.id.icon_pop_shutdown);
        if (popup == null) return null;
        RecyclerView orders = popup.findViewById(R.id.recyclerView);
        for (int i = 0; i < orders.getChildCount(); i++) {
            // Children without an order-number view are skipped, so a row that is not an order
            // never counts.
            if (orders.getChildAt(i).findViewById(R.id.tv_order_number) != null) return orders.getChildAt(i);
        }
        return null;
    }

    /** An unpaid order of two of one SKU, as the order confirmation keeps it. */
    private static JSONObject order(String orderId, String memberId, String skuCode) {
        // The true argument asks fastjson for an insertion-ordered map. Two units at 49.9 give the
        // payAmount of 99.8, freight is 0, and status 1 is the unpaid state shown in the popup.
        JSONArray goods = new JSONArray();
        goods.add(new JSONObject(true).fluentPut("skuCode", skuCode).fluentPut("num", 2).fluentPut("price", 49.9).fluentPut("goodsAttr", "5kg"));
        return new JSONObject(true).fluentPut("orderId", orderId).fluentPut("memberId", memberId).fluentPut("status", 1)
                .fluentPut("payAmount", 99.8).fluentPut("goods", goods).fluentPut("freight", 0.0).fluentPut("createTime", "2026-12-17 08:00:00");
    }
}
