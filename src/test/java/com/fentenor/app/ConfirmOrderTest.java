package com.fentenor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.pay.ConfirmPaymentFragment;
import com.fentenor.ec.pay.InputIdentityInfoFragment;
import com.fentenor.ec.pay.PickUpGoodsSuccessFragment;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.hjq.bar.TitleBar;
import com.fentenor.ec.web.BaseWebFragment;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.OrderRoutes;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming an order (address, coupon, freight, totals) and the consignee's real-name ID. */
public class ConfirmOrderTest extends AppTestBase {

    /** The daily special of the goods page: 有机大米 at 49.9 in activity 3001. */
    private static final String RICE = "{\"goodsId\":10001,\"goodsName\":\"有机大米 5kg\",\"goodsAttr\":\"5kg\",\"selectedNum\":2,"
            + "\"activityId\":\"3001\",\"unit\":\"袋\",\"refFreightTmplId\":1,\"refCategoryId\":211,\"goodsType\":1,"
            + "\"selectedSkuComb\":{\"skuCode\":\"SKU10001-1\",\"price\":49.9,\"stock_num\":64,\"grossWeight\":5}}";
    /** Imported milk powder, a cross-border goods (goodsType 2). */
    private static final String MILK = "{\"goodsId\":10002,\"goodsName\":\"进口奶粉 800g 三段\",\"goodsAttr\":\"800g\",\"selectedNum\":1,"
            + "\"unit\":\"罐\",\"refFreightTmplId\":1,\"refCategoryId\":221,\"goodsType\":2,"
            + "\"selectedSkuComb\":{\"skuCode\":\"SKU10002-1\",\"price\":268.0,\"stock_num\":20,\"grossWeight\":1}}";

    @Test
    @Config(application = LoggedIn.class)
    public void buyNowConfirmsTheOrderWithTheAddressCouponAndFreightShown() throws Exception {
        ConfirmOrderActivity confirm = buyNow(RICE);

        assertEquals("张三", text(confirm, R.id.tv_name));
        assertEquals("13800000001", text(confirm, R.id.tv_phone));
        assertTrue(text(confirm, R.id.tv_address).endsWith("浙江省杭州市西湖区文三路100号"));
        // Goods price is 49.9 × 2 = 99.80, and adding the 8.00 freight gives 107.80 while no
        // coupon is chosen. The coupon row shows how many coupons can be used.
        assertEquals("¥99.80", text(confirm, R.id.tv_goods_price));
        assertEquals("¥8.00", text(confirm, R.id.tv_express_price));
        assertEquals("1张优惠券可用", text(confirm, R.id.tv_coupon_content));
        assertEquals("107.80", text(confirm, R.id.tv_total_price));

        // Picking the first coupon takes 10 off: 107.80 − 10.00 = 97.80.
        pickCoupon(confirm, 0);
        assertEquals("满50减10", text(confirm, R.id.tv_coupon_content));
        assertEquals("-¥10.00", text(confirm, R.id.tv_coupon_discount));
        assertEquals("97.80", text(confirm, R.id.tv_total_price));

        on(confirm, R.id.btn_submit).performClick();
        runUntil(() -> top(confirm) instanceof ConfirmPaymentFragment);
        assertTrue(top(confirm) instanceof ConfirmPaymentFragment);
        // The stored order carries the amounts the screen showed. payAmount 97.8 is after the
        // coupon, freight 8.0 is kept as its own field, and the coupon's id and amount are saved
        // with it.
        JSONObject order = server().store("orders").get(0);
        assertEquals("1001", order.getString("memberId"));
        assertEquals(1, order.getIntValue("status"));
        assertEquals(97.8, order.getDoubleValue("payAmount"), 0.001);
        assertEquals(70001L, order.getJSONObject("address").getLongValue("id"));
        assertEquals("80001", order.getJSONObject("coupon").getString("id"));
        assertEquals(10.0, order.getJSONObject("coupon").getDoubleValue("amount"), 0.001);
        assertEquals(8.0, order.getDoubleValue("freight"), 0.001);
        JSONObject goods = order.getJSONArray("goods").getJSONObject(0);
        assertEquals("SKU10001-1", goods.getString("skuCode"));
        assertEquals(2, goods.getIntValue("num"));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void crossBorderGoodsAskForTheConsigneesIdWhichIsSaved() throws Exception {
        // Storage permission is granted before the screen starts, ahead of the ID page picking its
        // two pictures.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConfirmOrderActivity confirm = buyNow(MILK);
        // The goods are cross-border, so the ID module shows with its add prompt while the address
        // has no ID saved.
        assertEquals(View.VISIBLE, on(confirm, R.id.ll_identity_module).getVisibility());
        assertEquals(View.VISIBLE, on(confirm, R.id.tv_add_identity).getVisibility());

        // The first submit places no order. It shows a dialog saying the ID is needed for customs
        // clearance, and that dialog's submit button leads to the ID page.
        on(confirm, R.id.btn_submit).performClick();
        runUntil(() -> shownView(confirm, R.id.submit) != null);
        assertEquals("购买跨境进口商品需要填写收件人身份证号码，仅用于海关清关", text(shownView(confirm, R.id.submit), R.id.content));
        shownView(confirm, R.id.submit).findViewById(R.id.submit).performClick();
        runUntil(() -> top(confirm) instanceof InputIdentityInfoFragment);
        // The real name is filled in from the consignee of the chosen address.
        assertEquals("张三", text(confirm, R.id.et_real_name));

        type(confirm, R.id.et_identity_card, "330106199001011234");
        // The front picture is uploaded before the back one, which is why files 0 and 1 are
        // matched to idPositive and idNegative below.
        albumPicture(confirm, R.id.iv_front_image);
        albumPicture(confirm, R.id.iv_reverse_image);
        on(confirm, R.id.tv_confirm).performClick();
        // Confirming saves the ID onto the address and leaves the ID page.
        runUntil(() -> !(top(confirm) instanceof InputIdentityInfoFragment));

        JSONObject address = server().store("addresses").get(0);
        assertEquals("330106199001011234", address.getString("idCard"));
        assertEquals(server().store("files").get(0).getString("url"), address.getString("idPositive"));
        assertEquals(server().store("files").get(1).getString("url"), address.getString("idNegative"));
        assertEquals("张三", text(confirm, R.id.tv_show_identity_name));
        assertEquals("330106199001011234", text(confirm, R.id.tv_show_identity_card));

        // This second submit goes through, and the order carries the saved ID number.
        on(confirm, R.id.btn_submit).performClick();
        runUntil(() -> top(confirm) instanceof ConfirmPaymentFragment);
        assertEquals("330106199001011234", server().store("orders").get(0).getString("idCard"));
    }

    // ---------------------------------------------------------------- rules

    /** A member without an address sees the select-address row and cannot submit. */
    @Test
    @Config(application = LoggedIn.class)
    public void noAddressAsksToChooseOneAndCreatesNoOrder() throws Exception {
        // An empty address list replaces the usual one, for this test only.
        server().on(OrderRoutes.ADDRESSES, call -> BackendStandIn.response(200, "操作成功", new ArrayList<>()));
        ConfirmOrderActivity confirm = buyNow(RICE);
        assertEquals(View.VISIBLE, on(confirm, R.id.ll_select_address).getVisibility());

        on(confirm, R.id.btn_submit).performClick();
        runFor(300);
        // The toast asks the user to choose an address, and no confirm call is made, so no order
        // is created.
        assertEquals("请先选择收货地址", latestToastText());
        assertEquals(0, server().calls(OrderRoutes.CONFIRM).size());
    }

    /** The ID page keeps the user there with its message until name and number are given. */
    @Test
    @Config(application = LoggedIn.class)
    public void theIdPageRefusesAMissingNumberOrAnotherName() throws Exception {
        ConfirmOrderActivity confirm = buyNow(MILK);
        // Here the ID page is opened from the identity row instead of through submit.
        on(confirm, R.id.ll_identity_info).performClick();
        runUntil(() -> top(confirm) instanceof InputIdentityInfoFragment);

        // With no number entered, the dialog says the ID number is missing, and closing it leaves
        // the page open.
        on(confirm, R.id.tv_confirm).performClick();
        runUntil(() -> shownView(confirm, R.id.tv_content) != null);
        assertEquals("请正确填写收货人身份证号", text(shownView(confirm, R.id.tv_content), R.id.tv_content));
        shownView(confirm, R.id.tv_content).findViewById(R.id.tv_confirm).performClick();
        runUntil(() -> shownView(confirm, R.id.tv_content) == null);

        // A name other than the address consignee's is refused even with a well-formed number, and
        // neither attempt reaches the ID route.
        type(confirm, R.id.et_real_name, "王五");
        type(confirm, R.id.et_identity_card, "330106199001011234");
        on(confirm, R.id.tv_confirm).performClick();
        runUntil(() -> shownView(confirm, R.id.tv_content) != null);
        assertEquals("真实姓名需与当前收货人姓名一致", text(shownView(confirm, R.id.tv_content), R.id.tv_content));
        assertEquals(0, server().calls(OrderRoutes.ID_CARD).size());
    }

    /** Choosing a coupon lowers the total; "not used" brings it back and the order goes without one. */
    @Test
    @Config(application = LoggedIn.class)
    public void theCouponChoiceChangesTheTotal() throws Exception {
        // Three bags instead of two: 49.9 × 3 = 149.70, plus 8.00 freight, is 157.70. At this
        // amount two coupons can be used.
        ConfirmOrderActivity confirm = buyNow(RICE.replace("\"selectedNum\":2", "\"selectedNum\":3"));
        assertEquals("2张优惠券可用", text(confirm, R.id.tv_coupon_content));
        assertEquals("157.70", text(confirm, R.id.tv_total_price));

        pickCoupon(confirm, 0);
        // The first coupon takes 10 off, leaving 147.70.
        assertEquals("147.70", text(confirm, R.id.tv_total_price));

        on(confirm, R.id.ll_select_coupon).performClick();
        runUntil(() -> shownView(confirm, R.id.ll_not_used) != null);
        // Choosing not used brings back the full total and the coupon count. The wait polls the
        // total, because the new price arrives only after the screen asks for it.
        shownView(confirm, R.id.ll_not_used).findViewById(R.id.ll_not_used).performClick();
        runUntil(() -> "157.70".equals(text(confirm, R.id.tv_total_price)));
        assertEquals("157.70", text(confirm, R.id.tv_total_price));
        assertEquals("2张优惠券可用", text(confirm, R.id.tv_coupon_content));

        on(confirm, R.id.btn_submit).performClick();
        runUntil(() -> !server().store("orders").isEmpty());
        // The order goes through at the full 157.7 and stores no coupon key.
        assertEquals(157.7, server().store("orders").get(0).getDoubleValue("payAmount"), 0.001);
        assertEquals(null, server().store("orders").get(0).get("coupon"));
    }

    /** The pickup result page has no caller in the app (opened directly here): its button goes back home. */
    @Test
    @Config(application = LoggedIn.class)
    public void thePickupResultPageGoesBackHome() throws Exception {
        // An empty item list lets the confirm screen start without goods, so that it only hosts
        // the pickup page pushed onto its stack.
        ConfirmOrderActivity host = start(new Intent(app(), ConfirmOrderActivity.class)
                .putExtra(ConfirmOrderActivity.DATA, new ArrayList<MultipleItemEntity>()), ConfirmOrderActivity.class);
        host.start(new PickUpGoodsSuccessFragment());
        runUntil(() -> top(host) instanceof PickUpGoodsSuccessFragment);
        assertEquals("结果", ((TitleBar) on(host, R.id.topBar)).getTitle().toString());
        // Earlier starts are drained so that the next started activity read below is the one the
        // button makes.
        drainStarted();

        on(host, R.id.btn_back_home).performClick();
        // The button's start is checked only by its action string.
        assertEquals("action.back.to.mainActivity", shadowOf(app()).getNextStartedActivity().getAction());
    }

    // ---------------------------------------------------------------- helpers

    /** The goods page's buy now with this goods, and the confirm screen it opens, priced. */
    private static ConfirmOrderActivity buyNow(String goods) throws InterruptedException {
        // The goods page is started with the activity id that RICE also names. The goods JSON
        // later passed to buyNow decides what is ordered.
        Intent intent = new Intent(app(), WebGoodsDetailActivity.class)
                .putExtra("GOODS_ID", 10001L).putExtra("ACTIVITY_ID", 3001L).putExtra("SKU_CODE", "SKU10001-1");
        WebGoodsDetailActivity detail = start(intent, WebGoodsDetailActivity.class);
        runFor(300);
        drainStarted();
        WebView web = find(detail.getWindow().getDecorView(), WebView.class);
        ((BaseWebFragment.AndroidInterface) shadowOf(web).getJavascriptInterface("jxg")).buyNow(goods);
        runFor(100);
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), open.getComponent().getClassName());
        ConfirmOrderActivity confirm = start(open, ConfirmOrderActivity.class);
        // Waits until either a cost call has been made or the select-address row is shown, the two
        // ways the confirm screen settles in these tests.
        runUntil(() -> !server().calls(OrderRoutes.COST).isEmpty() || on(confirm, R.id.ll_select_address).getVisibility() == View.VISIBLE);
        runFor(300);
        return confirm;
    }

    /** Opens the coupon list and taps the coupon at this position; waits for the new price. */
    private static void pickCoupon(Activity confirm, int position) throws InterruptedException {
        // The cost-call count is saved before the tap, so the wait below ends only on a new price
        // request, not on the one made when the screen opened.
        int costs = server().calls(OrderRoutes.COST).size();
        on(confirm, R.id.ll_select_coupon).performClick();
        // Waits for the coupon sheet, found by its not-used row, and for its list to have a child
        // at the given position.
        runUntil(() -> shownView(confirm, R.id.ll_not_used) != null
                && ((RecyclerView) shownView(confirm, R.id.ll_not_used).findViewById(R.id.recyclerView)).getChildCount() > position);
        RecyclerView list = shownView(confirm, R.id.ll_not_used).findViewById(R.id.recyclerView);
        list.getChildAt(position).performClick();
        runUntil(() -> server().calls(OrderRoutes.COST).size() > costs);
        // A last run lets the new price reach the total view before the caller reads it.
        runFor(300);
    }
}
