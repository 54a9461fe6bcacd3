/*
 * Robolectric tests that drive the My tab and the screens it opens, against a test server whose
 * stores (orders, addresses, cart, reviews, files, invoiceTitles, invoices) the tests seed and
 * then inspect. Most tests seed orders with order(...), open the My page with myPage(), tap a
 * shortcut through orders(...) to reach MyOrderActivity, act on rows found by row(...), and assert
 * on both screen text and the stored records or recorded route calls. Started intents are taken
 * from the shadow application's queue and started by hand, so each test consumes the intents it
 * triggers in order, and loading helpers call drainStarted to discard the ones they ignore. Before
 * starting a screen, helpers record how many calls a route has seen and wait for that count to
 * grow, so assertions never read a list loaded by an earlier request.
 */
package com.fentenor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.cart.ShopCartActivity;
import com.fentenor.ec.main.my.address.AddAddressActivity;
import com.fentenor.ec.main.my.address.AddAddressFragment;
import com.fentenor.ec.main.my.address.AddressFragment;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.order.AddLookupFragment;
import com.fentenor.ec.main.my.order.InvoiceActivity;
import com.fentenor.ec.main.my.order.InvoiceFragment;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.main.my.order.MyOrderModifyAddressPopup;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.evaluation.MyEvaluationActivity;
import com.fentenor.ec.main.my.settings.SettingsActivity;
import com.fentenor.ec.main.my.settings.SettingsFragment;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.pay.ConfirmPaymentActivity;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.web.BaseWebFragment;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.server.MyPageRoutes;
import com.fentenor.server.OrderRoutes;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The My page, orders by status, acting on an order, an order's address, reviews, invoices and
 * invoice titles, and shipping addresses, for the signed-in shopkeeper 1001.
 */
@Config(application = AppTestBase.LoggedIn.class)
public class MyPageTest extends AppTestBase {
    /**
     * SKU codes used to seed order goods and to check the records that the cart and reviews store;
     * RICE's goods show on the review screen under the rice product's name.
     */
    private static final String RICE = "SKU10001-1";
    private static final String MILK = "SKU10002-1";

    @Test
    public void myPageShowsTheMembersProfileOrderCountsAndCopiesTheInviteCode() throws Exception {
        // Two status-1 orders and one status-2 order: the My page counts 2 waiting to pay and 1
        // waiting to ship, and with no status-3 order the waiting-to-receive badge is hidden
        // rather than showing 0.
        order("90101", 1, 99.8, RICE);
        order("90102", 1, 268.0, MILK);
        order("90103", 2, 49.9, RICE);
        MainActivity main = myPage();
        // Index 4 is the My tab, the same index myPage clicks.
        View my = tab(main, 4).requireView();

        assertEquals("Test Buyer", text(my, R.id.tv_name));
        assertEquals("推荐码:INV1001", text(my, R.id.tv_referral_code));
        assertEquals("2", text(my, R.id.tv_order_wait_pay_count));
        assertEquals("1", text(my, R.id.tv_order_wait_send_count));
        assertEquals(View.GONE, my.findViewById(R.id.tv_order_wait_receive_count).getVisibility());
        // The statistics request that feeds the counts must carry the signed-in member's id.
        assertEquals("1001", last(MyPageRoutes.STATISTICS).param("memberId"));
        // The win calendar card: today's gods of wealth and joy, each a direction.
        assertTrue(text(my, R.id.tvMoneyGod).matches("财神(正|东|西)(东|西|南|北)") && text(my, R.id.tvHappyGod).matches("喜神(正|东|西)(东|西|南|北)"));

        // The copy puts only the code on the clipboard, without the "推荐码:" prefix shown on the
        // label.
        my.findViewById(R.id.tv_referral_code_copy).performClick();
        assertEquals("INV1001", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", latestToastText());
    }

    @Test
    public void theOrderShortcutsListTheOrdersOfTheirStatus() throws Exception {
        // A status-1 and a status-2 order, so each filtered tab can be checked to hold exactly one
        // of them.
        order("90201", 1, 99.8, RICE);
        order("90202", 2, 268.0, MILK);
        MyOrderActivity orders = orders(myPage(), R.id.ll_order_wait_pay);

        // The waiting-to-pay shortcut filters to status 1, so the status-2 order is absent, and
        // the request sends orderStatus 1.
        assertEquals(Collections.singletonList("90201"), shown(orders));
        View row = row(orders, "90201");
        assertEquals("待付款", text(row, R.id.tv_order_status));
        assertEquals("共1件商品", text(row, R.id.tv_goods_count));
        // The amount 99.8 is shown with two decimals and the yuan sign.
        assertEquals("¥99.80", text(row, R.id.tv_sum));
        assertEquals("1", last(OrderRoutes.LIST).param("orderStatus"));

        // In these tests the order list's tab index equals the status code it lists: tab 2 is 待发货,
        // tab 4 待评价 and tab 6 已取消.
        showTab(orders, 2);
        assertEquals(Collections.singletonList("90202"), shown(orders));
        assertEquals("待发货", text(row(orders, "90202"), R.id.tv_order_status));
    }

    @Test
    public void aShippedOrdersParcelShowsOnTheMyPageAndItsTrackingOpensFromTheOrder() throws Exception {
        // A status-3 order with express fields and a trace; the trace's acceptStation is the text
        // the My page's marquee shows. fluentPut returns the stored object itself, so these
        // changes land in the store.
        order("90251", 3, 268.0, MILK).fluentPut("expressCode", "YT5550001").fluentPut("expressName", "YTO")
                .put("trace", new JSONObject().fluentPut("acceptStation", "【宁波市】快件已揽收"));
        MainActivity main = myPage();
        ViewGroup marquee = tab(main, 4).requireView().findViewById(R.id.marquee_view);
        // The marquee is filled after its own request returns, so the test waits for it to become
        // visible and gain a child.
        runUntil(() -> marquee.getVisibility() == View.VISIBLE && marquee.getChildCount() > 0);
        assertEquals("【宁波市】快件已揽收", text(marquee.getChildAt(0), R.id.tv_logistics_detail));

        // The waiting-to-receive shortcut lists the status-3 order, whose row has the tracking
        // button.
        MyOrderActivity orders = orders(main, R.id.ll_order_wait_receive);
        row(orders, "90251").findViewById(R.id.btn_look_logistics).performClick();
        // The tracking screen receives the order id, the express code and the express name under
        // these three keys.
        Bundle tracking = shadowOf(app()).getNextStartedActivity().getExtras();
        assertEquals("90251 YT5550001 YTO", tracking.getString("ORDER_ID") + " " + tracking.getString("LOGISTIC_CODE")
                + " " + tracking.getString("SHIPPER_CODE"));
    }

    @Test
    public void cancellingAndConfirmingReceiptChangeTheOrdersAndTheTabsShowIt() throws Exception {
        order("90301", 1, 99.8, RICE);
        order("90302", 3, 268.0, MILK);
        MyOrderActivity orders = orders(myPage(), R.id.tv_all_order);
        // The all-orders list shows the two orders in reverse of the order they were seeded.
        assertEquals(java.util.Arrays.asList("90302", "90301"), shown(orders));

        // Paying only opens ConfirmPaymentActivity with the order as orderInfo and changes nothing
        // in the store; the intent is consumed here so that later reads of the queue see the next
        // one.
        row(orders, "90301").findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmPaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("90301", ((ConfirmOrderResultBean) pay.getSerializableExtra("orderInfo")).orderId);

        // Cancelling needs the confirmation dialog; afterwards the stored order has status 6, and
        // the all-orders list drops it from one to... two to one row.
        row(orders, "90301").findViewById(R.id.btn_cancel_order).performClick();
        confirm(orders, "确定要取消该订单吗？");
        runUntil(() -> shown(orders).size() == 1);
        assertEquals(6, order("90301").getIntValue("status"));
        assertEquals("订单已取消", latestToastText());

        // Confirming receipt sets status 4 and opens the review screen for that order, passed as
        // the MyOrderBean extra.
        row(orders, "90302").findViewById(R.id.btn_confirm_receiving).performClick();
        confirm(orders, "您确定已收到商品？");
        // The review screen is started only after the server replies, so the test waits for an
        // intent to be queued.
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(4, order("90302").getIntValue("status"));
        Intent review = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyEvaluationActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("90302", ((MyOrderBean) review.getSerializableExtra("MyOrderBean")).subOrderId);

        // The list moved to 待评价 (tab 4), which shows the received order; 已取消 shows the other.
        runUntil(() -> pager(orders).getCurrentItem() == 4 && shown(orders).contains("90302"));
        assertEquals("待评价", text(row(orders, "90302"), R.id.tv_order_status));
        // Tab 6 lists the cancelled order, with the 已取消 label.
        showTab(orders, 6);
        assertEquals(Collections.singletonList("90301"), shown(orders));
        assertEquals("已取消", text(row(orders, "90301"), R.id.tv_order_status));
    }

    @Test
    public void aDoneOrderIsBoughtAgainIntoTheCartAndDeleted() throws Exception {
        // A status-5 order with two SKUs; order(...) gives each SKU its own goods line.
        order("90311", 5, 99.8, RICE, MILK);
        MyOrderActivity orders = orders(myPage(), R.id.tv_all_order);

        row(orders, "90311").findViewById(R.id.btn_buy_again).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(ShopCartActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        List<String> cart = new ArrayList<>();
        // The cart store gets one entry per goods line, in the order's goods order, each keyed by
        // the member.
        for (JSONObject entry : server().store("cart")) cart.add(entry.getString("refMemberId") + " " + entry.getString("skuCode"));
        assertEquals(java.util.Arrays.asList("1001 " + RICE, "1001 " + MILK), cart);

        // Tapping the row body, rather than a button, opens the H5 order detail with URL and
        // ORDER_ID extras.
        row(orders, "90311").performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(H5Url.ORDER_DETAIL, detail.getStringExtra("URL"));
        assertEquals("90311", detail.getStringExtra("ORDER_ID"));

        // The more button opens a popup whose delete entry may be laid out above or below; the
        // test taps whichever variant is visible.
        row(orders, "90311").findViewById(R.id.btn_more).performClick();
        runUntil(() -> shownView(orders, R.id.tv_delete_bottom) != null);
        View more = shownView(orders, R.id.tv_delete_bottom);
        more.findViewById(more.findViewById(R.id.ll_delete_up).getVisibility() == View.VISIBLE ? R.id.tv_delete_up : R.id.tv_delete_bottom).performClick();
        confirm(orders, "确定要删除该订单吗？");
        runUntil(() -> shown(orders).isEmpty());
        // order(id) returns null once the record is removed from the store.
        assertNull(order("90311"));
    }

    @Test
    public void anUnpaidOrdersAddressIsChangedWithTheRegionPicker() throws Exception {
        // A status-1 order shows a modify-address button that starts AddAddressActivity prefilled
        // from the order's address.
        order("90401", 1, 99.8, RICE);
        MyOrderActivity orders = orders(myPage(), R.id.ll_order_wait_pay);
        row(orders, "90401").findViewById(R.id.btn_modify_address).performClick();
        AddAddressActivity modify = start(shadowOf(app()).getNextStartedActivity(), AddAddressActivity.class);
        // Gives the form time to bind the order's address before the test reads it.
        runFor(300);
        assertEquals("修改收货地址", ((TitleBar) on(modify, R.id.topBar)).getTitle().toString());
        assertEquals("张三", text(modify, R.id.et_name));
        // The region label joins province, city and district with two spaces, while the stored
        // record keeps them as separate fields.
        assertEquals("浙江省  杭州市  西湖区", text(modify, R.id.tv_select_addr));

        type(modify, R.id.et_name, "王五");
        // Indices 3, 1 and 1 in the picker's three lists give the label asserted on the next line.
        pickRegion(modify, 3, 1, 1);
        assertEquals("广东省  深圳市  南山区", text(modify, R.id.tv_select_addr));
        type(modify, R.id.et_detail_addr, "科技园路88号大厦");
        on(modify, R.id.btn_save).performClick();
        runUntil(modify::isFinishing);

        // The phone is kept from the seeded address because only name, region and detail were
        // changed; the region names are concatenated here to compare them in one assertion.
        JSONObject address = order("90401").getJSONObject("address");
        assertEquals("王五 13800000001 广东省深圳市南山区科技园路88号大厦", address.getString("consignee") + " " + address.getString("phone")
                + " " + address.getString("provinceName") + address.getString("cityName") + address.getString("regionName") + address.getString("address"));
        // Besides the names, the stored address carries the province's region id.
        assertEquals(440000, address.getIntValue("refRegionIdProvince"));
        assertEquals("修改成功", latestToastText());
        // The order list updates its bean after the save, which can happen after the toast, so the
        // test waits for the new receiver.
        runUntil(() -> "王五".equals(listed(orders, "90401").receiver));
        assertEquals("深圳市", listed(orders, "90401").receiverCity);
    }

    /** The popup of the same change has no caller in the app (opened directly here). */
    @Test
    public void theModifyAddressPopupRefusesAnEmptyNameThenSavesTheOrdersAddress() throws Exception {
        // A status-2 order; the popup is built directly from the list's bean for that order.
        order("90411", 2, 99.8, RICE);
        MyOrderActivity orders = orders(myPage(), R.id.ll_order_wait_send);
        MyOrderModifyAddressPopup popup = new MyOrderModifyAddressPopup(orders, listed(orders, "90411"));
        popup.showPopupWindow();
        // The popup is a separate window, so it is found through shownView rather than the
        // activity's own views.
        runUntil(() -> shownView(orders, R.id.tv_select_addr) != null);
        View root = shownView(orders, R.id.tv_select_addr);
        // This label joins the names without spaces, unlike the label on AddAddressActivity.
        assertEquals("浙江省杭州市西湖区", text(root, R.id.tv_select_addr));

        ((TextView) root.findViewById(R.id.et_name)).setText("");
        // An empty name is refused on the device: a toast shows and no ORDER_ADDRESS request is
        // sent.
        root.findViewById(R.id.btn_save).performClick();
        assertEquals("请填写收货人姓名", latestToastText());
        assertEquals(0, server().calls(MyPageRoutes.ORDER_ADDRESS).size());

        ((TextView) root.findViewById(R.id.et_name)).setText("赵六");
        ((TextView) root.findViewById(R.id.et_detail_addr)).setText("文一路1号");
        // Only name and detail change, so the stored region stays the seeded district, as the last
        // assertion checks.
        root.findViewById(R.id.btn_save).performClick();
        runUntil(() -> "赵六".equals(listed(orders, "90411").receiver));
        assertEquals("文一路1号", order("90411").getJSONObject("address").getString("address"));
        assertEquals("西湖区", order("90411").getJSONObject("address").getString("regionName"));
    }

    @Test
    public void aReceivedOrderIsReviewedWithStarsTextAndAnAlbumPicture() throws Exception {
        // Granting storage and camera permissions lets the album path run without a permission
        // prompt.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // A status-4 order is reached through the completed shortcut and shows 待评价 until it is
        // reviewed.
        order("90501", 4, 99.8, RICE);
        MyOrderActivity orders = orders(myPage(), R.id.ll_order_completed);
        assertEquals("待评价", text(row(orders, "90501"), R.id.tv_order_status));
        row(orders, "90501").findViewById(R.id.btn_evaluate).performClick();
        MyEvaluationActivity review = start(shadowOf(app()).getNextStartedActivity(), MyEvaluationActivity.class);
        runFor(300);
        // The review screen shows the goods name of the order's only SKU.
        assertEquals("有机大米 5kg 东北新米", text(review, R.id.tv_name));

        ((ViewGroup) on(review, R.id.evaluation_one)).getChildAt(3).performClick();
        // The counter counts characters: the text is 8 characters, the full-width comma included,
        // out of a maximum of 200.
        type(review, R.id.et_reason_describe, "米很香，包装完好");
        assertEquals("8/200", text(review, R.id.tv_word_number));
        // Adding a picture opens a chooser popup; the album entry in it is tapped, and
        // pickFromAlbum supplies the image.
        on(review, R.id.join_img).performClick();
        runUntil(() -> shownView(review, R.id.tv_open_album) != null);
        shownView(review, R.id.tv_open_album).findViewById(R.id.tv_open_album).performClick();
        runFor(100);
        pickFromAlbum(review);
        // Lets the picked image upload before confirming, since the saved review refers to the
        // uploaded file.
        runFor(300);
        on(review, R.id.btn_confirm).performClick();
        runUntil(review::isFinishing);

        // The goods score of 4 comes from tapping the fourth star (child index 3); the delivery
        // and express scores keep 5, since they were not touched.
        JSONObject saved = server().store("reviews").get(0);
        assertEquals("90501 SKU10001-1 1001", saved.getString("refOrderId") + " " + saved.getString("refSkuCode") + " " + saved.getString("refMemberId"));
        assertEquals("4 5 5", saved.getString("goodsScore") + " " + saved.getString("deliverySpeedScore") + " " + saved.getString("expressServiceScore"));
        assertEquals("米很香，包装完好", saved.getString("content"));
        // The review's img is the url of the first record in the files store, so the upload must
        // finish before the review is confirmed.
        assertEquals(server().store("files").get(0).getString("url"), saved.getString("img"));
        assertEquals("评价成功", latestToastText());
        // After the review the list reloads, and both the button text and the status label become
        // 已评价.
        runUntil(() -> "已评价".equals(text(row(orders, "90501"), R.id.btn_evaluate)));
        assertEquals("已评价", text(row(orders, "90501"), R.id.tv_order_status));

        // Opened again, the review shows read-only with what was saved.
        row(orders, "90501").findViewById(R.id.btn_evaluate).performClick();
        // The second opening loads the saved review, fills the text, and hides the confirm button.
        MyEvaluationActivity again = start(shadowOf(app()).getNextStartedActivity(), MyEvaluationActivity.class);
        runUntil(() -> "米很香，包装完好".equals(text(again, R.id.et_reason_describe)));
        assertEquals(View.GONE, on(again, R.id.btn_confirm).getVisibility());
    }

    @Test
    public void anInvoiceIsAppliedForFromTheOrderPageWithATitleAddedThere() throws Exception {
        // A status-4 order, with no invoice applied for yet, so the invoice page shows the empty
        // application form.
        order("90601", 4, 99.8, RICE);
        MyOrderActivity orders = orders(myPage(), R.id.tv_all_order);
        InvoiceActivity invoice = invoicePage(orders, "90601");
        // The amount to invoice is shown with two decimals and no yuan sign.
        assertEquals("99.80", text(invoice, R.id.tv_open_amount));
        assertEquals(View.VISIBLE, on(invoice, R.id.ll_form).getVisibility());

        // No title yet: the user adds a company title from the title list.
        on(invoice, R.id.img_go_Lookup).performClick();
        // The title list opens as a popup; its add entry replaces the invoice form with
        // AddLookupFragment in the same activity.
        runUntil(() -> shownView(invoice, R.id.tv_add_Lookup) != null);
        shownView(invoice, R.id.tv_add_Lookup).findViewById(R.id.tv_add_Lookup).performClick();
        runUntil(() -> top(invoice) instanceof AddLookupFragment);
        // A company title: the enterprise choice, a title, a tax number, and the default toggle
        // tapped once.
        on(invoice, R.id.radiobutton_enterprise).performClick();
        type(invoice, R.id.et_invoice_Lookup, "杭州示例科技有限公司");
        type(invoice, R.id.et_tallage, "91330106MA2H000000");
        on(invoice, R.id.img_default).performClick();
        on(invoice, R.id.tv_complete).performClick();
        runUntil(() -> top(invoice) instanceof InvoiceFragment);
        JSONObject title = server().store("invoiceTitles").get(0);
        // The stored title is keyed by the member, with invoiceType 2 for the enterprise choice
        // and isDefault 1 from the single tap on the default toggle.
        assertEquals("1001 2 1", title.getString("refMemberId") + " " + title.getString("invoiceType") + " " + title.getString("isDefault"));

        // Back on the form, choosing the new title from the list fills the title field.
        on(invoice, R.id.img_go_Lookup).performClick();
        runUntil(() -> shownView(invoice, R.id.ll_Click) != null);
        shownView(invoice, R.id.ll_Click).findViewById(R.id.ll_Click).performClick();
        assertEquals("杭州示例科技有限公司", text(invoice, R.id.et_Lookup_content));
        // Choosing enterprise on the form shows the chosen title's tax number.
        on(invoice, R.id.radiobutton_enterprise).performClick();
        assertEquals("91330106MA2H000000", text(invoice, R.id.et_Identification_Code));
        type(invoice, R.id.et_incoice_receipt, "张三");
        type(invoice, R.id.et_contact_phone, "13800000001");
        on(invoice, R.id.tv_invoice_address).performClick();
        // The picker was opened by tapping the invoice address field, so only the three list picks
        // are needed; 2, 0 and 1 give the label stored below as receiveArea.
        pickRegion(2, 0, 1);
        type(invoice, R.id.et_detailed_address, "文三路100号");
        type(invoice, R.id.et_email, "zhangsan@example.com");
        // Submitting asks for confirmation in a popup, found by its tv_sure button and read for
        // its tv_content text.
        on(invoice, R.id.tv_submit).performClick();
        runUntil(() -> shownView(invoice, R.id.tv_sure) != null);
        assertEquals("是否确定提交该发票申请?", text(shownView(invoice, R.id.tv_sure), R.id.tv_content));
        shownView(invoice, R.id.tv_sure).findViewById(R.id.tv_sure).performClick();
        runUntil(invoice::isFinishing);

        JSONObject applied = server().store("invoices").get(0);
        // The application links the order, with invoiceStyle 1, invoiceType 2 and the order amount
        // as text with two decimals.
        assertEquals("90601 1 2 99.80", applied.getString("refOrderId") + " " + applied.getString("invoiceStyle") + " "
                + applied.getString("invoiceType") + " " + applied.getString("amount"));
        assertEquals("杭州示例科技有限公司 91330106MA2H000000", applied.getString("headerDesc") + " " + applied.getString("taxpayerCode"));
        // receiveArea keeps the region label's two-space form, not the concatenated names.
        assertEquals("浙江省  杭州市  西湖区 zhangsan@example.com", applied.getString("receiveArea") + " " + applied.getString("email"));
        assertEquals("申请成功", latestToastText());

        // The order's invoice page now shows the application, read-only.
        InvoiceActivity again = invoicePage(orders, "90601");
        runUntil(() -> on(again, R.id.tv_invoice_state) != null);
        assertEquals("申请中", text(again, R.id.tv_invoice_state));
        assertEquals("杭州示例科技有限公司", text(again, R.id.tv_invoice_type));
    }

    @Test
    public void anAddressAddedEditedAndDeletedInSettingsShowsSoInOrderConfirmation() throws Exception {
        // Member 1001 starts with two seeded addresses.
        SettingsActivity settings = addresses();
        assertEquals(java.util.Arrays.asList("张三", "李四"), addressNames(settings));

        ((TitleBar) on(settings, R.id.topBar)).getRightView().performClick();
        runUntil(() -> top(settings) instanceof AddAddressFragment);
        // The same form is used to add and to edit; the title tells the modes apart.
        assertEquals("新增收货地址", ((TitleBar) on(settings, R.id.topBar)).getTitle().toString());
        saveWangWusAddressAsDefault(settings);
        // Both conditions are needed: the form closes first, and the list then reloads with the
        // new address.
        runUntil(() -> top(settings) instanceof AddressFragment && addressNames(settings).size() == 3);
        assertEquals(java.util.Arrays.asList("张三", "李四", "王五"), addressNames(settings));
        // The new address is appended at index 2 with the region ids of all three levels and
        // isDefault 1.
        JSONObject added = server().store("addresses").get(2);
        assertEquals("1001 440000 440300 440305 1", added.getString("refMemberId") + " " + added.getString("refRegionIdProvince") + " "
                + added.getString("refRegionIdCity") + " " + added.getString("refRegionIdRegion") + " " + added.getString("isDefault"));
        // Saving a new default clears the flag on the first seeded address, which held it before.
        assertEquals(0, server().store("addresses").get(0).getIntValue("isDefault"));

        // 李四's address is edited, then deleted with a long press.
        addressRow(settings, "李四").findViewById(R.id.tv_edit).performClick();
        runUntil(() -> top(settings) instanceof AddAddressFragment);
        assertEquals("编辑收货地址", ((TitleBar) on(settings, R.id.topBar)).getTitle().toString());
        type(settings, R.id.et_detail_addr, "世纪大道300号");
        on(settings, R.id.btn_save).performClick();
        runUntil(() -> top(settings) instanceof AddressFragment);
        // The edit updates the stored record in place, at index 1, rather than adding another.
        assertEquals("世纪大道300号", server().store("addresses").get(1).getString("address"));
        // A long press on the row asks to delete the address; after confirmation only the other
        // two remain.
        addressRow(settings, "李四").performLongClick();
        confirm(settings, "确定要删除该地址吗？");
        runUntil(() -> addressNames(settings).size() == 2);
        assertEquals(java.util.Arrays.asList("张三", "王五"), addressNames(settings));
        // Back pops the address list and returns to the settings page.
        settings.onBackPressed();
        runUntil(() -> top(settings) instanceof SettingsFragment);
        assertTrue(top(settings) instanceof SettingsFragment);

        // Order confirmation uses the member's default address, now the one added above.
        ConfirmOrderActivity confirm = buyNow();
        assertEquals("王五", text(confirm, R.id.tv_name));
        assertTrue(text(confirm, R.id.tv_address).endsWith("广东省深圳市南山区科技园路88号大厦"));
    }

    @Test
    @Config(application = NewMember.class)
    public void aNewMembersAddressesAreTheirOwnWithTheirOwnDefault() throws Exception {
        // NewMember starts with no addresses of its own, even though the store holds 1001's.
        SettingsActivity settings = addresses();
        assertEquals(Collections.emptyList(), addressNames(settings));

        ((TitleBar) on(settings, R.id.topBar)).getRightView().performClick();
        runUntil(() -> top(settings) instanceof AddAddressFragment);
        saveWangWusAddressAsDefault(settings);
        runUntil(() -> top(settings) instanceof AddressFragment && addressNames(settings).size() == 1);
        assertEquals(Collections.singletonList("王五"), addressNames(settings));
        // 1001's default stays theirs.
        assertEquals(1, server().store("addresses").get(0).getIntValue("isDefault"));
    }

    @Test
    public void aPastedAddressIsReadIntoTheForm() throws Exception {
        SettingsActivity settings = addresses();
        ((TitleBar) on(settings, R.id.topBar)).getRightView().performClick();
        runUntil(() -> top(settings) instanceof AddAddressFragment);
        // The pasted text holds a name, a phone and a full address in one string.
        type(settings, R.id.et_paste, "收货人：王五 13900000003 广东省深圳市南山区科技园路88号大厦");
        on(settings, R.id.tv_parse_paste).performClick();
        // Parsing fills the form after a reply, so the test waits for the name field.
        runUntil(() -> "王五".equals(text(settings, R.id.et_name)));

        assertEquals("13900000003", text(settings, R.id.et_phone));
        assertEquals("广东省  深圳市  南山区", text(settings, R.id.tv_select_addr));
        assertEquals("科技园路88号大厦", text(settings, R.id.et_detail_addr));
        // Saving the parsed form stores a new address at index 2 with the district's region id.
        on(settings, R.id.btn_save).performClick();
        runUntil(() -> server().store("addresses").size() == 3);
        assertEquals(440305, server().store("addresses").get(2).getIntValue("refRegionIdRegion"));
    }

    // ---------------------------------------------------------------- rules

    /** The address form keeps the user there with its message, and refuses Hong Kong, Macao and Taiwan. */
    @Test
    public void theAddressFormRefusesABadPhoneAShortAddressAndHongKong() throws Exception {
        // Each rule is checked by its toast, with the form still on top and no save request sent.
        SettingsActivity settings = addresses();
        ((TitleBar) on(settings, R.id.topBar)).getRightView().performClick();
        runUntil(() -> top(settings) instanceof AddAddressFragment);
        type(settings, R.id.et_name, "王五");
        type(settings, R.id.et_phone, "1390000");
        on(settings, R.id.tv_select_addr).performClick();
        // Indices 4, 0 and 0 pick a region the form refuses: it shows the message and leaves the
        // region label empty.
        pickRegion(4, 0, 0);
        assertEquals("暂不支持港澳台地区，请您选择其他地区", latestToastText());
        assertEquals("", text(settings, R.id.tv_select_addr));
        on(settings, R.id.tv_select_addr).performClick();
        // A valid region is picked, so only the phone and the detail are left to fail.
        pickRegion(0, 0, 2);
        type(settings, R.id.et_detail_addr, "88号");

        // The seven-digit phone is checked before the detail length, so its message shows first.
        on(settings, R.id.btn_save).performClick();
        assertEquals("请输入正确的手机号码", latestToastText());
        type(settings, R.id.et_phone, "13900000003");
        on(settings, R.id.btn_save).performClick();
        // The detail "88号" has 3 characters, below the minimum of 6.
        assertEquals("详细地址最少输入6个字，请重新输入！", latestToastText());
        runFor(200);
        assertEquals(0, server().calls(MyPageRoutes.ADDRESS_SAVE).size());
        assertTrue(top(settings) instanceof AddAddressFragment);
    }

    /** An order the merchant shipped meanwhile can no longer be cancelled: the stand-in's reason shows, the row stays. */
    @Test
    public void cancellingAnOrderShippedMeanwhileShowsWhyAndKeepsIt() throws Exception {
        // The order is seeded with status 2, so the list shows its cancel button; the store is
        // changed to status 3 only after the list has loaded.
        order("90701", 2, 99.8, RICE);
        MyOrderActivity orders = orders(myPage(), R.id.ll_order_wait_send);
        order("90701").put("status", 3);

        row(orders, "90701").findViewById(R.id.btn_cancel_order).performClick();
        confirm(orders, "确定要取消该订单吗？");
        // The cancel request is refused with the server's message, the row stays, and the stored
        // status is unchanged.
        runUntil(() -> "订单不可取消".equals(latestToastText()));
        assertEquals("订单不可取消", latestToastText());
        assertEquals(Collections.singletonList("90701"), shown(orders));
        assertEquals(3, order("90701").getIntValue("status"));
    }

    /** Invoice titles: a company needs its tax number; an empty title is refused on the invoice form too. */
    @Test
    public void aCompanyTitleNeedsItsTaxNumberAndTheInvoiceATitle() throws Exception {
        // A status-4 order whose invoice form starts with no title.
        order("90801", 4, 99.8, RICE);
        MyOrderActivity orders = orders(myPage(), R.id.tv_all_order);
        InvoiceActivity invoice = invoicePage(orders, "90801");

        // Submitting with no title is refused before any request.
        on(invoice, R.id.tv_submit).performClick();
        assertEquals("请填写发票抬头", latestToastText());
        on(invoice, R.id.img_go_Lookup).performClick();
        runUntil(() -> shownView(invoice, R.id.tv_add_Lookup) != null);
        shownView(invoice, R.id.tv_add_Lookup).findViewById(R.id.tv_add_Lookup).performClick();
        runUntil(() -> top(invoice) instanceof AddLookupFragment);
        // Completing a new title with no type chosen is refused, and so is a company title without
        // a tax number.
        on(invoice, R.id.tv_complete).performClick();
        assertEquals("请选择发票信息类型", latestToastText());
        on(invoice, R.id.radiobutton_enterprise).performClick();
        type(invoice, R.id.et_invoice_Lookup, "杭州示例科技有限公司");
        on(invoice, R.id.tv_complete).performClick();
        assertEquals("请填写税号", latestToastText());
        runFor(200);
        // None of the refusals sends a title-save or apply request.
        assertEquals(0, server().calls(MyPageRoutes.TITLE_SAVE).size());
        assertEquals(0, server().calls(MyPageRoutes.INVOICE_APPLY).size());
    }

    // ---------------------------------------------------------------- helpers

    /** An order of 1001 in the stand-in, one of each SKU, with 张三's address. */
    private static JSONObject order(String id, int status, double amount, String... skus) {
        JSONArray goods = new JSONArray();
        for (String sku : skus) {
            goods.add(new JSONObject(true).fluentPut("skuCode", sku).fluentPut("num", 1).fluentPut("goodsAttr", "默认").fluentPut("price", amount));
        }
        JSONObject order = new JSONObject(true).fluentPut("orderId", id).fluentPut("memberId", "1001").fluentPut("status", status)
                .fluentPut("payAmount", amount).fluentPut("goods", goods).fluentPut("address", server().store("addresses").get(0).clone())
                .fluentPut("freight", 0.0).fluentPut("createTime", "2026-12-16 10:00:00").fluentPut("payTime", "2026-12-17 08:00:00");
        server().store("orders").add(order);
        return order;
    }

    /**
     * Linear search of the orders store by orderId; returns null when no record matches, as after
     * a deletion.
     */
    private static JSONObject order(String id) {
        for (JSONObject o : server().store("orders")) if (o.getString("orderId").equals(id)) return o;
        return null;
    }

    /** The launcher, then the My tab, loaded. */
    private static MainActivity myPage() throws InterruptedException {
        // Both the statistics and the member info requests must have been made before the page is
        // complete; the pause lets their replies bind.
        MainActivity main = launch();
        clickTab(main, 4);
        runUntil(() -> !server().calls(MyPageRoutes.STATISTICS).isEmpty() && !server().calls("/blade-member/api/getAppMemberInfo").isEmpty());
        runFor(500);
        // Discards any intents started while loading, so the next getNextStartedActivity returns
        // the one the test triggers.
        drainStarted();
        return main;
    }

    /** Taps an order shortcut of the My page and opens the order list it starts, loaded. */
    private static MyOrderActivity orders(MainActivity main, int shortcut) throws InterruptedException {
        // The shortcut's intent must target MyOrderActivity; the started activity then makes its
        // own list request.
        tab(main, 4).requireView().findViewById(shortcut).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), intent.getComponent().getClassName());
        // The count is taken before starting, so the wait below needs a new LIST request rather
        // than one from an earlier screen.
        int calls = server().calls(OrderRoutes.LIST).size();
        MyOrderActivity orders = start(intent, MyOrderActivity.class);
        runUntil(() -> server().calls(OrderRoutes.LIST).size() > calls);
        runFor(500);
        return orders;
    }

    private static ViewPager pager(Activity orders) {
        // The order list's pager, whose current item selects the tab that the helpers below read.
        return orders.findViewById(R.id.viewPager);
    }

    /** The list of the tab shown. */
    private static RecyclerView list(Activity orders) {
        // Takes the adapter's fragment at the current index and its recycler view; requireView
        // throws if that fragment has no view.
        ViewPager pager = pager(orders);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        return page.requireView().findViewById(R.id.recyclerView);
    }

    /** The order numbers the tab shown lists. */
    private static List<String> shown(Activity orders) {
        // Reads the adapter's data, not the views, so orders scrolled off screen are included.
        List<String> ids = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) list(orders).getAdapter()).getData()) ids.add(((MyOrderBean) o).subOrderId);
        return ids;
    }

    /**
     * Returns the list's bean for the order, or null when the shown tab does not list it.
     */
    private static MyOrderBean listed(Activity orders, String id) {
        for (Object o : ((BaseQuickAdapter<?, ?>) list(orders).getAdapter()).getData()) {
            if (((MyOrderBean) o).subOrderId.equals(id)) return (MyOrderBean) o;
        }
        return null;
    }

    /** The row of the order in the tab shown. */
    private static View row(Activity orders, String id) {
        // Only the views attached to the recycler view are searched, so the order must be on
        // screen; otherwise it throws AssertionError.
        RecyclerView list = list(orders);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = list.getChildAt(i).findViewById(R.id.tv_order_number);
            if (number != null && id.contentEquals(number.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("order " + id + " is not shown");
    }

    /** The user taps the tab's title. */
    private static void showTab(Activity orders, int index) throws InterruptedException {
        // Clicks the parent of the tab's title view and waits for the list request that the switch
        // makes.
        int calls = server().calls(OrderRoutes.LIST).size();
        ((View) ((com.flyco.tablayout.SlidingTabLayout) orders.findViewById(R.id.tabLayout)).getTitleView(index).getParent()).performClick();
        runUntil(() -> server().calls(OrderRoutes.LIST).size() > calls);
        runFor(500);
    }

    /** Confirms the common dialog that asks the question. */
    private static void confirm(Activity activity, String question) throws InterruptedException {
        // Waits for the dialog to be attached, taps its submit button, then pauses for the action
        // to run.
        runUntil(() -> dialog(activity, question) != null);
        dialog(activity, question).findViewById(R.id.submit).performClick();
        runFor(300);
    }

    /** The common dialog shown that asks the question, or null. */
    private static View dialog(Activity activity, String question) {
        // Searches every window root; detached roots are skipped so that a dismissed dialog asking
        // the same question never matches.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            TextView content = root.findViewById(R.id.content);
            if (root.isAttachedToWindow() && content != null && question.contentEquals(content.getText())) return root;
        }
        return null;
    }

    /** Picks province, city and district in the region picker's three lists. */
    private static void pickRegion(Activity activity, int province, int city, int district) throws InterruptedException {
        // Opens the picker from the activity's region field, then makes the three picks.
        on(activity, R.id.tv_select_addr).performClick();
        pickRegion(province, city, district);
    }

    private static void pickRegion(int province, int city, int district) throws InterruptedException {
        // Each level opens its own dialog after the previous choice, so the latest dialog is read
        // again before each click, after a short pause.
        for (int index : new int[]{province, city, district}) {
            runFor(100);
            AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            shadowOf(list).clickOnItem(index);
        }
        runFor(100);
    }

    /** Taps the order's card, whose H5 page asks for its invoice; opens the invoice page, loaded. */
    private static InvoiceActivity invoicePage(MyOrderActivity orders, String id) throws Exception {
        // The bean is read from the list before the row is tapped, since the tap opens the web
        // screen on top.
        MyOrderBean bean = listed(orders, id);
        row(orders, id).performClick();
        CommonWebActivity web = start(shadowOf(app()).getNextStartedActivity(), CommonWebActivity.class);
        runFor(300);
        // Discards intents the web screen starts while loading, so the next intent is the one from
        // the invoice call.
        drainStarted();
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        ((BaseWebFragment.AndroidInterface) shadowOf(page).getJavascriptInterface("jxg")).invoiceAction(JSON.toJSONString(bean));
        runFor(100);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(InvoiceActivity.class.getName(), open.getComponent().getClassName());
        // The invoice request count is taken before starting, so the wait below needs the new
        // screen's own request.
        int calls = server().calls(MyPageRoutes.INVOICE).size();
        InvoiceActivity invoice = start(open, InvoiceActivity.class);
        runUntil(() -> server().calls(MyPageRoutes.INVOICE).size() > calls);
        runFor(500);
        return invoice;
    }

    /** My › settings › 收货地址, loaded. */
    private static SettingsActivity addresses() throws InterruptedException {
        MainActivity main = myPage();
        // The settings entry of the My page must start SettingsActivity.
        tab(main, 4).requireView().findViewById(R.id.ll_setting).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = start(intent, SettingsActivity.class);
        runFor(300);
        // The address entry replaces the settings page with AddressFragment, which then asks for
        // the address list.
        on(settings, R.id.tv_addres).performClick();
        runUntil(() -> top(settings) instanceof AddressFragment && !server().calls(OrderRoutes.ADDRESSES).isEmpty());
        runFor(300);
        return settings;
    }

    /** The address form filled with 王五's address in Shenzhen, made the default, and saved. */
    private static void saveWangWusAddressAsDefault(Activity settings) throws InterruptedException {
        // Indices 3, 1 and 1 give the same district as in the order test; the default toggle is
        // tapped once, and callers wait for the save themselves.
        type(settings, R.id.et_name, "王五");
        type(settings, R.id.et_phone, "13900000003");
        on(settings, R.id.tv_select_addr).performClick();
        pickRegion(3, 1, 1);
        type(settings, R.id.et_detail_addr, "科技园路88号大厦");
        on(settings, R.id.st_default).performClick();
        on(settings, R.id.btn_save).performClick();
    }

    private static List<String> addressNames(Activity settings) {
        // Returns an empty list while the top page has no recycler view, for example during a
        // fragment change, so callers can poll it safely.
        View list = onTopPage(settings, R.id.recyclerView);
        List<String> names = new ArrayList<>();
        if (!(list instanceof RecyclerView)) return names;
        for (Object a : ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData()) names.add(((AddressItemBean) a).consignee);
        return names;
    }

    /** The user scrolls to the address's row. */
    private static View addressRow(Activity settings, String name) throws InterruptedException {
        RecyclerView list = (RecyclerView) onTopPage(settings, R.id.recyclerView);
        // Scrolling first makes the row's view holder exist; the name must be listed, because
        // indexOf gives -1 otherwise.
        int position = addressNames(settings).indexOf(name);
        list.scrollToPosition(position);
        runFor(200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The goods page's buy now of a bag of rice, and the order confirmation it opens. */
    private static ConfirmOrderActivity buyNow() throws Exception {
        // The goods page is started directly with the goods id and the rice SKU, without going
        // through the catalogue.
        Intent intent = new Intent(app(), WebGoodsDetailActivity.class)
                .putExtra("GOODS_ID", 10001L).putExtra("SKU_CODE", RICE);
        WebGoodsDetailActivity detail = start(intent, WebGoodsDetailActivity.class);
        runFor(300);
        drainStarted();
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        ((BaseWebFragment.AndroidInterface) shadowOf(web).getJavascriptInterface("jxg")).buyNow("{\"goodsId\":10001,"
                + "\"goodsName\":\"有机大米 5kg\",\"goodsAttr\":\"5kg\",\"selectedNum\":1,\"unit\":\"袋\",\"refFreightTmplId\":1,"
                + "\"refCategoryId\":211,\"goodsType\":1,\"selectedSkuComb\":{\"skuCode\":\"" + RICE + "\",\"price\":59.9,\"stock_num\":64,\"grossWeight\":5}}");
        runFor(100);
        ConfirmOrderActivity confirm = start(shadowOf(app()).getNextStartedActivity(), ConfirmOrderActivity.class);
        // The confirmation screen is complete once its cost request has been made.
        runUntil(() -> !server().calls(OrderRoutes.COST).isEmpty());
        runFor(300);
        return confirm;
    }
}
