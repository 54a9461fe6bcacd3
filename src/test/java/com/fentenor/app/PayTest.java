package com.fentenor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.server.OrderRoutes;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.fentenor.core.ui.view.PayPassView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.ForgetPasswordFragment;
import com.fentenor.ec.main.my.wallet.ForgetPswVerifyPhoneFragment;
import com.fentenor.ec.pay.ConfirmPaymentActivity;
import com.fentenor.ec.pay.ConfirmPaymentFragment;
import com.fentenor.ec.pay.PaySuccessFragment;
import com.fentenor.ec.pay.TradePasswordSetFragment;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.PayRoutes;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Paying an order, and setting and resetting the payment password, for the signed-in shopkeeper 1001. */
@Config(application = AppTestBase.LoggedIn.class)
public class PayTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Test
    public void balancePayWithThePayPasswordPaysTheOrderAndShowsTheSuccessPage() throws InterruptedException {
        JSONObject order = order("P9001", 99.0);
        payPassword("123456");
        ConfirmPaymentActivity pay = openPayment(order);
        assertEquals("可用余额500.00元", text(on(pay, R.id.view_wallet_pay), R.id.tv_desc));

        on(pay, R.id.btn_pay).performClick();
        // The pay tap opens the password dialog only because payPassword() stored a hash first;
        // without one the tap leads to TradePasswordSetFragment instead.
        PayPassView keypad = passwordDialog();
        enter(keypad, "123456");

        runUntil(() -> top(pay) instanceof PaySuccessFragment);
        assertTrue(top(pay) instanceof PaySuccessFragment);
        // Status 1 is the unpaid state order() seeds; a successful pay moves it to 2.
        assertEquals(2, order.getIntValue("status"));
        // 500.00 minus the 99.0 order leaves 401.00 in the first wallet record.
        assertEquals("401.00", server().store("wallets").get(0).getBigDecimal("amount").toPlainString());
        assertEquals("P9001", server().calls(PayRoutes.DO_PAY).get(0).json().getString("orderId"));
        // The order list's 待发货 tab (status 2) shows it paid.
        MyOrderActivity orders = start(new Intent(app(), MyOrderActivity.class).putExtra("SHOW_TAB", 2), MyOrderActivity.class);
        // listedOrder reads adapter data rather than drawn rows, so the order is found once the
        // list request has answered, whether or not its row is laid out.
        runUntil(() -> listedOrder(orders.getWindow().getDecorView(), "P9001") != null);
        assertEquals(2, listedOrder(orders.getWindow().getDecorView(), "P9001").orderStatus);
        // The list request carries the SHOW_TAB extra of 2 as orderStatus "2".
        assertEquals("2", last(OrderRoutes.LIST).param("orderStatus"));
    }

    /** The order with this id in any order list shown under the view, or null. */
    private static MyOrderBean listedOrder(View root, String orderId) {
        // Walks the view tree depth first and returns the first match. A RecyclerView is also a
        // ViewGroup, so its children are searched after its adapter data.
        if (root instanceof RecyclerView && ((RecyclerView) root).getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) root).getAdapter()).getData()) {
                if (item instanceof MyOrderBean && orderId.equals(((MyOrderBean) item).orderId)) return (MyOrderBean) item;
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                MyOrderBean found = listedOrder(((ViewGroup) root).getChildAt(i), orderId);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void weChatPayIsAnsweredUnpaidAndShowsTheErrorBranch() throws InterruptedException {
        JSONObject order = order("P9002", 99.0);
        ConfirmPaymentActivity pay = openPayment(order);
        // Position 1 of the pay-type list is WeChat; see choose().
        choose(pay, 1);

        on(pay, R.id.btn_pay).performClick();
        // The test waits on the toast prefix only and compares the full text below, after the
        // request is recorded.
        runUntil(() -> latestToastText() != null && latestToastText().startsWith("支付失败"));

        assertEquals("P9002", server().calls(PayRoutes.WXPAY).get(0).json().getString("orderId"));
        assertEquals("支付失败>1 未安装微信或者微信版本过低", latestToastText());
        assertTrue(top(pay) instanceof ConfirmPaymentFragment);
        assertEquals(1, order.getIntValue("status"));
    }

    @Test
    public void aPayPasswordIsSetWithTheSmsCodeThenResetThroughForgot() throws InterruptedException {
        ConfirmPaymentActivity pay = openPayment(order("P9003", 99.0));
        on(pay, R.id.btn_pay).performClick();
        // The fragment can be on top before its view is inflated, so the wait also needs the
        // password field to exist before typing.
        runUntil(() -> top(pay) instanceof TradePasswordSetFragment && on(pay, R.id.et_new_pass) != null);
        assertTrue(top(pay) instanceof TradePasswordSetFragment);

        type(pay, R.id.et_new_pass, "135790");
        type(pay, R.id.et_new_pass_, "135790");
        type(pay, R.id.et_phone, PHONE);
        on(pay, R.id.tv_sen_msm).performClick();
        passTheCaptcha(pay, PHONE, 2);
        type(pay, R.id.et_code, server().auth().smsCode(PHONE, 2));
        on(pay, R.id.btn_confirm).performClick();
        runUntil(() -> top(pay) instanceof ConfirmPaymentFragment);
        assertEquals("设置成功", latestToastText());
        // The stored value is hash() of the new password, so the raw digits never need to match
        // anything on the server side.
        assertEquals(hash("135790"), entryOf1001("passwords").getString("paymentPassword"));

        on(pay, R.id.btn_pay).performClick();
        PayPassView keypad = passwordDialog();
        // The dialog's keypad has a key reading 忘记密码？ that starts the forgot flow.
        keyWithText(keypad, "忘记密码？").performClick();
        runUntil(() -> top(pay) instanceof ForgetPswVerifyPhoneFragment);
        type(pay, R.id.et_phone, PHONE);
        on(pay, R.id.tv_get_code).performClick();
        passTheCaptcha(pay, PHONE, 2);
        type(pay, R.id.et_code, server().auth().smsCode(PHONE, 2));
        on(pay, R.id.btn_confirm).performClick();
        runUntil(() -> top(pay) instanceof ForgetPasswordFragment);
        // No confirm button is tapped after filling the password view; the next wait depends on
        // the screen sending the new password by itself.
        find(on(pay, R.id.passwordView), EditText.class).setText("246802");

        runUntil(() -> hash("246802").equals(entryOf1001("passwords").getString("paymentPassword")));
        assertEquals(hash("246802"), entryOf1001("passwords").getString("paymentPassword"));
        assertEquals("设置成功", latestToastText());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aWrongPayPasswordShowsTheBackendsMessageAndClearsTheDigits() throws InterruptedException {
        JSONObject order = order("P9004", 99.0);
        payPassword("123456");
        ConfirmPaymentActivity pay = openPayment(order);
        on(pay, R.id.btn_pay).performClick();
        PayPassView keypad = passwordDialog();
        enter(keypad, "654321");

        runUntil(() -> "支付密码错误".equals(latestToastText()));
        assertEquals("支付密码错误", latestToastText());
        // No key showing a dot means every entered digit was cleared after the refusal.
        assertNull(keyWithText(keypad, "●"));
        assertEquals(1, order.getIntValue("status"));
        assertTrue(top(pay) instanceof ConfirmPaymentFragment);
    }

    @Test
    public void mismatchedNewPasswordsAreRefusedBeforeAnythingIsSent() throws InterruptedException {
        ConfirmPaymentActivity pay = openPayment(order("P9005", 99.0));
        on(pay, R.id.btn_pay).performClick();
        runUntil(() -> top(pay) instanceof TradePasswordSetFragment && on(pay, R.id.et_new_pass) != null);
        type(pay, R.id.et_new_pass, "135790");
        type(pay, R.id.et_new_pass_, "135791");
        type(pay, R.id.et_phone, PHONE);
        // The SMS code was never issued; it only fills the field so that the password mismatch is
        // the one check that fails.
        type(pay, R.id.et_code, "123456");
        on(pay, R.id.btn_confirm).performClick();
        // Nothing is expected to happen, so a fixed wait replaces runUntil before checking that no
        // password request went out.
        runFor(300);

        assertEquals("密码不一致", latestToastText());
        assertTrue(server().calls(PayRoutes.PAYMENT_PASSWORD).isEmpty());
    }

    @Test
    public void alipayIsAnsweredUnpaidAndShowsTheErrorBranch() throws InterruptedException {
        JSONObject order = order("P9006", 99.0);
        ConfirmPaymentActivity pay = openPayment(order);
        choose(pay, 0);

        on(pay, R.id.btn_pay).performClick();
        runUntil(() -> latestToastText() != null && latestToastText().startsWith("支付失败"));

        assertEquals("P9006", server().calls(PayRoutes.ALIPAY).get(0).json().getString("orderId"));
        assertEquals("支付失败>1 支付宝支付不可用", latestToastText());
        assertEquals(1, order.getIntValue("status"));
    }

    @Test
    public void withoutTheWalletItsRowStaysHiddenAndAThirdPartyPaysTheWhole() throws InterruptedException {
        // The account route answers 500, so the wallet never loads and its row stays GONE.
        server().on(PayRoutes.ACCOUNT, call -> BackendStandIn.response(500, "账户服务繁忙", null));
        JSONObject order = order("P9007", 99.0);
        ConfirmPaymentActivity pay = openPayment(order);
        assertEquals(View.GONE, on(pay, R.id.view_wallet_pay).getVisibility());
        choose(pay, 0);

        on(pay, R.id.btn_pay).performClick();
        runUntil(() -> !server().calls(PayRoutes.ALIPAY).isEmpty());

        JSONObject sent = server().calls(PayRoutes.ALIPAY).get(0).json();
        // With no wallet there is no mixed payment (0), and Alipay is asked for the whole 99.0.
        assertEquals(0, sent.getIntValue("isMixPay"));
        assertEquals("99.0", sent.getString("totalAmount"));
    }

    // ---------------------------------------------------------------- helpers

    /** An unpaid order of 1001's in the stand-in, as confirming it leaves it. */
    private static JSONObject order(String id, double amount) {
        // The true argument makes fastjson keep keys in insertion order.
        JSONObject order = new JSONObject(true);
        order.put("orderId", id);
        order.put("memberId", "1001");
        order.put("status", 1);
        order.put("payAmount", amount);
        server().store("orders").add(order);
        return order;
    }

    /** 1001 set this payment password earlier. */
    private static void payPassword(String password) {
        entryOf1001("passwords").put("paymentPassword", hash(password));
    }

    private static String hash(String password) {
        return EncryptUtils.encryptMD5ToString(password + "_1001");
    }

    /** The payment screen with the extras ConfirmOrderFragment hands it, once the wallet's answer is in (the list is attached then). */
    private static ConfirmPaymentActivity openPayment(JSONObject order) throws InterruptedException {
        Intent intent = new Intent(app(), ConfirmPaymentActivity.class)
                .putExtra(ConfirmPaymentFragment.ORDER_INFO,
                        new ConfirmOrderResultBean(order.getString("orderId"), order.getDoubleValue("payAmount"), 1));
        ConfirmPaymentActivity pay = start(intent, ConfirmPaymentActivity.class);
        // The pay-type list gets its adapter only after the wallet answer, so returning earlier
        // would race the list.
        runUntil(() -> ((RecyclerView) on(pay, R.id.recyclerView)).getAdapter() != null);
        return pay;
    }

    /** Taps a pay type of the list (0 Alipay, 1 WeChat). */
    private static void choose(Activity pay, int position) throws InterruptedException {
        RecyclerView list = (RecyclerView) on(pay, R.id.recyclerView);
        // The adapter alone is not enough; the item at the requested position must exist, or the
        // view-holder lookup below would fail.
        runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // A RecyclerView that was never measured and laid out creates no view holders, so
        // findViewHolderForAdapterPosition would return null. A 1080×1920 layout makes the first
        // rows exist.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Gives the click's handling a short time to select the pay type before the caller taps
        // pay.
        runFor(100);
    }
}
