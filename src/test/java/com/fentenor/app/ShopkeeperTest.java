/*
 * Exercises the shopkeeper tab, store pages, red envelopes, withdrawals and the service provider's
 * wallet as member 1001. The class-level LoggedIn application signs that member in, except in one
 * test that sets its own application. Tests seed server()'s stores (orders, withdrawals,
 * passwords, real names) before opening a screen. They then act through views or through the web
 * page's jxg bridge, and assert both on the screen and on the calls and records server() keeps.
 * Many screens are fragments started inside one activity. For these, the helpers take the top
 * fragment with top(), find a list by its adapter class with listOf, and lay a list out at a fixed
 * size before reading a row.
 */
package com.fentenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.EncryptUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.MsgRedEnvelopeAdapter;
import com.fentenor.ec.main.my.message.MsgRedEnvelopeFragment;
import com.fentenor.ec.main.my.message.bean.MsgRedEnvelopeBean;
import com.fentenor.ec.main.my.order.bean.EarningsDetailBean;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.wallet.IncomeDetailActivity;
import com.fentenor.ec.main.my.wallet.InputPasswordFragment;
import com.fentenor.ec.main.my.wallet.MyWalletActivity;
import com.fentenor.ec.main.my.wallet.alipay.AlipayWithdrawFragment;
import com.fentenor.ec.main.shopkeeper.activity.MyStoreActivity;
import com.fentenor.ec.main.shopkeeper.activity.ServiceWalletActivity;
import com.fentenor.ec.main.shopkeeper.adapter.GoodsCenteritemAdapter;
import com.fentenor.ec.main.shopkeeper.adapter.MaterialItemAdapter;
import com.fentenor.ec.main.shopkeeper.adapter.MentionBankHistoryAdapter;
import com.fentenor.ec.main.shopkeeper.adapter.StoreWsingFragmentAdapter;
import com.fentenor.ec.main.shopkeeper.adapter.StoreYsingFragmentAdapter;
import com.fentenor.ec.main.shopkeeper.bean.GoodsCenteritemBean;
import com.fentenor.ec.main.shopkeeper.fragment.BuyStoreFragment;
import com.fentenor.ec.main.shopkeeper.fragment.GoodsCenterFragment;
import com.fentenor.ec.main.shopkeeper.fragment.MentionBankHistoryFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ServiceUserFragment;
import com.fentenor.ec.main.shopkeeper.fragment.StoreManagementFragment;
import com.fentenor.ec.main.shopkeeper.saleorder.AgentSaleOrderActivity;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.server.ShopkeeperRoutes;
import com.hjq.bar.TitleBar;

import android.webkit.WebView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.ec.main.my.wallet.MyBankCardFragment;
import com.fentenor.ec.main.my.wallet.addbank.AddBankCardOneFragment;
import com.fentenor.ec.main.my.wallet.addbank.ValidationPhoneFragment;
import com.fentenor.ec.main.my.wallet.alipay.AlipayAddFragment;
import com.fentenor.ec.main.my.wallet.alipay.AlipayManageAdapter;
import com.fentenor.ec.main.my.wallet.alipay.AlipayManageFragment;
import com.fentenor.ec.main.my.wallet.alipay.BankCardWithdrawFragment;
import com.fentenor.ec.main.my.wallet.bean.BankListItem;
import com.fentenor.ec.main.shopkeeper.activity.RealnameActivity;
import com.fentenor.ec.main.shopkeeper.activity.ShareShopActivity;
import com.fentenor.ec.main.shopkeeper.adapter.ChooseMallSelectUserChildAdapter;
import com.fentenor.ec.main.shopkeeper.adapter.ChooseMallUserChildAdapter;
import com.fentenor.ec.main.shopkeeper.fragment.ChooseMallUserFragment;
import com.fentenor.ec.main.shopkeeper.fragment.EnvelopeFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ModifyStoreNameFragment;
import com.fentenor.ec.main.shopkeeper.fragment.SendRedEnvelopeFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ServiceProvidersFragment;
import org.robolectric.shadows.ShadowDialog;
import java.lang.reflect.Method;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopkeeper tab, the store and the service provider's wallet, for the signed-in shopkeeper 1001. */
@Config(application = AppTestBase.LoggedIn.class)
public class ShopkeeperTest extends AppTestBase {
    /**
     * The phone number passed to passTheCaptcha and smsCode to get the codes that the wallet forms
     * need.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void theShopkeeperTabShowsTheEarningsAndOpensTheSalesDetail() throws Exception {
        // Today's date at 09:00 in the text form the orders use, so S1 and S3 count as today's
        // orders while S2 keeps an earlier date.
        String today = java.time.LocalDate.now() + " 09:00:00";
        // S3 belongs to shopkeeper 1000, so only S1 and S2 are 1001's orders. Of those only S1 is
        // from today, which gives the 1 and the 2 read below.
        for (String[] o : new String[][]{{"S1", "1002", "1001", today}, {"S2", "1003", "1001", "2026-01-02 10:00:00"}, {"S3", "1002", "1000", today}}) {
            server().store("orders").add(new JSONObject(true).fluentPut("orderId", o[0]).fluentPut("memberId", o[1])
                    .fluentPut("shopkeeperId", o[2]).fluentPut("createTime", o[3]));
        }
        View home = shopkeeperTab();
        // Before any withdrawal the can-use amount is 500.00 and the frozen amount is 0.00.
        assertEquals("500.00", text(home, R.id.tv_can_amount));
        assertEquals("0.00", text(home, R.id.tv_frozenAmount));
        // The order counters fill in after the balances, so the test waits for the cumulative one
        // before reading all three together.
        runUntil(() -> "2".equals(text(home, R.id.tv_cumulative)));
        assertEquals("1 2 2", text(home, R.id.tv_today_order) + " " + text(home, R.id.tv_cumulative) + " " + text(home, R.id.tv_place_the_order));
        // The info request is made for the signed-in member 1001.
        assertEquals("1001", last(ShopkeeperRoutes.SHOPKEEPER_INFO).param("memberId"));

        // The queue is emptied so that the next started intent is the one the order row opens.
        drainStarted();
        home.findViewById(R.id.linear_order).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The sales detail opens as a web page, with the H5Url constant as its URL extra.
        assertEquals(H5Url.SALEDETAIL, web.getStringExtra("URL"));
    }

    @Test
    public void theTabsListTheMarketingMaterialsOfTheirCategoryAndAShareIsCounted() throws Exception {
        // installWeChat runs before the tab opens, because the share step later in this test uses
        // it.
        installWeChat();
        View home = shopkeeperTab();
        // listOf gives null until the category fragment's list exists, so both the list and its
        // two materials are polled.
        runUntil(() -> listOf(home, MaterialItemAdapter.class) != null && items(listOf(home, MaterialItemAdapter.class)).size() == 2);
        assertEquals("今日推荐：补水面膜，买二送一。", text(row(listOf(home, MaterialItemAdapter.class), 0), R.id.tv_content));

        // 食品生鲜 (no sub-categories) lists its own shown material only.
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Page 2 is the category without sub-categories, and setCurrentItem without smooth scroll
        // switches to it at once.
        pager.setCurrentItem(2, false);
        View food = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
        runUntil(() -> listOf(food, MaterialItemAdapter.class) != null && !items(listOf(food, MaterialItemAdapter.class)).isEmpty());
        assertEquals(1, items(listOf(food, MaterialItemAdapter.class)).size());
        assertEquals("坚果礼盒，年货首选。", text(row(listOf(food, MaterialItemAdapter.class), 0), R.id.tv_content));
        // The materials request for this page carries category id 2.
        assertEquals("2", last(ShopkeeperRoutes.MATERIALS).json().getString("refAllCategoryId"));

        // The share count reads 8 before this test shares.
        assertEquals("8人已分享", text(row(listOf(food, MaterialItemAdapter.class), 0), R.id.tv_share));
        // A second passes so that the update offer has time to appear over the main activity.
        runFor(1000);
        Activity main = (Activity) home.getContext();
        // The update offer (whose list has the same id) is put off first.
        runUntil(() -> shownView(main, R.id.tv_ignore_version) != null);
        shownView(main, R.id.tv_ignore_version).findViewById(R.id.cancel).performClick();
        runFor(500);
        // The share button opens a panel of share ways, which is found by its recycler_view.
        row(listOf(food, MaterialItemAdapter.class), 0).findViewById(R.id.rlinear_share).performClick();
        runUntil(() -> shownView(main, R.id.recycler_view) != null);
        runFor(1000);
        RecyclerView ways = shownView(main, R.id.recycler_view).findViewById(R.id.recycler_view);
        // The panel's list is measured and laid out by hand at 1080×600 so that the holder at
        // position 1 exists to be tapped.
        ways.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        ways.layout(0, 0, 1080, 600);
        ways.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The share is counted through a MATERIAL_SHARE call, and the call names material 5004.
        runUntil(() -> !server().calls(ShopkeeperRoutes.MATERIAL_SHARE).isEmpty());
        assertEquals("5004", last(ShopkeeperRoutes.MATERIAL_SHARE).param("id"));
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) home.findViewById(R.id.refreshLayout)).autoRefresh();
        // Refreshing the tab reloads the materials, and the count moves from 8 to 9.
        runUntil(() -> "9人已分享".equals(text(row(listOf(food, MaterialItemAdapter.class), 0), R.id.tv_share)));
        assertEquals("9人已分享", text(row(listOf(food, MaterialItemAdapter.class), 0), R.id.tv_share));
    }

    @Test
    public void theStoreIsSharedToWeChatWithTheBackendsCopy() throws Exception {
        installWeChat();
        View home = shopkeeperTab();
        drainStarted();
        home.findViewById(R.id.tv_share_store_sliding).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareShopActivity.class.getName(), next.getComponent().getClassName());
        // PAGE_TYPE 2 is the value the shared link later ends with.
        assertEquals(2, next.getIntExtra("PAGE_TYPE", 0));

        ShareShopActivity share = start(next, ShareShopActivity.class);
        // The share text comes from the getShareCopywriting call, so the test waits for that call
        // and then 300 ms more.
        runUntil(() -> !server().calls("/blade-operate/api/memberinfo/frontend/getShareCopywriting").isEmpty());
        runFor(300);
        RecyclerView platforms = (RecyclerView) on(share, R.id.recyclerView);
        // Tapping row 1's image sends the share intent that is checked below.
        row(platforms, 1).findViewById(R.id.img).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        // The intent is addressed to package com.tencent.mm.
        assertEquals("com.tencent.mm", sent.getPackage());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The text is the copy followed by a shop link made from BASE_URL, member 1001 and page
        // type 2. The text is passed as the assertion message, so a failure shows it.
        assertTrue(text, text.startsWith("我的小店开张啦\n" + H5Url.BASE_URL + "/#/shareH5/shareShopDetail/1001/2"));
    }

    @Test
    public void aFirstTimeApplicantSendsTheRealNameWithAlbumPhotosAndItGoesToReview() throws Exception {
        // The storage and camera permissions are granted before the form opens, so the photo step
        // does not stop at a request for them.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        View home = shopkeeperTab();
        Activity main = (Activity) home.getContext();
        drainStarted();
        // With no real-name record, withdraw shows a dialog that leads to real-name verification
        // instead of the wallet.
        home.findViewById(R.id.tv_withdrawal_butt).performClick();
        runUntil(() -> shownView(main, R.id.tv_go_realname) != null);
        shownView(main, R.id.tv_go_realname).findViewById(R.id.tv_go_realname).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(RealnameActivity.class.getName(), next.getComponent().getClassName());
        RealnameActivity form = start(next, RealnameActivity.class);
        runFor(300);
        // The certificate type starts at the ID card, which is later sent as idCardType 0.
        assertEquals("身份证", text(form, R.id.tv_certificate_type));
        // A first-time applicant sees no rejection notice.
        assertEquals(View.GONE, on(form, R.id.tv_rejected).getVisibility());

        type(form, R.id.id_name, "张三");
        type(form, R.id.id_id_card, "110101199003071234");
        // Submitting without the two photos shows a toast and sends no REAL_NAME request.
        on(form, R.id.tv_submit).performClick();
        assertEquals("请上传身份证正反面", latestToastText());
        assertTrue(server().calls(ShopkeeperRoutes.REAL_NAME).isEmpty());
        // The front photo is picked first and the back photo second, and their uploads become
        // files 0 and 1 in server()'s files store.
        albumPicture(form, R.id.img_idcard_z);
        albumPicture(form, R.id.img_idcard_f);
        on(form, R.id.tv_submit).performClick();
        // The form closes itself once the submission succeeds.
        runUntil(() -> form.isFinishing());
        assertTrue(form.isFinishing());
        assertEquals("提交成功", latestToastText());
        JSONObject sent = last(ShopkeeperRoutes.REAL_NAME).json();
        assertEquals("张三 110101199003071234 0", sent.getString("corporation") + " " + sent.getString("idCard") + " " + sent.getString("idCardType"));
        // The URL of each upload is sent in its matching field: file 0 as idPositive and file 1 as
        // idNegative.
        assertEquals(server().store("files").get(0).getString("url") + " " + server().store("files").get(1).getString("url"),
                sent.getString("idPositive") + " " + sent.getString("idNegative"));
        // After submission the stored real-name record has status 3.
        assertEquals(3, server().store("realNames").get(0).getIntValue("status"));
    }

    @Test
    public void anAlipayAccountIsAddedWithTheSmsCodeAndListed() throws Exception {
        ServiceWalletActivity wallet = alipayAccounts();
        on(wallet, R.id.tvAdd).performClick();
        runUntil(() -> top(wallet) instanceof AlipayAddFragment && on(wallet, R.id.etRealName) != null);

        // Asking for a code while the name is empty shows the name toast.
        on(wallet, R.id.tvGetCode).performClick();
        assertEquals("请输入真实姓名", latestToastText());
        type(wallet, R.id.etRealName, "张三");
        type(wallet, R.id.etAlipayAccount, "13800000001");
        on(wallet, R.id.tvGetCode).performClick();
        // The same 12 is passed to passTheCaptcha and to smsCode, so the code typed is the one
        // issued for that captcha.
        passTheCaptcha(wallet, PHONE, 12);
        type(wallet, R.id.etCode, server().auth().smsCode(PHONE, 12));
        on(wallet, R.id.tvConfirm).performClick();

        // Confirm goes back to the account list, which now has two entries.
        runUntil(() -> top(wallet) instanceof AlipayManageFragment && items(listOf(top(wallet).getView(), AlipayManageAdapter.class)).size() == 2);
        assertEquals(2, items(listOf(top(wallet).getView(), AlipayManageAdapter.class)).size());
        // The new account is stored after the starting one, as record 1.
        assertEquals("13800000001", server().store("alipayAccounts").get(1).getString("alipayNumber"));
    }

    @Test
    public void anAlipayAccountIsEditedOnlyWithTheSmsCode() throws Exception {
        ServiceWalletActivity wallet = alipayAccounts();
        // Editing the first account opens the add form filled with that account's address.
        row(listOf(top(wallet).getView(), AlipayManageAdapter.class), 0).findViewById(R.id.tvEdit).performClick();
        runUntil(() -> top(wallet) instanceof AlipayAddFragment && "zhangsan@example.com".equals(text(wallet, R.id.etAlipayAccount)));

        type(wallet, R.id.etAlipayAccount, "zhangsan@example.org");
        // A made-up code is refused. The toast shows, and the stored account keeps its old
        // address.
        type(wallet, R.id.etCode, "000000");
        on(wallet, R.id.tvConfirm).performClick();
        runUntil(() -> "验证码错误".equals(latestToastText()));
        assertEquals("验证码错误", latestToastText());
        assertEquals("zhangsan@example.com", server().store("alipayAccounts").get(0).getString("alipayNumber"));

        // With a real code the edit is saved and the form goes back to the list.
        on(wallet, R.id.tvGetCode).performClick();
        passTheCaptcha(wallet, PHONE, 12);
        type(wallet, R.id.etCode, server().auth().smsCode(PHONE, 12));
        on(wallet, R.id.tvConfirm).performClick();
        runUntil(() -> top(wallet) instanceof AlipayManageFragment);
        assertEquals("zhangsan@example.org", server().store("alipayAccounts").get(0).getString("alipayNumber"));
    }

    @Test
    public void aBankCardIsAddedFromTheWalletPageWithTheSmsCodeAndListed() throws Exception {
        // The income detail web page is opened directly, and the test calls its bridge the way the
        // page's script would.
        CommonWebActivity web = start(new Intent(app(), CommonWebActivity.class).putExtra("URL", H5Url.INCOME_DETAIL), CommonWebActivity.class);
        runFor(300);
        // goBankPage opens the bank-card withdraw page.
        bridge(web, "goBankPage");
        runUntil(() -> top(web) instanceof BankCardWithdrawFragment);
        on(web, R.id.rlCardManage).performClick();
        runUntil(() -> top(web) instanceof MyBankCardFragment);
        ((TitleBar) on(web, R.id.topBar)).getRightView().performClick();
        // The title bar's right button on the card list opens the first step of adding a card.
        runUntil(() -> top(web) instanceof AddBankCardOneFragment);

        type(web, R.id.et_full_name, "张三");
        type(web, R.id.et_id_card, "110101199003071234");
        // A number written with spaces and only fifteen digits is refused. The nineteen-digit
        // number typed after it goes through.
        type(web, R.id.et_card_number, "6222 0000 1111 222");
        type(web, R.id.et_bank_name, "工商银行");
        on(web, R.id.btn_next).performClick();
        assertEquals("请输入正确的银行卡号", latestToastText());
        type(web, R.id.et_card_number, "6222000011112222333");
        on(web, R.id.btn_next).performClick();
        runUntil(() -> top(web) instanceof ValidationPhoneFragment);
        on(web, R.id.tv_sen_msm).performClick();
        // The same 6 is passed to passTheCaptcha and to smsCode, which ties the typed code to this
        // request.
        passTheCaptcha(web, PHONE, 6);
        type(web, R.id.et_msm_yzm, server().auth().smsCode(PHONE, 6));
        on(web, R.id.tv_confirm).performClick();

        // After confirm the card list loads again, and its first item carries the number and bank
        // that were typed.
        runUntil(() -> top(web) instanceof MyBankCardFragment && listOf(top(web).getView(), BaseQuickAdapter.class) != null
                && !items(listOf(top(web).getView(), BaseQuickAdapter.class)).isEmpty());
        BankListItem card = (BankListItem) items(listOf(top(web).getView(), BaseQuickAdapter.class)).get(0);
        assertEquals("6222000011112222333 工商银行", card.cardNumber + " " + card.bankName);
    }

    @Test
    public void theStorePagesBuyShopOpensTheServiceProviderOffer() throws Exception {
        // The store page's buyShop bridge call opens the service-provider offer.
        CommonWebActivity web = start(new Intent(app(), CommonWebActivity.class).putExtra("URL", H5Url.BELONGETO_STORE), CommonWebActivity.class);
        runFor(300);
        bridge(web, "buyShop");
        // The prices fill in when their answer arrives, so the test waits for the ¥ sign.
        runUntil(() -> top(web) instanceof ServiceProvidersFragment && text(web, R.id.tv_unit_price).startsWith("¥"));
        assertEquals("¥ 199.0", text(web, R.id.tv_unit_price));
        assertEquals("10", text(web, R.id.tv_number));
        // The total is the unit price times the number: 199.0 × 10 = 1990.0.
        assertEquals("¥ 1990.0", text(web, R.id.tv_total_price));
    }

    @Test
    public void theStoreIsRenamedFromItsPageAndTheShopkeeperTabShowsTheNewName() throws Exception {
        CommonWebActivity web = start(new Intent(app(), CommonWebActivity.class).putExtra("URL", H5Url.BELONGETO_STORE), CommonWebActivity.class);
        runFor(300);
        // The bridge passes the current name, and that name fills the rename box.
        bridge(web, "changeShopName", "测试小店");
        runUntil(() -> top(web) instanceof ModifyStoreNameFragment);
        assertEquals("测试小店", text(web, R.id.et_shop_name));

        type(web, R.id.et_shop_name, "王");
        ((TitleBar) on(web, R.id.topBar)).getRightView().performClick();
        // A one-character name is refused with the 2-8 characters toast.
        assertEquals("店铺名称为2-8个字符", latestToastText());
        // A four-character name is accepted. The page closes, and both LatteCache and the
        // SHOP_NAME request carry the new name.
        type(web, R.id.et_shop_name, "王的新店");
        ((TitleBar) on(web, R.id.topBar)).getRightView().performClick();
        runUntil(() -> !(top(web) instanceof ModifyStoreNameFragment));
        assertEquals("王的新店", LatteCache.getShopName());
        assertEquals("王的新店", last(ShopkeeperRoutes.SHOP_NAME).param("shopName"));

        // The tab, opened afterwards, shows the new name.
        View home = shopkeeperTab();
        runUntil(() -> "王的新店".equals(text(home, R.id.tv_fullname_sliding)));
        assertEquals("王的新店", text(home, R.id.tv_fullname_sliding));
    }

    @Test
    public void aRedEnvelopeIsFilledWithCoinsAndSentToAMallUser() throws Exception {
        MyStoreActivity store = start(new Intent(app(), MyStoreActivity.class), MyStoreActivity.class);
        runFor(300);
        // The envelope page is started directly through the store activity's delegate rather than
        // by navigating to it.
        store.getSupportDelegate().start(SendRedEnvelopeFragment.newInstance(1));
        // The coin balance must show 1000 before sending.
        runUntil(() -> top(store) instanceof SendRedEnvelopeFragment && onTopPage(store, R.id.tv_current_coin) != null
                && "1000".equals(text(store, R.id.tv_current_coin)));
        on(store, R.id.tv_send_envelope).performClick();
        runUntil(() -> top(store) instanceof EnvelopeFragment);

        // 0 coins over 5 envelopes is refused with the invalid-total toast.
        type(store, R.id.ed_bi, "0");
        type(store, R.id.et_number, "5");
        on(store, R.id.tv_send_envelope).performClick();
        assertEquals("输入总金额不合法", latestToastText());
        // 10 coins each over 5 envelopes makes 50 in total and leaves 1000 − 50 = 950.
        type(store, R.id.ed_bi, "10");
        assertEquals("50", text(store, R.id.tv_total_bi));
        assertEquals("950", text(store, R.id.tv_number_bi));
        on(store, R.id.tv_send_envelope).performClick();

        // Sending shows a dialog that holds the mall button. The envelope record is taken as the
        // last one stored.
        runUntil(() -> dialogWith(R.id.img_mall) != null);
        List<JSONObject> sent = server().store("sentEnvelopes");
        JSONObject envelope = sent.get(sent.size() - 1);
        // The record keeps the total of 50, the count of 5, and the remark the form sends when no
        // remark is typed.
        assertEquals("50 5 红包天天有，开店更惊喜", envelope.getString("coinQuantity") + " " + envelope.getString("quantity") + " " + envelope.getString("remark"));
        assertEquals("测试小店", text(dialogWith(R.id.img_mall), R.id.tv_store_name));
        // The mall button opens the member picker, which is polled until three members load.
        dialogWith(R.id.img_mall).findViewById(R.id.img_mall).performClick();
        runUntil(() -> top(store) instanceof ChooseMallUserFragment && listOf(top(store).getView(), ChooseMallUserChildAdapter.class) != null
                && items(listOf(top(store).getView(), ChooseMallUserChildAdapter.class)).size() == 3);

        RecyclerView users = listOf(top(store).getView(), ChooseMallUserChildAdapter.class);
        // Ticking the first member puts one row in the selected list.
        row(users, 0).findViewById(R.id.icon_item_shop_cart).performClick();
        runFor(200);
        RecyclerView selected = listOf(top(store).getView(), ChooseMallSelectUserChildAdapter.class);
        assertEquals(1, items(selected).size());
        ((View) selected.getParent().getParent()).findViewById(R.id.butt_confirm).performClick();
        // The send fills sentTo with 1002, and the coin record falls to 950.
        runUntil(() -> !envelope.getJSONArray("sentTo").isEmpty());
        assertEquals("[\"1002\"]", envelope.getJSONArray("sentTo").toJSONString());
        assertEquals("950", server().store("coins").get(0).getString("coins"));
        // The app pops back from the user picker once the send's answer is in.
        runUntil(() -> !(top(store) instanceof ChooseMallUserFragment));

        // It reaches its member: 1002, signed in here, finds it among their red envelopes.
        LatteCache.saveUserId("1002");
        // With 1002 saved as the user, this list shows the envelope as received: shop name, remark
        // and status 1.
        store.getSupportDelegate().start(MsgRedEnvelopeFragment.newInstance(true));
        runUntil(() -> top(store) instanceof MsgRedEnvelopeFragment && listOf(top(store).getView(), MsgRedEnvelopeAdapter.class) != null
                && !items(listOf(top(store).getView(), MsgRedEnvelopeAdapter.class)).isEmpty());
        MsgRedEnvelopeBean received = (MsgRedEnvelopeBean) items(listOf(top(store).getView(), MsgRedEnvelopeAdapter.class)).get(0);
        assertEquals("测试小店 红包天天有，开店更惊喜 1", received.shopName + " " + received.content + " " + received.status);
    }

    @Test
    public void membersPickedFromTwoSearchesBothCount() throws Exception {
        // The first page of members holds 1002 alone; 1003 and 1004 are found by their phones.
        server().on(ShopkeeperRoutes.SUB_MEMBERS, call -> {
            // The handler filters the members file by the phone in the JSON body. An empty phone
            // keeps phones ending in 02 and reports a total of 3, while any other phone keeps the
            // members whose phone contains it.
            String phone = call.json().getString("phone");
            JSONArray found = new JSONArray();
            for (Object m : ((JSONObject) server().file(ShopkeeperRoutes.SUB_MEMBERS)).getJSONObject("data").getJSONArray("records")) {
                String own = ((JSONObject) m).getString("phone");
                if (phone.isEmpty() ? own.endsWith("02") : own.contains(phone)) found.add(m);
            }
            return com.fentenor.server.BackendStandIn.response(200, "操作成功", new JSONObject(true).fluentPut("current", 1)
                    .fluentPut("total", phone.isEmpty() ? 3 : found.size()).fluentPut("records", found));
        });
        MyStoreActivity store = start(new Intent(app(), MyStoreActivity.class), MyStoreActivity.class);
        runFor(300);
        // The picker is started directly with the given arguments, and it opens on the single
        // member of the first page.
        store.getSupportDelegate().start(ChooseMallUserFragment.newInstance("5", "r1"));
        runUntil(() -> top(store) instanceof ChooseMallUserFragment && listOf(top(store).getView(), ChooseMallUserChildAdapter.class) != null
                && items(listOf(top(store).getView(), ChooseMallUserChildAdapter.class)).size() == 1);
        RecyclerView users = listOf(top(store).getView(), ChooseMallUserChildAdapter.class);
        View page = users;
        while (page.findViewById(R.id.et_search) == null) page = (View) page.getParent();
        EditText search = page.findViewById(R.id.et_search);
        for (String phone : new String[]{"13800000003", "13900000004"}) {
            search.setText(phone);
            search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            // Each search is waited on until its single member shows, so the tick lands on that
            // member.
            runUntil(() -> items(users).size() == 1 && phone.equals(((com.fentenor.ec.main.shopkeeper.bean.MallUserBean) items(users).get(0)).phone));
            row(users, 0).findViewById(R.id.icon_item_shop_cart).performClick();
            runFor(200);
        }
        com.flyco.tablayout.SlidingTabLayout tabs = top(store).getView().findViewById(R.id.tabLayout);
        // The selected tab counts 2, so the pick from the second search kept the pick from the
        // first.
        assertEquals("已选(2)人", tabs.getTitleView(1).getText().toString().trim());
    }

    @Test
    public void withdrawWithRealNameOpensTheWalletWithItsBalance() throws Exception {
        // With real-name status 1, withdraw opens the wallet instead of the real-name dialog.
        realName(1);
        View home = shopkeeperTab();
        drainStarted();
        home.findViewById(R.id.tv_withdrawal_butt).performClick();
        runUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(ServiceWalletActivity.class.getName(), next.getComponent().getClassName());

        ServiceWalletActivity wallet = start(next, ServiceWalletActivity.class);
        runUntil(() -> "500.00".equals(text(wallet, R.id.tv_the_amount_available)));
        assertEquals("500.00", text(wallet, R.id.tv_the_amount_available));
    }

    @Test
    @Config(application = StandInApplication.class)
    public void aMemberWhoSignedUpInTheAppHasAWallet() throws Exception {
        // The test sets StandInApplication in place of the class's LoggedIn and signs a member in
        // through the login screen, using 1001's invite.
        returningUser();
        LoginActivity login = start(new Intent(app(), LoginActivity.class).putExtra(LoginActivity.INVITE_CODE_KEY, "INV1001")
                .putExtra(LoginActivity.INVITER_USER_ID_KEY, "1001"), LoginActivity.class);
        runFor(300);
        // Signing in with a code for this new phone makes the member 1002.
        signInWithCode(login, "13900000002");
        runUntil(login::isFinishing);
        assertEquals("1002", LatteCache.getUserId());

        // The new member's wallet opens with 500.00 available.
        ServiceWalletActivity wallet = start(new Intent(app(), ServiceWalletActivity.class), ServiceWalletActivity.class);
        runUntil(() -> "500.00".equals(text(wallet, R.id.tv_the_amount_available)));
        assertEquals("500.00", text(wallet, R.id.tv_the_amount_available));
    }

    @Test
    public void aWithdrawalToAlipayTakesTheAmountWithTheWithdrawalPassword() throws Exception {
        ServiceWalletActivity wallet = alipayWithdrawalOf("200");
        // An amount of 200 shows a fee of 2.00 before confirm.
        assertEquals("额外扣除手续费: ¥2.00", text(wallet, R.id.tvWithdrawHint));
        JSONObject withdrawal = confirmedWithdrawal(wallet);
        assertEquals("200", withdrawal.getString("amount"));
        assertEquals("zhangsan@example.com", withdrawal.getString("alipayNumber"));
        // The stored balance falls by the amount: 500.00 − 200 = 300.00.
        assertEquals("300.00", server().store("wallets").get(0).getBigDecimal("amount").toPlainString());
        runUntil(() -> "提现申请成功".equals(latestToastText()));
        assertEquals("提现申请成功", latestToastText());

        View home = shopkeeperTab();
        // The tab then shows 300.00 to use and the 200.00 as frozen.
        assertEquals("300.00 200.00", text(home, R.id.tv_can_amount) + " " + text(home, R.id.tv_frozenAmount));
        // The cumulative line loads later than the balances, so it is polled by how it starts.
        runUntil(() -> text(home, R.id.tv_allcumulative).startsWith("您已累积提现2"));
        assertEquals("您已累积提现200.0元", text(home, R.id.tv_allcumulative));
    }

    @Test
    public void aWithdrawalSendsTheActualAmountAsAnExactMoneyValue() throws Exception {
        JSONObject withdrawal = confirmedWithdrawal(alipayWithdrawalOf("101.1"));
        // 101.1 gives a fee of 1.01 and an actual amount of 101.1 − 1.01 = 100.09, sent with two
        // decimals. This matches 1% of the amount, as 200 gave 2.00.
        assertEquals("1.01 100.09", withdrawal.getString("serviceAmount") + " " + withdrawal.getString("actualAmount"));
    }

    @Test
    public void theWalletsHistoryListsTheWithdrawals() throws Exception {
        // Method 2 and status 1 are the values the row shows as 支付宝 and 处理中.
        server().store("withdrawals").add(new JSONObject(true).fluentPut("transactionId", 9001).fluentPut("refMemberId", "1001")
                .fluentPut("amount", 150).fluentPut("transactionMethod", 2).fluentPut("memberName", "张三").fluentPut("status", 1));
        ServiceWalletActivity wallet = wallet();
        ((TitleBar) on(wallet, R.id.topBar)).getRightView().performClick();
        runUntil(() -> top(wallet) instanceof MentionBankHistoryFragment && listOf(top(wallet).getView(), MentionBankHistoryAdapter.class) != null
                && !items(listOf(top(wallet).getView(), MentionBankHistoryAdapter.class)).isEmpty());

        RecyclerView list = listOf(top(wallet).getView(), MentionBankHistoryAdapter.class);
        View row = row(list, 0);
        assertEquals("9001", text(row, R.id.tvOrderId));
        assertEquals("支付宝", text(row, R.id.tvWay));
        assertEquals("处理中", text(row, R.id.tv_state));

        // a pull-down that the server fails comes to an end, the withdrawal staying
        pullDownWhileTheServerFails(list, ShopkeeperRoutes.WITHDRAWALS);
        // The failed refresh still leaves the one seeded withdrawal listed.
        assertEquals(1, items(list).size());
    }

    @Test
    public void storeManagementCountsTheShopsAndTheBuyPageOffersThePackages() throws Exception {
        MyStoreActivity store = start(new Intent(app(), MyStoreActivity.class), MyStoreActivity.class);
        runFor(300);
        store.getSupportDelegate().start(new StoreManagementFragment());
        // The counts show with a 个 suffix: 5 in all, 2 used and 3 available.
        runUntil(() -> top(store) instanceof StoreManagementFragment && "5 个".equals(text(store, R.id.tv_all)));
        assertEquals("2 个", text(store, R.id.tv_used));
        assertEquals("3 个", text(store, R.id.tv_available));
        // The list of unused shops holds two entries.
        runUntil(() -> listOf(top(store).getView(), StoreWsingFragmentAdapter.class) != null
                && items(listOf(top(store).getView(), StoreWsingFragmentAdapter.class)).size() == 2);
        assertEquals(2, items(listOf(top(store).getView(), StoreWsingFragmentAdapter.class)).size());

        on(store, R.id.tv_mai_store).performClick();
        // The buy page starts at one shop for 200, with three packages listed.
        runUntil(() -> top(store) instanceof BuyStoreFragment && "200".equals(text(store, R.id.tv_price)) && items((RecyclerView) on(store, R.id.myrecyclerView)).size() == 3);
        assertEquals("200", text(store, R.id.tv_totalprice));
        // Five shops reach the second package.
        for (int i = 0; i < 4; i++) on(store, R.id.tv_add).performClick();
        // Four taps take the count from 1 to 5. There the unit price falls to 180, and the total
        // is 5 × 180 = 900.
        runFor(200);
        assertEquals("5", text(store, R.id.tv_number));
        assertEquals("180", text(store, R.id.tv_price));
        assertEquals("900", text(store, R.id.tv_totalprice));
    }

    @Test
    public void theGoodsCentreRanksTheGoodsByAmount() throws Exception {
        MyStoreActivity store = start(new Intent(app(), MyStoreActivity.class), MyStoreActivity.class);
        runFor(300);
        store.getSupportDelegate().start(new GoodsCenterFragment());
        runUntil(() -> top(store) instanceof GoodsCenterFragment && listOf(top(store).getView(), GoodsCenteritemAdapter.class) != null
                && !items(listOf(top(store).getView(), GoodsCenteritemAdapter.class)).isEmpty());
        RecyclerView list = listOf(top(store).getView(), GoodsCenteritemAdapter.class);
        // The first goods in the ranking is 补水面膜.
        assertEquals("补水面膜", ((GoodsCenteritemBean) items(list).get(0)).goodsShortName);
        View row = row(list, 0);
        // Its row shows a price of ¥12.50 and a rate of 20.9%.
        assertEquals("¥12.50", text(row, R.id.tv_min_max));
        assertEquals("20.9%", text(row, R.id.tv_expect));
    }

    @Test
    public void theAgentSalesOrdersListTheOrdersOfTheStore() throws Exception {
        // S9001 is 1002's order at shopkeeper 1001. S9002 has no shopkeeperId and is left out of
        // the store's list.
        server().store("orders").add(new JSONObject(true).fluentPut("orderId", "S9001").fluentPut("memberId", "1002")
                .fluentPut("shopkeeperId", "1001").fluentPut("status", 2).fluentPut("payAmount", 59.9)
                .fluentPut("createTime", "2026-12-16 10:00:00").fluentPut("goods", new JSONArray()));
        server().store("orders").add(new JSONObject(true).fluentPut("orderId", "S9002").fluentPut("memberId", "1001")
                .fluentPut("status", 2).fluentPut("payAmount", 10).fluentPut("goods", new JSONArray()));
        AgentSaleOrderActivity orders = start(new Intent(app(), AgentSaleOrderActivity.class), AgentSaleOrderActivity.class);
        runUntil(() -> listOf(orders.getWindow().getDecorView(), com.fentenor.ec.main.shopkeeper.saleorder.AgentSaleOrderItemAdapter.class) != null
                && !items(listOf(orders.getWindow().getDecorView(), com.fentenor.ec.main.shopkeeper.saleorder.AgentSaleOrderItemAdapter.class)).isEmpty());
        List<?> listed = items(listOf(orders.getWindow().getDecorView(), com.fentenor.ec.main.shopkeeper.saleorder.AgentSaleOrderItemAdapter.class));
        assertEquals(1, listed.size());
        assertEquals("S9001", ((MyOrderBean) listed.get(0)).orderId);
        // The list request carries the store's member id as refShopkeeperId.
        assertEquals("1001", server().calls("/blade-order/orderinfo/app/page").get(0).param("refShopkeeperId"));
    }

    @Test
    public void theOldWalletOpensTheIncomeDetail() throws Exception {
        MyWalletActivity wallet = start(new Intent(app(), MyWalletActivity.class), MyWalletActivity.class);
        runFor(300);
        // The queue is emptied so that the next started intent is the one the income-detail button
        // opens.
        drainStarted();
        on(wallet, R.id.tv_income_detail).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(IncomeDetailActivity.class.getName(), next.getComponent().getClassName());

        IncomeDetailActivity detail = start(next, IncomeDetailActivity.class);
        runUntil(() -> listOf(detail.getWindow().getDecorView(), com.fentenor.ec.main.my.wallet.IncomeDetailAdapter.class) != null
                && !items(listOf(detail.getWindow().getDecorView(), com.fentenor.ec.main.my.wallet.IncomeDetailAdapter.class)).isEmpty());
        RecyclerView list = listOf(detail.getWindow().getDecorView(), com.fentenor.ec.main.my.wallet.IncomeDetailAdapter.class);
        assertEquals(2, items(list).size());
        // The first income page lists two entries and sends status 0.
        assertEquals("0", last(ShopkeeperRoutes.INCOME_DETAIL).param("status"));

        // The pager is found by type, and page 1 holds a single income from 店铺销售收益.
        ViewPager pager = find(detail.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(1, false);
        View income = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        runUntil(() -> income != null && !items(listOf(income, com.fentenor.ec.main.my.wallet.IncomeDetailAdapter.class)).isEmpty());
        List<?> incomes = items(listOf(income, com.fentenor.ec.main.my.wallet.IncomeDetailAdapter.class));
        assertEquals(1, incomes.size());
        assertEquals("店铺销售收益", ((EarningsDetailBean) incomes.get(0)).sourceName);

        // its pay settings say which passwords are set
        entryOf1001("passwords").fluentPut("paymentPassword", "p").fluentPut("withdrawalPassword", "w");
        // With both passwords set, the pay settings show the change label for each of them.
        on(wallet, R.id.tv_pay_setting).performClick();
        runUntil(() -> top(wallet) instanceof com.fentenor.ec.main.my.wallet.PaySettingFragment && top(wallet).getView() != null);
        assertEquals("修改交易密码 修改提现密码", text(wallet, R.id.tv_jiyi_password) + " " + text(wallet, R.id.tv_tixian_password));
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void aWithdrawalUnder100OrWithAWrongPasswordTakesNothing() throws Exception {
        withdrawalPassword("112233");
        ServiceWalletActivity wallet = wallet();
        on(wallet, R.id.butt_withdrawal).performClick();
        runUntil(() -> top(wallet) instanceof AlipayWithdrawFragment && "zhangsan@example.com".equals(text(wallet, R.id.tvAlipayAccount)));
        // 80 is under the 100 minimum, so the hint says so and confirm is disabled.
        type(wallet, R.id.etMoney, "80");
        assertEquals("提现金额最低需100元起", text(wallet, R.id.tvWithdrawHint));
        assertFalse(on(wallet, R.id.tvConfirm).isEnabled());
        // 600 is over the 500 balance, so the hint says so.
        type(wallet, R.id.etMoney, "600");
        assertEquals("提现金额已超出钱包余额", text(wallet, R.id.tvWithdrawHint));
        // Neither out-of-range amount sends a FEE request.
        assertTrue(server().calls(ShopkeeperRoutes.FEE).isEmpty());

        type(wallet, R.id.etMoney, "150");
        runUntil(() -> text(wallet, R.id.tvWithdrawHint).startsWith("额外扣除手续费"));
        on(wallet, R.id.tvConfirm).performClick();
        runUntil(() -> top(wallet) instanceof InputPasswordFragment);
        // The wrong password 445566 is refused. No withdrawal is stored, and the balance stays at
        // 500.00.
        find(on(wallet, R.id.passwordView), EditText.class).setText("445566");
        runUntil(() -> "提现密码错误".equals(latestToastText()));
        assertEquals("提现密码错误", latestToastText());
        assertTrue(server().store("withdrawals").isEmpty());
        assertEquals("500.00", server().store("wallets").get(0).getBigDecimal("amount").toPlainString());
    }

    // ---------------------------------------------------------------- helpers

    /** A shown dialog whose window holds the view, or null. */
    private static View dialogWith(int id) {
        // isShowing skips any dialog in the list that no longer shows. The decor view is returned
        // so callers can find other views in the same dialog.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View root = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && root.findViewById(id) != null) return root;
        }
        return null;
    }

    /** Calls a method of the page's bridge ("jxg"), as the page's script does. */
    private static void bridge(Activity activity, String name, Object... args) throws Exception {
        // The bridge object is the one registered as jxg on the WebView inside the top fragment.
        WebView web = find(top(activity).getView(), WebView.class);
        Object page = shadowOf(web).getJavascriptInterface("jxg");
        // The first public method with the given name and argument count is called. Overloads with
        // the same count are not told apart.
        for (Method m : page.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                // setAccessible lets invoke reach a public method whose declaring class is not
                // itself public.
                m.setAccessible(true);
                m.invoke(page, args);
                // The 100 ms lets the work the call posts run before the test goes on.
                runFor(100);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** The Shopkeeper tab once its earnings have loaded. */
    private static View shopkeeperTab() throws Exception {
        MainActivity main = launch();
        // Tab 1 is the shopkeeper tab, and the instanceof check fails early if the fragment there
        // is not ServiceUserFragment.
        clickTab(main, 1);
        View home = tab(main, 1).getView();
        assertTrue(tab(main, 1) instanceof ServiceUserFragment);
        // A non-empty can-use amount marks the earnings as loaded.
        runUntil(() -> !text(home, R.id.tv_can_amount).isEmpty());
        return home;
    }

    /** The service provider's wallet as the Shopkeeper tab's withdraw opens it (real name passed). */
    private static ServiceWalletActivity wallet() throws Exception {
        ServiceWalletActivity wallet = start(new Intent(app(), ServiceWalletActivity.class), ServiceWalletActivity.class);
        // The wait covers both the balance and the isSetUp call. The extra 200 ms lets the isSetUp
        // answer land before a test taps.
        runUntil(() -> "500.00".equals(text(wallet, R.id.tv_the_amount_available)) && !server().calls("/blade-member/memberinfo/isSetUp").isEmpty());
        runFor(200);
        return wallet;
    }

    /** With withdrawal password 112233, the wallet's withdraw page to Alipay with the amount typed and its fee shown. */
    private static ServiceWalletActivity alipayWithdrawalOf(String amount) throws Exception {
        // The password is set before the wallet opens, so the 112233 that confirmedWithdrawal
        // enters matches it.
        withdrawalPassword("112233");
        ServiceWalletActivity wallet = wallet();
        on(wallet, R.id.butt_withdrawal).performClick();
        runUntil(() -> top(wallet) instanceof AlipayWithdrawFragment && "zhangsan@example.com".equals(text(wallet, R.id.tvAlipayAccount)));
        type(wallet, R.id.etMoney, amount);
        // The fee hint shows once the fee answer is in, and callers read it or confirm after that.
        runUntil(() -> text(wallet, R.id.tvWithdrawHint).startsWith("额外扣除手续费"));
        return wallet;
    }

    /** Confirms the withdrawal typed, enters the password, and returns the withdrawal the backend keeps. */
    private static JSONObject confirmedWithdrawal(ServiceWalletActivity wallet) throws Exception {
        on(wallet, R.id.tvConfirm).performClick();
        runUntil(() -> top(wallet) instanceof InputPasswordFragment);
        // The password goes into the EditText inside the password view, and no further tap
        // follows.
        find(on(wallet, R.id.passwordView), EditText.class).setText("112233");
        runUntil(() -> !server().store("withdrawals").isEmpty());
        // Callers start with no withdrawals, so the first one stored is the one just made.
        return server().store("withdrawals").get(0);
    }

    /** The wallet with its Alipay account list open, showing the one account the member starts with. */
    private static ServiceWalletActivity alipayAccounts() throws Exception {
        ServiceWalletActivity wallet = wallet();
        on(wallet, R.id.relative_bank_card).performClick();
        runUntil(() -> top(wallet) instanceof AlipayManageFragment && listOf(top(wallet).getView(), AlipayManageAdapter.class) != null
                && items(listOf(top(wallet).getView(), AlipayManageAdapter.class)).size() == 1);
        return wallet;
    }

    /** 1001's real-name state in the stand-in. */
    private static void realName(int status) {
        // This adds to realNames rather than replacing a record, and each test calls it at most
        // once.
        server().store("realNames").add(new JSONObject(true).fluentPut("refMemberId", "1001").fluentPut("status", status));
    }

    /** 1001 set this withdrawal password earlier. */
    private static void withdrawalPassword(String password) {
        // The stored value is the MD5 hex of the password followed by _1001; for 112233 that is
        // the hash of 112233_1001.
        entryOf1001("passwords").put("withdrawalPassword", EncryptUtils.encryptMD5ToString(password + "_1001"));
    }

    /** The list under the view whose adapter is of this class, or null. */
    private static RecyclerView listOf(View root, Class<?> adapter) {
        // The root is checked before its children, and children are searched depth first in order,
        // so the first match in layout order wins. A root that does not match and is not a group
        // gives null.
        if (root instanceof RecyclerView && adapter.isInstance(((RecyclerView) root).getAdapter())) return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = listOf(((ViewGroup) root).getChildAt(i), adapter);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<?> items(RecyclerView list) {
        // The data is copied, so a later reload of the adapter does not change a list already
        // read.
        return new ArrayList<>(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData());
    }

    /** The row of a data item (after the list's header), laid out as the screen shows it. */
    private static View row(RecyclerView list, int index) {
        // Measuring at exactly 1080×1920 and laying out creates holders for the rows that fit. A
        // row past that height has no holder, and findViewHolderForAdapterPosition returns null
        // for it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Adapter positions count header views, so the header count is added to the data index;
        // for example, index 0 under one header is position 1.
        int header = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        return list.findViewHolderForAdapterPosition(header + index).itemView;
    }
}
