/*
 * Drives the Cart tab of MainActivity under Robolectric as a signed-in member (the LoggedIn
 * application) and checks what the cart shows against the requests recorded by server(). Each cart
 * test opens the cart with openCart, which stores the launched activity in the static main field
 * that reopen and dialog later read, so openCart has to run before either. Every interaction goes
 * through tap, which clicks and then runs 300 ms of work. The row, goods, footer and invalid
 * helpers read the adapter data and laid-out views of the cart's RecyclerView.
 */
package com.fentenor.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.CartRoutes;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The shopping cart (Main › Cart), its totals, selection and edits. */
public class CartTest extends AppTestBase {

    /**
     * Short names of the goods, read back as the NAME field of their entities; the first three
     * come back as valid goods and CUP as an invalid one.
     */
    private static final String RICE = "有机大米 5kg", MILK = "进口奶粉 800g", TOWEL = "纯棉毛巾 三条装", CUP = "保温杯 500ml";

    @Test
    @Config(application = LoggedIn.class)
    public void theCartShowsTheValidAndTheInvalidGoodsOfTheMember() throws Exception {
        View cart = openCart();

        assertEquals(Arrays.asList(RICE, MILK, TOWEL), names(goods(cart)));
        // The first page request carries refMemberId 1001, the same id the favourites request
        // sends later.
        assertEquals("1001", server().calls(CartRoutes.PAGE).get(0).param("refMemberId"));
        assertEquals("共3件宝贝", text(cart, R.id.tv_goods_num));
        assertEquals("2", text(row(cart, 0), R.id.tv_count));
        assertEquals("仅剩6件", text(row(cart, 1), R.id.tv_inventory_hint));
        assertEquals("(每人限购5件)", text(row(cart, 2), R.id.tv_limit_num));
        // The invalid goods sit in the footer block below the valid rows, which is only laid out
        // once the list is scrolled there.
        scrollToEnd(cart);
        // The null is the invalid list's header row, which has no NAME field.
        assertEquals(Arrays.asList(null, CUP), names(invalid(cart)));
        assertEquals(View.VISIBLE, footer(cart).getChildAt(0).getVisibility());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void editsChangeTheTotalAndTheStandInAlike() throws Exception {
        View cart = openCart();

        tap(row(cart, 0).findViewById(R.id.icon_item_shop_cart));
        tap(row(cart, 1).findViewById(R.id.icon_item_shop_cart));
        // Rice (count 2) and milk (count 1) selected give 387.80; the later steps price rice at
        // 59.90, so 2 × 59.90 = 119.80 and milk is 268.00.
        assertEquals("¥387.80", text(cart, R.id.tv_total_price));

        tap(row(cart, 0).findViewById(R.id.tv_plus));
        // One more rice adds 59.90, so 387.80 + 59.90 = 447.70; the total is polled until it
        // reaches that value.
        runUntil(() -> text(cart, R.id.tv_total_price).equals("¥447.70"));
        assertEquals("¥447.70", text(cart, R.id.tv_total_price));
        BackendStandIn.Call num = server().calls(CartRoutes.NUM).get(0);
        // The quantity request names the cart row id, the new count 3 and the SKU code of the row.
        assertEquals(Arrays.asList("50001", "3", "SKU10001-1"), Arrays.asList(num.param("id"), num.param("num"), num.param("skuCode")));

        tap(row(cart, 1).findViewById(R.id.tv_item_delete));
        // Deleting milk leaves only rice selected, 3 × 59.90 = 179.70, and the goods count drops
        // to 2.
        runUntil(() -> goods(cart).size() == 2);
        assertEquals("50002", server().calls(CartRoutes.REMOVE).get(0).param("ids"));
        assertEquals("¥179.70", text(cart, R.id.tv_total_price));
        assertEquals("共2件宝贝", text(cart, R.id.tv_goods_num));

        // The cart as the stand-in now answers it, when the user comes back to the tab.
        reopen(cart);
        // After reopening, the server's answer no longer has milk and keeps rice at the count 3 it
        // was sent.
        assertEquals(Arrays.asList(RICE, TOWEL), names(goods(cart)));
        assertEquals("3", text(row(cart, 0), R.id.tv_count));
    }

    // ---------------------------------------------------------------- the rules

    @Test
    @Config(application = LoggedIn.class)
    public void quantityStaysBetweenOneAndTheStockWithTheCartsOwnMessages() throws Exception {
        View cart = openCart();
        // Milk has count 1 and stock 6, so it can reach both limits.
        View milk = row(cart, 1);

        // At count 1 the minus is refused on the client with the cart's minimum message.
        tap(milk.findViewById(R.id.fl_minus));
        assertEquals("最少选择一件商品哦！", latestToastText());
        // Five plus taps take the count from 1 to 6; each sends a price request, and the wait is
        // on their count.
        for (int i = 0; i < 5; i++) tap(milk.findViewById(R.id.tv_plus));
        runUntil(() -> server().calls(CartRoutes.PRICE).size() == 5);
        // A sixth plus would pass the stock of 6, so it shows the maximum message, keeps 6 and
        // sends no sixth quantity request.
        tap(milk.findViewById(R.id.tv_plus));
        assertEquals("该商品最大选择数量为6件", latestToastText());
        assertEquals("6", text(milk, R.id.tv_count));
        assertEquals(5, server().calls(CartRoutes.NUM).size());

        // The server refuses a change: the count goes back and its message shows.
        server().on(CartRoutes.NUM, call -> BackendStandIn.response(400, "库存不足", null));
        // With the quantity route now answering 400, the minus to 5 is undone and the server's
        // message is toasted.
        tap(milk.findViewById(R.id.fl_minus));
        runUntil(() -> "库存不足".equals(latestToastText()));
        assertEquals("库存不足", latestToastText());
        assertEquals("6", text(milk, R.id.tv_count));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void selectAllSelectsTheValidGoodsAndNoneGoesToPay() throws Exception {
        View cart = openCart();

        // Paying with nothing selected is stopped with a toast before any request.
        tap(cart.findViewById(R.id.btn_to_pay));
        assertEquals("您还没有选择商品哦", latestToastText());

        tap(cart.findViewById(R.id.ll_select_all));
        // Select all covers only the three valid goods: 387.80 + 89.70 for the towel = 477.50; the
        // second tap clears the selection to 0.00.
        assertEquals("¥477.50", text(cart, R.id.tv_total_price));
        tap(cart.findViewById(R.id.ll_select_all));
        assertEquals("¥0.00", text(cart, R.id.tv_total_price));

        // Selecting each goods by hand marks the cart all selected too.
        for (int i = 0; i < 3; i++) tap(row(cart, i).findViewById(R.id.icon_item_shop_cart));
        // The select-all icon holds 1 in its tag once every valid row is selected, even row by
        // row.
        assertEquals(1, cart.findViewById(R.id.iv_select_all).getTag());
        assertEquals("¥477.50", text(cart, R.id.tv_total_price));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void clearingTheInvalidGoodsRemovesThemAfterTheUserConfirms() throws Exception {
        View cart = openCart();

        scrollToEnd(cart);
        // Clearing asks in a dialog first; no remove request goes out until the user confirms.
        tap(footer(cart).findViewById(R.id.tv_clear_all_invalid));
        runUntil(() -> dialog("确定要删除全部失效商品吗？") != null);
        // Confirming sends one remove request with the id of the one invalid row.
        dialog("确定要删除全部失效商品吗？").findViewById(R.id.submit).performClick();
        runUntil(() -> !server().calls(CartRoutes.REMOVE).isEmpty());
        // Extra time lets the footer refresh after the remove request is answered.
        runFor(300);

        assertEquals("50004", server().calls(CartRoutes.REMOVE).get(0).param("ids"));
        // invalid() returns an empty list whenever the footer holds no invalid list, so this holds
        // whether that list was emptied or removed.
        assertTrue(invalid(cart).isEmpty());
        assertEquals(View.GONE, footer(cart).getChildAt(0).getVisibility());
        // After reopening, the server answers without the removed invalid goods, so the footer
        // block stays hidden while the valid goods are unchanged.
        reopen(cart);
        assertEquals(Arrays.asList(RICE, MILK, TOWEL), names(goods(cart)));
        scrollToEnd(cart);
        assertEquals(View.GONE, footer(cart).getChildAt(0).getVisibility());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void editModeAsksForASelectionThenFavouritesTheChosenGoods() throws Exception {
        View cart = openCart();

        tap(cart.findViewById(R.id.tv_top_edit));
        assertEquals("完成", text(cart, R.id.tv_top_edit));
        tap(cart.findViewById(R.id.btn_edit_delete));
        assertEquals("请选择需要删除的商品", latestToastText());

        tap(row(cart, 2).findViewById(R.id.icon_item_shop_cart));
        tap(cart.findViewById(R.id.btn_edit_collect));
        runUntil(() -> !server().calls(CartRoutes.FAVOURITES).isEmpty());
        JSONObject sent = server().calls(CartRoutes.FAVOURITES).get(0).json().getJSONArray("favorites").getJSONObject(0);
        assertEquals(Arrays.asList("1001", "10003", "SKU10003-1"),
                Arrays.asList(sent.getString("refMemberId"), sent.getString("refGoodsId"), sent.getString("refSkuCode")));
        runUntil(() -> "收藏成功".equals(latestToastText()));
        assertEquals("收藏成功", latestToastText());
    }

    @Test
    public void aSignedOutUserSeesTheEmptyCartAndNoCartIsAsked() throws Exception {
        // This test has no LoggedIn config, so the cart opens for a user who is not signed in.
        returningUser();
        MainActivity main = launch();
        clickTab(main, 3);
        View cart = tab(main, 3).requireView();
        // The recommendations request is awaited as the sign that the tab has loaded; only after
        // it does the absence of a cart request mean anything.
        runUntil(() -> !server().calls("/blade-operate/recommended/frontend/listPageAddAdvertising").isEmpty());

        assertTrue(server().calls(CartRoutes.PAGE).isEmpty());
        // The empty cart shows the header view and hides the bottom bar with its totals.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.headerView).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.fl_bottom).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** The app the test launched. */
    private static MainActivity main;

    /** A signed-in user opens the Cart tab; the cart's two lists have come. */
    private static View openCart() throws InterruptedException {
        // Tab index 3 is the cart; the cart asks the page route twice, once per list, so both
        // calls and some goods must have come before the 300 ms left for layout.
        main = launch();
        clickTab(main, 3);
        View cart = tab(main, 3).requireView();
        runUntil(() -> goods(cart).size() > 0 && server().calls(CartRoutes.PAGE).size() == 2);
        runFor(300);
        return cart;
    }

    /** The user goes to the home tab and back: the cart is asked for again. */
    private static void reopen(View cart) throws InterruptedException {
        // Counts the page calls made so far, so the wait needs exactly two new ones from this
        // return to the tab.
        int asked = server().calls(CartRoutes.PAGE).size();
        clickTab(main, 0);
        clickTab(main, 3);
        runUntil(() -> server().calls(CartRoutes.PAGE).size() == asked + 2);
        runFor(300);
    }

    /** The shown confirm dialog (over the update notice the launch may show) that asks this. */
    private static View dialog(String question) {
        // Every root view in the window manager is checked, since the update notice may be
        // attached with a content view too; only the one whose content equals the question
        // matches, and null lets runUntil keep polling.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            TextView content = root.findViewById(R.id.content);
            if (root.isAttachedToWindow() && content != null && question.contentEquals(content.getText())) return root;
        }
        return null;
    }

    /** The user scrolls down to the block below the goods. */
    private static void scrollToEnd(View cart) throws InterruptedException {
        // The last adapter position is the block below the goods, so scrolling there lays out the
        // footer.
        list(cart).scrollToPosition(list(cart).getAdapter().getItemCount() - 1);
        runFor(300);
    }

    private static void tap(View v) throws InterruptedException {
        v.performClick();
        // Each tap runs 300 ms of work after the click so its effects are visible to the next
        // assertion.
        runFor(300);
    }

    private static RecyclerView list(View cart) {
        return cart.findViewById(R.id.recyclerView);
    }

    private static BaseQuickAdapter<?, ?> adapter(View cart) {
        return (BaseQuickAdapter<?, ?>) list(cart).getAdapter();
    }

    /** The valid goods. */
    private static List<MultipleItemEntity> goods(View cart) {
        // getData holds only the valid goods; the footer block is not part of the adapter's data.
        return (List<MultipleItemEntity>) adapter(cart).getData();
    }

    /** The block below the goods: the invalid goods, then the recommendations. */
    private static android.view.ViewGroup footer(View cart) {
        RecyclerView list = list(cart);
        // Only attached children are searched, so the footer is found only after scrollToEnd;
        // otherwise a new empty LinearLayout is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_clear_all_invalid) != null) return (android.view.ViewGroup) list.getChildAt(i);
        }
        return new android.widget.LinearLayout(cart.getContext());
    }

    /** The invalid list (its header row first). */
    private static List<MultipleItemEntity> invalid(View cart) {
        RecyclerView invalid = footer(cart).findViewById(R.id.recyclerView);
        // A missing nested list, as in the empty layout footer falls back to, yields an empty list
        // instead of null.
        return invalid == null ? new ArrayList<>() : (List<MultipleItemEntity>) ((BaseQuickAdapter<?, ?>) invalid.getAdapter()).getData();
    }

    private static View row(View cart, int i) {
        // Positions are adapter positions among the valid goods; a row's holder exists only while
        // it is laid out.
        return list(cart).findViewHolderForAdapterPosition(i).itemView;
    }

    private static List<String> names(List<MultipleItemEntity> items) {
        List<String> names = new ArrayList<>();
        // Entities without a NAME field add null, as the invalid header row does.
        for (MultipleItemEntity item : items) names.add(item.getField(MultipleFields.NAME));
        return names;
    }
}
