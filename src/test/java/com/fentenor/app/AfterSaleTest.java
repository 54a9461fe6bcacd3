/*
 * Runs the after-sale screens end to end under Robolectric against the backend that server()
 * returns. Each test seeds orders and after-sale records into that backend's stores, opens My ›
 * 退换/售后 from the launched main activity, and then taps tabs, rows, dialogs and forms. It then
 * checks both the rows shown and the requests and stored records the backend received. The helpers
 * at the bottom follow one pattern: click a view, runUntil a condition on server calls or the UI
 * holds, then runFor a short settle before reading views. Orders and records must be seeded before
 * openAfterSale, because the screen loads its lists when it opens.
 */
package com.fentenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.AfterSaleActivity;
import com.fentenor.ec.main.my.aftersale.AfterSaleApplyActivity;
import com.fentenor.ec.main.my.aftersale.AfterSaleApplyDetailFragment;
import com.fentenor.ec.main.my.aftersale.LogisticsMsgActivity;
import com.fentenor.ec.main.my.aftersale.StartSatisfactionEvaluationFtagment;
import com.fentenor.server.AfterSaleRoutes;
import com.fentenor.server.CartRoutes;
import com.fentenor.server.BackendStandIn;
import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.bar.TitleBar;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** After-sale (My › 退换/售后): the orders and records, applying, and following up. */
public class AfterSaleTest extends AppTestBase {

    /**
     * The titles that rows are compared with. By the asserts below, SKU10001-1 shows as RICE,
     * SKU10002-1 as MILK and SKU10003-1 as TOWEL.
     */
    private static final String RICE = "有机大米 5kg 东北新米", MILK = "进口奶粉 800g 三段", TOWEL = "纯棉毛巾 三条装 加厚";
    /** The tabs: orders to apply for, in progress, records, to rate. */
    private static final int ORDERS = 0, OPEN = 1, RECORDS = 2, TO_RATE = 3;

    /**
     * Three orders are seeded with statuses 2, 1 and 4, but the orders tab holds only two: 90003
     * first and 90001 second, while 90002 with status 1 is left out. Record 9000101 (type 1,
     * status 1) lands in OPEN, and 9000301 (type 2, status 4) lands in both RECORDS and TO_RATE.
     */
    @Test
    @Config(application = LoggedIn.class)
    public void afterSaleListsThePaidOrdersAndTheApplicationsByState() throws Exception {
        order("90001", "SKU10001-1", 2, 59.9, 2);
        order("90002", "SKU10003-1", 1, 29.9, 1);
        order("90003", "SKU10002-1", 1, 268.0, 4);
        // A record's order line id is its order id followed by "01", the single line order()
        // writes, as the saved refOrderDetailId "9000101" for order 90001 confirms.
        record("9000101", 1, 1);
        record("9000301", 2, 4);

        AfterSaleActivity afterSale = openAfterSale();
        // The returnable-orders request carries the member id "1001", the same value order()
        // writes as memberId.
        assertEquals("1001", last(AfterSaleRoutes.RETURNABLE).param("refMemberId"));
        RecyclerView orders = list(afterSale, ORDERS);
        assertEquals(2, data(orders).size());
        assertEquals("90003", text(row(orders, 0), R.id.tv_order_number));
        // Each order row nests its own RecyclerView of goods lines, so row is applied twice: first
        // to the outer list, then to the nested one.
        View goods = row(row(orders, 1).findViewById(R.id.recyclerView), 0);
        assertEquals(RICE, text(goods, R.id.tv_title));
        assertEquals("数量：2", text(goods, R.id.tv_count));

        RecyclerView open = openTab(afterSale, OPEN);
        assertEquals(1, data(open).size());
        assertEquals(RICE, text(row(open, 0), R.id.tv_title));
        assertEquals("审核中", text(row(open, 0), R.id.tv_order_status));
        assertEquals("取消申请", text(row(open, 0), R.id.btn_apply));

        RecyclerView records = openTab(afterSale, RECORDS);
        assertEquals(1, data(records).size());
        assertEquals(MILK, text(row(records, 0), R.id.tv_title));
        assertEquals("已完成", text(row(records, 0), R.id.tv_order_status));

        RecyclerView toRate = openTab(afterSale, TO_RATE);
        assertEquals(1, data(toRate).size());
        assertEquals("售后评价", text(row(toRate, 0), R.id.btn_return_freight));

        // a page that comes back without records leaves the tabs empty
        server().on(AfterSaleRoutes.PAGE, call -> BackendStandIn.response(200, "操作成功",
                new JSONObject().fluentPut("current", 1).fluentPut("total", 0)));
        // The replaced PAGE reply has current 1 and total 0 but no records key; reopening each tab
        // refetches, and both adapters then end up empty instead of keeping their old rows.
        assertEquals(0, data(openTab(afterSale, OPEN)).size());
        assertEquals(0, data(openTab(afterSale, RECORDS)).size());
    }

    /**
     * An order with status 4 offers the types [1, 2, 3, 5]. Position 2 shows 换货 and the saved type
     * is 3, so a position maps to the type value at that index, not to the position plus one.
     */
    @Test
    @Config(application = LoggedIn.class)
    public void anExchangeWithReasonPictureAndAddressIsAppliedAndShowsUnderReview() throws Exception {
        // Granted before the screen opens, ahead of the album pick that albumPicture makes later.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        order("90001", "SKU10001-1", 2, 59.9, 4);
        AfterSaleActivity afterSale = openAfterSale();
        AfterSaleApplyActivity apply = applyFor(afterSale);
        assertEquals(Arrays.asList(1, 2, 3, 5), data(on(apply, R.id.recyclerView)));
        assertEquals("换货", text(row(on(apply, R.id.recyclerView), 2), R.id.tv_type));

        // The count starts at 1, so this minus tap stays at the floor, and the form below shows
        // 申请数量：1 while the saved returnsNum is 1.
        on(apply, R.id.tv_delete).performClick();
        chooseType(apply, 2);
        assertEquals("换货", title(apply));
        assertEquals("申请数量：1", text(apply, R.id.tv_apply_count));
        // Name and phone arrive from a separate load after the form opens, so the test waits until
        // the text is filled.
        runUntil(() -> text(apply, R.id.tv_name_phone).length() > 0);
        assertEquals("张三  13800000001", text(apply, R.id.tv_name_phone));

        chooseReason(apply, 1);
        assertEquals("商品质量问题", text(apply, R.id.tv_reason));
        type(apply, R.id.et_reason_describe, "米袋破损，漏了不少");
        albumPicture(apply);
        ((TitleBar) on(apply, R.id.topBar)).getRightView().performClick();
        // Submitting is the title bar's right view; the activity only starts finishing after the
        // save has been answered.
        runUntil(apply::isFinishing);

        assertTrue(apply.isFinishing());
        assertEquals("提交成功", latestToastText());
        JSONObject saved = server().store("afterSales").get(0);
        assertEquals(3, saved.getIntValue("type"));
        assertEquals(1, saved.getIntValue("returnsNum"));
        assertEquals("9000101", saved.getString("refOrderDetailId"));
        assertEquals("102", saved.getString("refReturnsReasonId"));
        assertEquals("米袋破损，漏了不少", saved.getString("returnsReasonDesc"));
        // The exchange address joins name, phone and the full address with single spaces, whereas
        // tv_name_phone above uses two spaces.
        assertEquals("张三 13800000001 浙江省杭州市西湖区文三路100号", saved.getString("exchangeAddress"));
        // The stored picture is the url the upload recorded in the files store, which shows the
        // upload finished before the save.
        assertEquals(server().store("files").get(0).getString("url"), saved.getString("returnsPic"));

        RecyclerView open = openTab(afterSale, OPEN);
        assertEquals(1, data(open).size());
        assertEquals("审核中", text(row(open, 0), R.id.tv_order_status));
        // The new row shows the requested count of 1, not the 2 that were bought.
        assertEquals("数量：1", text(row(open, 0), R.id.tv_count));
    }

    /**
     * OPEN lists the later record first. Row 0 is waiting (TOWEL, status 1, 取消申请) and row 1 is
     * approved (status 2, 待寄回, 提交物流信息).
     */
    @Test
    @Config(application = LoggedIn.class)
    public void anApplicationIsCancelledAndAnApprovedReturnGetsItsWaybill() throws Exception {
        order("90001", "SKU10001-1", 2, 59.9, 4);
        order("90002", "SKU10003-1", 1, 29.9, 2);
        JSONObject approved = record("9000101", 2, 2);
        JSONObject waiting = record("9000201", 1, 1);
        AfterSaleActivity afterSale = openAfterSale();
        RecyclerView open = openTab(afterSale, OPEN);
        assertEquals(TOWEL, text(row(open, 0), R.id.tv_title));
        assertEquals("待寄回", text(row(open, 1), R.id.tv_order_status));
        assertEquals("提交物流信息", text(row(open, 1), R.id.btn_apply));

        row(open, 0).findViewById(R.id.btn_apply).performClick();
        // The cancel prompt is its own window, so it is found through dialog() rather than through
        // the activity's views.
        runUntil(() -> dialog(afterSale, "确定取消申请?") != null);
        dialog(afterSale, "确定取消申请?").findViewById(R.id.submit).performClick();
        // The list drops from two rows to one once the cancellation has been answered and the tab
        // has reloaded.
        runUntil(() -> data(open).size() == 1);
        BackendStandIn.Call cancel = last(AfterSaleRoutes.CANCEL);
        // returnsNo is read from the waiting object, which was filled when AfterSaleRoutes.apply
        // created it in record().
        assertEquals(Arrays.asList("90002", "SKU10003-1", waiting.getString("returnsNo")),
                Arrays.asList(cancel.param("orderId"), cancel.param("skuCode"), cancel.param("returnsNo")));
        // The cancel wrote status 5 onto the same JSONObject the test holds, and status 5 is shown
        // as 已取消 in RECORDS.
        assertEquals(5, waiting.getIntValue("returnsStatus"));
        assertEquals("已取消", text(row(openTab(afterSale, RECORDS), 0), R.id.tv_order_status));

        openTab(afterSale, OPEN);
        // Called before the tap so that getNextStartedActivity returns the intent this click
        // starts.
        drainStarted();
        // With waiting cancelled, approved has moved up to row 0.
        row(open, 0).findViewById(R.id.btn_apply).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(LogisticsMsgActivity.class.getName(), next.getComponent().getClassName());
        LogisticsMsgActivity waybill = start(next, LogisticsMsgActivity.class);
        runFor(300);
        type(waybill, R.id.et_name, "顺丰速运");
        type(waybill, R.id.et_id_number, "SF1234567890");
        on(waybill, R.id.btn_confirm).performClick();
        runUntil(waybill::isFinishing);

        // The waybill is written onto the approved record itself, and its row's button then turns
        // into 查看物流.
        assertEquals("SF1234567890", approved.getString("expressCode"));
        assertEquals("顺丰速运", approved.getString("expressName"));
        runUntil(() -> "查看物流".equals(text(row(open, 0), R.id.btn_apply)));
        assertEquals("查看物流", text(row(open, 0), R.id.btn_apply));
    }

    /**
     * The rating form opens as a fragment inside AfterSaleActivity, so its views are read through
     * afterSale. The child at index 3 of evaluation_one sends returnsScore 4.
     */
    @Test
    @Config(application = LoggedIn.class)
    public void aFinishedAfterSaleIsRatedAndThenShowsItsRatingReadOnly() throws Exception {
        order("90003", "SKU10002-1", 1, 268.0, 4);
        JSONObject done = record("9000301", 2, 4);
        AfterSaleActivity afterSale = openAfterSale();
        RecyclerView toRate = openTab(afterSale, TO_RATE);

        row(toRate, 0).findViewById(R.id.btn_return_freight).performClick();
        runUntil(() -> top(afterSale) instanceof StartSatisfactionEvaluationFtagment);
        assertEquals(MILK, text(afterSale, R.id.tv_title));
        ((ViewGroup) on(afterSale, R.id.evaluation_one)).getChildAt(3).performClick();
        type(afterSale, R.id.et_content, "客服处理很快");
        on(afterSale, R.id.tv_submit).performClick();
        runUntil(() -> !(top(afterSale) instanceof StartSatisfactionEvaluationFtagment));

        assertEquals("评价成功", latestToastText());
        JSONObject rating = last(AfterSaleRoutes.RATE).json();
        // The rating is tied to the record by its returnsNo, sent as refReturnNo.
        assertEquals(done.getString("returnsNo"), rating.getString("refReturnNo"));
        assertEquals(4, rating.getIntValue("returnsScore"));
        runUntil(() -> "已评价".equals(text(row(toRate, 0), R.id.btn_return_freight)));
        assertEquals("已评价", text(row(toRate, 0), R.id.btn_return_freight));

        // A second tap on the same row reopens the form with the saved text, the submit hidden and
        // the text box disabled.
        row(toRate, 0).findViewById(R.id.btn_return_freight).performClick();
        runUntil(() -> top(afterSale) instanceof StartSatisfactionEvaluationFtagment
                && "客服处理很快".equals(text(afterSale, R.id.et_content)));
        assertEquals("客服处理很快", text(afterSale, R.id.et_content));
        assertEquals(View.GONE, on(afterSale, R.id.tv_submit).getVisibility());
        assertEquals(false, on(afterSale, R.id.et_content).isEnabled());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /** The count stays within 1 and the quantity bought; a return needs its reason, then a description. */
    @Test
    @Config(application = LoggedIn.class)
    public void theApplyPageKeepsTheCountInRangeAndAsksForReasonAndDescription() throws Exception {
        // The line bought 2. Add takes the count from 1 to 2, and two minus taps end at 1, not 0.
        order("90001", "SKU10001-1", 2, 59.9, 4);
        AfterSaleApplyActivity apply = applyFor(openAfterSale());
        on(apply, R.id.tv_add).performClick();
        assertEquals("2", text(apply, R.id.tv_number));
        on(apply, R.id.tv_delete).performClick();
        on(apply, R.id.tv_delete).performClick();
        assertEquals("1", text(apply, R.id.tv_number));

        chooseType(apply, 1);
        assertEquals("退货原因", text(apply, R.id.tv_reason_name));
        TitleBar bar = (TitleBar) on(apply, R.id.topBar);
        bar.getRightView().performClick();
        assertEquals("请选择退货原因", latestToastText());
        chooseReason(apply, 0);
        bar.getRightView().performClick();
        assertEquals("请填写描述原因", latestToastText());
        // Spaces alone still count as no description.
        type(apply, R.id.et_reason_describe, "   ");
        bar.getRightView().performClick();
        assertEquals("请填写描述原因", latestToastText());
        runFor(300);
        // None of the three refused submits reached the save route.
        assertEquals(0, server().calls(AfterSaleRoutes.SAVE).size());
    }

    /**
     * A finished return offers the agreed refund: its amount keeps one decimal, and the type, the
     * amount, and for a bank card the bank, are asked for before it is sent.
     */
    @Test
    @Config(application = LoggedIn.class)
    public void theAgreedRefundTakesAnAmountWithOneDecimalAndAsksForWhatIsMissing() throws Exception {
        // buttonShow 1 on the finished record is what brings out the btn_agreement button used
        // below.
        order("90003", "SKU10002-1", 1, 268.0, 4);
        record("9000301", 2, 4).put("buttonShow", 1);
        AfterSaleActivity afterSale = openAfterSale();
        RecyclerView records = openTab(afterSale, RECORDS);
        row(records, 0).findViewById(R.id.btn_agreement).performClick();
        runUntil(() -> top(afterSale) instanceof AfterSaleApplyDetailFragment);
        runFor(300);
        assertEquals("协议退款", title(afterSale));
        // The detail is fetched by the record's order line id.
        assertEquals("9000301", last("/blade-order/api/returnApply").param("orderDetailId"));

        // The amount keeps one decimal: "12.345" becomes "12.3", ".5" gains a leading zero as
        // "0.5", and "05" loses its leading zero as "5".
        type(afterSale, R.id.et_return_freight, "12.345");
        assertEquals("12.3", text(afterSale, R.id.et_return_freight));
        type(afterSale, R.id.et_return_freight, ".5");
        assertEquals("0.5", text(afterSale, R.id.et_return_freight));
        type(afterSale, R.id.et_return_freight, "05");
        assertEquals("5", text(afterSale, R.id.et_return_freight));

        TitleBar bar = (TitleBar) on(afterSale, R.id.topBar);
        // Checks run in this order: refund type, then amount, then the bank for a card account.
        bar.getRightView().performClick();
        assertEquals("请选择退款类型", latestToastText());
        chooseReason(afterSale, 0);
        assertEquals("漏发补发退运费", text(afterSale, R.id.tv_reason));
        // The amount is cleared so that the amount check fires while type and description are
        // already set.
        type(afterSale, R.id.et_return_freight, "");
        type(afterSale, R.id.et_reason_describe, "少发了一罐");
        bar.getRightView().performClick();
        assertEquals("请输入协议退款金额", latestToastText());

        type(afterSale, R.id.et_return_freight, "12.5");
        // With rd_wx selected and a card number and name given, the bank is still asked for, and
        // the request goes out with accountType 1.
        on(afterSale, R.id.rd_wx).performClick();
        type(afterSale, R.id.tv_collection, "6222020200112233");
        type(afterSale, R.id.et_collection_name, "张三");
        bar.getRightView().performClick();
        assertEquals("请输入开户银行", latestToastText());
        assertEquals(0, server().calls(AfterSaleRoutes.SAVE).size());

        type(afterSale, R.id.et_openBankCard, "工商银行");
        bar.getRightView().performClick();
        runUntil(() -> !(top(afterSale) instanceof AfterSaleApplyDetailFragment));
        // The save is sent as type 4, with the amount kept as the string "12.5" in
        // returnsLogisticsFee.
        JSONObject sent = last(AfterSaleRoutes.SAVE).json();
        assertEquals(4, sent.getIntValue("type"));
        assertEquals("12.5", sent.getString("returnsLogisticsFee"));
        assertEquals(1, sent.getIntValue("accountType"));
        assertEquals("工商银行", sent.getString("openBankCard"));
        // Index 1 is the new record, after the one seeded at index 0; the stored record takes the
        // amount as returnsAmount.
        assertEquals(12.5, server().store("afterSales").get(1).getDoubleValue("returnsAmount"), 0.001);
    }

    /** The goods' after-sale service shows as its label (AfterSaleTextUtil), e.g. on the cart's rows. */
    @Test
    @Config(application = LoggedIn.class)
    public void theGoodsAfterSaleServiceShowsAsItsLabel() throws Exception {
        // Tab 3 of the main screen is the cart. The test waits for two page requests and three
        // rows before reading each row's tv_policy label.
        MainActivity main = launch();
        clickTab(main, 3);
        RecyclerView cart = tab(main, 3).requireView().findViewById(R.id.recyclerView);
        runUntil(() -> server().calls(CartRoutes.PAGE).size() == 2 && data(cart).size() == 3);
        runFor(300);

        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 3; i++) labels.add(text(row(cart, i), R.id.tv_policy));
        assertEquals(Arrays.asList("7天无理由退货", "不可退货", "15天无理由退货"), labels);
    }

    /** The apply page's types follow the line asked for: one not yet shipped can only be refunded. */
    @Test
    @Config(application = LoggedIn.class)
    public void aLineNotYetShippedOffersOnlyARefund() throws Exception {
        // An order with status 2 offers type 1 only.
        order("90001", "SKU10001-1", 2, 59.9, 2);
        AfterSaleApplyActivity apply = applyFor(openAfterSale());
        assertEquals(Arrays.asList(1), data(on(apply, R.id.recyclerView)));
        // The types are asked for by the line's id, 9000101 for order 90001.
        assertEquals("9000101", last(AfterSaleRoutes.CHOICES).param("orderDetailId"));
    }

    // ---------------------------------------------------------------- helpers

    /** A paid (or other) order of the signed-in member with one line, as order confirmation keeps it. */
    private static void order(String orderId, String skuCode, int num, double price, int status) {
        // JSONObject(true) keeps keys in insertion order. The order has one line; payAmount is
        // price times num, for example 59.9 × 2 ≈ 119.8, and the address is the first stored one.
        JSONArray goods = new JSONArray();
        goods.add(new JSONObject(true).fluentPut("skuCode", skuCode).fluentPut("num", num).fluentPut("price", price));
        server().store("orders").add(new JSONObject(true).fluentPut("orderId", orderId).fluentPut("memberId", "1001")
                .fluentPut("status", status).fluentPut("payAmount", price * num).fluentPut("goods", goods)
                .fluentPut("address", server().store("addresses").get(0)).fluentPut("freight", 8.0)
                .fluentPut("createTime", "2026-12-10 10:00:00"));
    }

    /** An application made on an order line, and the state the merchant's review has since given it. */
    private static JSONObject record(String orderDetailId, int type, int returnsStatus) throws Exception {
        // Going through AfterSaleRoutes.apply gives the record the fields that route fills in,
        // such as returnsNo, which the cancel and rating tests read back. returnsNum is passed as
        // the string "1".
        JSONObject record = AfterSaleRoutes.apply(server(), new JSONObject(true).fluentPut("refOrderDetailId", orderDetailId)
                .fluentPut("type", type).fluentPut("returnsNum", "1").fluentPut("refReturnsReasonId", "101")
                .fluentPut("returnsReasonDesc", "不合适"));
        // The status is set on the returned object after creation; later routes read it from that
        // same object, as the cancel test's status 5 shows.
        record.put("returnsStatus", returnsStatus);
        return record;
    }

    /** My › 退换/售后: the after-sale screen, its first tab loaded. */
    private static AfterSaleActivity openAfterSale() throws InterruptedException {
        // Tab 4 of the main screen is My, which holds the ll_order_after_sale entry.
        MainActivity main = launch();
        clickTab(main, 4);
        drainStarted();
        tab(main, 4).requireView().findViewById(R.id.ll_order_after_sale).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(AfterSaleActivity.class.getName(), next.getComponent().getClassName());
        AfterSaleActivity afterSale = start(next, AfterSaleActivity.class);
        // Waits for the returnable-orders request, then gives the rows 300 ms to render.
        runUntil(() -> !server().calls(AfterSaleRoutes.RETURNABLE).isEmpty());
        runFor(300);
        return afterSale;
    }

    /** The user taps a tab; its list, asked for anew, has come. */
    private static RecyclerView openTab(AfterSaleActivity afterSale, int tab) throws InterruptedException {
        // Counts PAGE and TO_RATE calls before the click, so the wait ends only on a fresh
        // request; for example, with 3 calls already made, it waits for a 4th.
        int asked = server().calls(AfterSaleRoutes.PAGE).size() + server().calls(AfterSaleRoutes.TO_RATE).size();
        SlidingTabLayout tabs = afterSale.findViewById(R.id.tabLayout);
        ((View) tabs.getTitleView(tab).getParent()).performClick();
        runUntil(() -> server().calls(AfterSaleRoutes.PAGE).size() + server().calls(AfterSaleRoutes.TO_RATE).size() > asked);
        runFor(300);
        return list(afterSale, tab);
    }

    /**
     * Reads the tab page's list through the pager adapter's item at that index; requireView throws
     * IllegalStateException if that fragment has no view yet.
     */
    private static RecyclerView list(AfterSaleActivity afterSale, int tab) {
        ViewPager pager = afterSale.findViewById(R.id.viewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView().findViewById(R.id.recyclerView);
    }

    /** 申请售后 on the first order's first line: the apply page it opens, its types loaded. */
    private static AfterSaleApplyActivity applyFor(AfterSaleActivity afterSale) throws InterruptedException {
        // Called before the tap so that getNextStartedActivity returns the intent this click
        // starts.
        drainStarted();
        View goods = row(row(list(afterSale, ORDERS), 0).findViewById(R.id.recyclerView), 0);
        goods.findViewById(R.id.btn_apply).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(AfterSaleApplyActivity.class.getName(), next.getComponent().getClassName());
        AfterSaleApplyActivity apply = start(next, AfterSaleApplyActivity.class);
        // Waits until the type list has been filled from the backend.
        runUntil(() -> data(on(apply, R.id.recyclerView)).size() > 0);
        runFor(100);
        return apply;
    }

    /** Taps the type at this place of the list: its form opens. */
    private static void chooseType(AfterSaleApplyActivity apply, int position) throws InterruptedException {
        // Tapping a type opens its form as an AfterSaleApplyDetailFragment on top of the apply
        // activity.
        row(on(apply, R.id.recyclerView), position).performClick();
        runUntil(() -> top(apply) instanceof AfterSaleApplyDetailFragment);
        runFor(300);
    }

    /** Opens the reason (or agreed refund type) list and taps the one at this place. */
    private static void chooseReason(Activity activity, int position) throws InterruptedException {
        on(activity, R.id.fl_reason).performClick();
        // The reason list opens in a separate view found by shownView, not inside the activity's
        // layout.
        runUntil(() -> shownView(activity, R.id.ll_item) != null);
        runFor(100);
        RecyclerView reasons = shownView(activity, R.id.ll_item).findViewById(R.id.recyclerView);
        row(reasons, position).findViewById(R.id.ll_item).performClick();
        // Gives the list time to close and the choice to show in tv_reason.
        runFor(600);
    }

    /** Taps the add-picture tile, picks 相册 and brings back a picture from the album. */
    private static void albumPicture(Activity activity) throws Exception {
        // The tile at position 0 is the add-picture tile.
        row(on(activity, R.id.recycler_view), 0).findViewById(R.id.iv_small_image).performClick();
        runUntil(() -> shownView(activity, R.id.tv_open_album) != null);
        shownView(activity, R.id.tv_open_album).findViewById(R.id.tv_open_album).performClick();
        runFor(100);
        pickFromAlbum(activity);
        runFor(300);
        // After one pick the grid holds 2 items, the picked picture and the add tile.
        assertEquals(2, ((RecyclerView) on(activity, R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** The shown prompt (over the update notice the launch may show) that asks this. */
    private static View dialog(Activity activity, String question) {
        // Searches every window the shadow window manager holds, because the prompt lives in its
        // own window and may sit over an update notice.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View content = root.findViewById(R.id.content);
            // The attached check skips windows that are still listed but already dismissed; null
            // is returned when no window matches.
            if (root.isAttachedToWindow() && content != null && question.equals(text(root, R.id.content))) return root;
        }
        return null;
    }

    private static String title(Activity activity) {
        return ((TitleBar) on(activity, R.id.topBar)).getTitle().toString();
    }

    /**
     * Works only for lists backed by a BaseQuickAdapter; any other adapter causes a
     * ClassCastException.
     */
    private static List<?> data(View list) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) list).getAdapter()).getData();
    }

    /** The row at this place, scrolled to as the user does. */
    private static View row(View list, int position) {
        ((RecyclerView) list).scrollToPosition(position);
        // Idling the main looper lets the scroll lay the row out; without it, the view holder
        // below can be null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list).findViewHolderForAdapterPosition(position).itemView;
    }
}
