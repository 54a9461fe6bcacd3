/*
 * Robolectric tests drive the goods detail web page through the bridge object registered on its
 * WebView, tap share popups and sheets, and check the intent each action starts, the toast it
 * shows and the picture it writes. Each test launches a screen, runs the main looper with runFor
 * or runUntil, and calls drainStarted so that getNextStartedActivity returns the intent from the
 * tapped control rather than one from loading. Popups are found with shownView by an id they
 * contain, and their grid entries are reached by adapter position through platform and item. Tests
 * that save a poster first grant storage and register the Gallery provider under the MediaStore
 * authority, then look for the picture under DCIM.
 */
package com.fentenor.app;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.cart.ShopCartActivity;
import com.fentenor.ec.main.index.ShareMakeMoneyFragment;
import com.fentenor.ec.main.index.evaluation.EvaluationGoodsFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ShareToFriendFragment;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.share.CommonShareActivity;
import com.fentenor.ec.share.ShareGoodsActivity;
import com.fentenor.ec.share.bean.ShareBean;
import com.fentenor.ec.share.TkoulingPop;
import com.fentenor.ec.web.BaseWebFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods detail page and its bridge, sharing goods, the share-to-earn poster. */
public class GoodsDetailShareTest extends AppTestBase {

    /**
     * Package name that every WeChat share intent must target; installWeChatWithLauncher registers
     * a launcher activity under it.
     */
    private static final String WECHAT = "com.tencent.mm";

    @Test
    @Config(application = LoggedIn.class)
    public void aGoodsCardOpensItsDetailPageWhoseBuyNowConfirmsTheOrder() throws Exception {
        MainActivity main = launch();
        RecyclerView feed = tab(main, 0).requireView().findViewById(R.id.recyclerView);
        // The feed must hold more than its header before the specials section can be found by item
        // type.
        runUntil(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 1);
        // Clears intents started while the home loads, so the next started intent is the one from
        // the card's click.
        drainStarted();

        // The first of today's specials (type 14), below the list's header.
        int card = types(feed).indexOf(14) + ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getHeaderLayoutCount();
        // Scrolling and running the looper gives the card a bound view holder;
        // findViewHolderForAdapterPosition returns null for a position not laid out.
        feed.scrollToPosition(card);
        runFor(100);
        feed.findViewHolderForAdapterPosition(card).itemView.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebGoodsDetailActivity.class.getName(), open.getComponent().getClassName());

        WebGoodsDetailActivity detail = start(open, WebGoodsDetailActivity.class);
        runFor(300);
        // The card's activity id and SKU become query parameters of the page URL, the same values
        // openDetail puts into the extras.
        assertEquals(H5Url.GOODS_DETAIL + "?activityId=3001&mainPageSkuCode=SKU10001-1",
                shadowOf(webView(detail)).getLastLoadedUrl());
        // The bridge answers the page's questions from the logged-in session; the token is sent
        // with a "bearer " prefix.
        BaseWebFragment.AndroidInterface page = page(detail);
        assertEquals(10001L, page.getGoodsId());
        assertEquals("bearer " + LatteCache.getAccessToken(), page.getToken());
        assertEquals("1001", page.getMemberId());

        // buyNow takes the page's JSON: selectedNum 2 becomes COUNT, selectedSkuComb's skuCode and
        // price become SKU_CODE and PRICE, and activityId stays a string.
        page.buyNow("{\"goodsId\":10001,\"goodsName\":\"有机大米 5kg\",\"goodsAttr\":\"5kg\",\"selectedNum\":2,"
                + "\"activityId\":\"3001\",\"unit\":\"袋\",\"selectedSkuComb\":{\"skuCode\":\"SKU10001-1\","
                + "\"price\":49.9,\"stock_num\":64,\"skuPic\":\"" + host() + "/files/goods/goods_1.png\"}}");
        runFor(100);
        Intent confirm = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<MultipleItemEntity> goods = (List<MultipleItemEntity>) confirm.getSerializableExtra(ConfirmOrderActivity.DATA);
        assertEquals(1, goods.size());
        MultipleItemEntity item = goods.get(0);
        assertEquals(10001L, (long) item.getField(MultipleFields.GOODS_ID));
        assertEquals("SKU10001-1", item.getField(MultipleFields.SKU_CODE));
        assertEquals(2, (int) item.getField(MultipleFields.COUNT));
        assertEquals(49.9, (double) item.getField(MultipleFields.PRICE), 0.001);
        assertEquals("3001", item.getField(MultipleFields.ACTIVITY_ID));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void thePageSharesTheGoodsToWeChatAndAsAPosterThatSaves() throws Exception {
        // Installing WeChat lets the send intent resolve; without it the same tap only toasts, as
        // aShareToAnAppThatIsNotInstalledSaysSo checks.
        installWeChatWithLauncher();
        grantStorage();
        // Gives the poster's gallery insert a provider to reach.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        WebGoodsDetailActivity detail = openDetail();
        drainStarted();

        // appShare opens the share popup, which is found by its share-earnings view; grid position
        // 1 is WeChat.
        page(detail).appShare(shareJson());
        platform(shownGrid(detail, R.id.tv_share_earnings), 1).performClick(); // WeChat
        runFor(300);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(WECHAT, sent.getPackage());
        assertEquals("有机大米 5kg\n" + H5Url.SHARE_GOODS + "10001", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The popup closes once the share is sent, so it must be opened again for the poster.
        assertNull(shownView(detail, R.id.tv_share_earnings));

        page(detail).appShare(shareJson());
        // Position 4 of the share grid opens the poster popup, found by its QR code view.
        platform(shownGrid(detail, R.id.tv_share_earnings), 4).performClick(); // the poster
        View poster = shownGrid(detail, R.id.iv_qr_code);
        // qr returns null until the code has been drawn, so the test polls before reading it.
        runUntil(() -> qr(poster) != null);
        assertEquals(H5Url.SHARE_GOODS + "10001", qr(poster));
        assertEquals("1***1向你推荐", text(poster, R.id.tv_phone));
        assertEquals("有机大米 5kg", text(poster, R.id.tv_title));

        // The content view is kept before saving because the poster popup closes afterwards, and
        // assertPictureOf compares the saved file against it.
        View content = poster.findViewById(R.id.ll_content);
        // In the poster's own grid, position 4 saves rather than opening a new popup.
        platform(poster, 4).performClick(); // 保存图片
        runUntil(() -> shownView(detail, R.id.iv_qr_code) == null);
        assertEquals("已保存到您的相册", latestToastText());
        // The picture is the poster's content: a JPEG of its size in the gallery's DCIM folder.
        assertPictureOf(content, onlyImageIn(new File(Environment.getExternalStorageDirectory(), "DCIM")));
    }

    /** The video page's share opens the single-goods panel with the share bean: its poster saves too. */
    @Test
    @Config(application = LoggedIn.class)
    public void theSingleGoodsPanelShowsThePosterAndSavesIt() throws Exception {
        grantStorage();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The panel reads its bean from the "ShareBean_" extra, built from the same JSON the goods
        // page gives appShare.
        Intent intent = new Intent(app(), ShareGoodsActivity.class)
                .putExtra("ShareBean_", JSON.parseObject(shareJson(), ShareBean.class));
        ShareGoodsActivity panel = start(intent, ShareGoodsActivity.class);
        runUntil(() -> qr(onTopPage(panel, R.id.ll_content)) != null);
        assertEquals(H5Url.SHARE_GOODS + "10001", qr(onTopPage(panel, R.id.ll_content)));
        assertEquals("有机大米 5kg", ((TextView) onTopPage(panel, R.id.tv_title)).getText().toString());
        View content = onTopPage(panel, R.id.ll_content);
        // The goods picture is in: the share ways below the card are still laid out (the page scrolls).
        runUntil(() -> ((ImageView) onTopPage(panel, R.id.iv_image)).getDrawable() != null);
        // platform returns null until position 4 of the share ways grid has a view holder.
        runUntil(() -> platform(onTopPage(panel, R.id.relative), 4) != null);

        // The card is saved as it is laid out when tapped.
        String size = content.getWidth() + "x" + content.getHeight();
        platform(onTopPage(panel, R.id.relative), 4).performClick(); // 保存图片
        runFor(300);
        assertEquals("名片已保存到您的相册", latestToastText());
        // Saving also finishes the panel.
        assertTrue(panel.isFinishing());
        Bitmap image = BitmapFactory.decodeFile(onlyImageIn(new File(Environment.getExternalStorageDirectory(), "DCIM")).getPath());
        assertEquals(size, image.getWidth() + "x" + image.getHeight());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theShareToEarnPosterIsSavedAndSentToWeChat() throws Exception {
        installWeChatWithLauncher();
        grantStorage();
        // The phone's camera folder, where the sheet writes its picture.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // mkdirs returns false when the folder already exists, so isDirectory keeps the check
        // passing on a second run.
        assertTrue(camera.mkdirs() || camera.isDirectory());
        MainActivity main = launch();
        // Pushes the share-to-earn page on the main activity's fragment stack, where onTopPage
        // finds its views.
        main.getSupportDelegate().start(new ShareMakeMoneyFragment());
        runFor(300);
        assertEquals("http://203.0.113.10:8082/#/openApp", qr(onTopPage(main, R.id.img_rqcode)));
        drainStarted();

        CommonShareActivity sheet = openShareSheet(main);
        // Entry 4 of the sheet is the save entry, checked by its label before it is tapped.
        assertEquals("保存图片", text(shownView(sheet, R.id.tv_cancel), 4, R.id.tv_platform_name));
        item(shownView(sheet, R.id.tv_cancel), 4).performClick();
        runFor(300);
        assertEquals("名片已保存到您的相册", latestToastText());
        assertTrue(sheet.isFinishing());
        // The poster layout on the page is what is saved, so its size must match the picture in
        // the Camera folder.
        View poster = onTopPage(main, R.id.relativ_view);
        assertPictureOf(poster, onlyImageIn(camera));

        // The first sheet has finished, so a second one is opened for the WeChat share.
        CommonShareActivity again = openShareSheet(main);
        item(shownView(again, R.id.tv_cancel), 1).performClick(); // 微信
        runFor(300);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(WECHAT, sent.getPackage());
        assertTrue(again.isFinishing());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    @Config(application = LoggedIn.class)
    public void aShareToAnAppThatIsNotInstalledSaysSo() throws Exception {
        WebGoodsDetailActivity detail = openDetail();
        drainStarted();

        page(detail).appShare(shareJson());
        platform(shownGrid(detail, R.id.tv_share_earnings), 1).performClick(); // WeChat
        runFor(300);
        // Without WeChat installed the tap starts nothing and only toasts.
        assertEquals("无法分享,请检查是否已安装该应用！", latestToastText());
        assertNull(shadowOf(app()).getNextStartedActivity());

        page(detail).appShare(shareJson());
        platform(shownGrid(detail, R.id.tv_share_earnings), 4).performClick();
        // Position 2 of the poster grid is Weibo; with no client installed it toasts and the
        // poster popup closes.
        platform(shownGrid(detail, R.id.iv_qr_code), 2).performClick(); // 微博
        runFor(600);
        assertEquals("您未安装新浪微博客户端或者版本太旧，无法进行分享。", latestToastText());
        assertNull(shownView(detail, R.id.iv_qr_code));
    }

    /** The poster's own save button asks the page for the storage permission; the page's answer saves it. */
    @Test
    @Config(application = LoggedIn.class)
    public void thePostersSaveButtonSavesThroughThePagesPermission() throws Exception {
        grantStorage();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        WebGoodsDetailActivity detail = openDetail();
        page(detail).appShare(shareJson());
        platform(shownGrid(detail, R.id.tv_share_earnings), 4).performClick();
        runUntil(() -> shownView(detail, R.id.save_img) != null);

        // shownView gives the root that contains the id, so the button is looked up inside it
        // before the click.
        shownView(detail, R.id.save_img).findViewById(R.id.save_img).performClick();
        runUntil(() -> shownView(detail, R.id.save_img) == null);
        assertEquals("已保存到您的相册", latestToastText());
        assertNotNull(onlyImageIn(new File(Environment.getExternalStorageDirectory(), "DCIM")));
    }

    /**
     * The share-password popup, opened directly: the share grid's entry builds the password from the
     * code's hidden strings, which are empty here, and stops before it opens the popup. WeChat opens by
     * its launcher, Weibo with the copied text.
     */
    @Test
    public void theSharePasswordPopupOpensWeChatAndWeiboWithTheCopiedText() throws Exception {
        returningUser();
        installWeChatWithLauncher();
        WebGoodsDetailActivity detail = openDetail();
        drainStarted();
        // The popup is expected to read this text from the clipboard: Weibo gets it URL-encoded in
        // its content parameter.
        String password = "有机大米 5kg 打开App查看";
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, password));

        // The popup is built and shown directly, with no share grid in between.
        new TkoulingPop(detail).showPopupWindow();
        runUntil(() -> shownView(detail, R.id.line_wx) != null);
        shownView(detail, R.id.line_wx).findViewById(R.id.line_wx).performClick();
        Intent weChat = shadowOf(app()).getNextStartedActivity();
        // WeChat is opened by an explicit launcher component in the launcher category, the one
        // installWeChatWithLauncher registered.
        assertEquals(new ComponentName(WECHAT, WECHAT + ".ui.LauncherUI"), weChat.getComponent());
        assertTrue(weChat.hasCategory(Intent.CATEGORY_LAUNCHER));

        new TkoulingPop(detail).showPopupWindow();
        runUntil(() -> shownView(detail, R.id.line_wb) != null);
        shownView(detail, R.id.line_wb).findViewById(R.id.line_wb).performClick();
        // URLEncoder with UTF-8 gives the encoded form the sinaweibo URI must carry.
        assertEquals("sinaweibo://sendweibo?content=" + URLEncoder.encode(password, "UTF-8"),
                shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void thePagesButtonsOpenTheCartTheReviewsAndTheShopShare() throws Exception {
        grantStorage();
        WebGoodsDetailActivity detail = openDetail();
        drainStarted();
        BaseWebFragment.AndroidInterface page = page(detail);

        page.seeCarAction();
        Intent cart = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShopCartActivity.class.getName(), cart.getComponent().getClassName());
        start(cart, ShopCartActivity.class);
        runFor(300);
        // The last STARTED entry is the cart's controller; taking it through pause, stop and
        // destroy is how the test leaves the cart.
        STARTED.get(STARTED.size() - 1).pause().stop().destroy();
        // Back from the cart, the page is told to update its cart count.
        assertEquals("javascript:updateCartNum()", shadowOf(webView(detail)).getLastEvaluatedJavascript());

        page.seeAllComment("10001");
        runFor(300);
        assertTrue(top(detail) instanceof EvaluationGoodsFragment);
        // The reviews fragment receives the goods id as the string argument "GOODSID".
        assertEquals("10001", top(detail).getArguments().getString("GOODSID"));

        page.recommedToAppShare();
        runFor(300);
        assertTrue(top(detail) instanceof ShareToFriendFragment);

        // jumpToAppShare passes its JSON on unchanged as "JSONBEAN", with PAGE_TYPE 1.
        page.jumpToAppShare("{\"url\":\"" + H5Url.SHARE_ShOP_DETAIL + "1001/2\"}");
        Intent shop = shadowOf(app()).getNextStartedActivity();
        // The component's short name is cut to the simple class name, so the check does not depend
        // on its package.
        assertEquals("ShareShopActivity", shop.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        assertEquals(1, shop.getIntExtra("PAGE_TYPE", 0));
        assertEquals("{\"url\":\"" + H5Url.SHARE_ShOP_DETAIL + "1001/2\"}", shop.getStringExtra("JSONBEAN"));
    }

    @Test
    public void aSignedOutUserAskingTheShopkeeperIsSentToSignIn() throws Exception {
        returningUser();
        WebGoodsDetailActivity detail = openDetail();
        drainStarted();
        BaseWebFragment.AndroidInterface page = page(detail);
        // A signed-out user gives getLog 0.
        assertEquals(0, page.getLog());

        page.answerAction("{\"goodsId\":10001}");
        Intent login = shadowOf(app()).getNextStartedActivity();
        // Asking the shopkeeper while signed out starts the "action.to.login" intent rather than
        // any chat screen.
        assertEquals("action.to.login", login.getAction());
    }

    // ---------------------------------------------------------------- helpers

    /** The detail page of today's first special, opened with the extras a goods card sends. */
    private static WebGoodsDetailActivity openDetail() throws InterruptedException {
        // The same extras a goods card sends, which the page turns into the activityId and
        // mainPageSkuCode query.
        Intent intent = new Intent(app(), WebGoodsDetailActivity.class)
                .putExtra("GOODS_ID", 10001L).putExtra("ACTIVITY_ID", 3001L).putExtra("SKU_CODE", "SKU10001-1");
        WebGoodsDetailActivity detail = start(intent, WebGoodsDetailActivity.class);
        runFor(300);
        return detail;
    }

    /** What the goods page hands to appShare. */
    private static String shareJson() {
        // url is SHARE_GOODS plus the goods id; the QR code and the WeChat text both carry it.
        return "{\"shareType\":\"1\",\"goodsId\":\"10001\",\"title\":\"有机大米 5kg\",\"url\":\"" + H5Url.SHARE_GOODS + "10001\","
                + "\"imgUrl\":\"" + host() + "/files/goods/goods_1.png\",\"description\":\"今日特价 限量抢购\","
                + "\"price\":49.9,\"marketPrice\":59.9,\"earn\":0,\"skuCode\":\"SKU10001-1\",\"activityId\":\"3001\"}";
    }

    /** Taps the share-to-earn page's 分享 and starts the sheet it opens. */
    private static CommonShareActivity openShareSheet(MainActivity main) throws InterruptedException {
        ((com.hjq.bar.TitleBar) onTopPage(main, R.id.topBar)).getRightView().performClick();
        // The title bar's right view is the share button; it must start a CommonShareActivity.
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonShareActivity.class.getName(), open.getComponent().getClassName());
        CommonShareActivity sheet = start(open, CommonShareActivity.class);
        // Waits for the sheet and its fifth entry, so callers can tap position 4 at once.
        runUntil(() -> shownView(sheet, R.id.tv_cancel) != null && item(shownView(sheet, R.id.tv_cancel), 4) != null);
        return sheet;
    }

    /** The bridge object the app gives the page ("jxg"), as the page's script calls it. */
    private static BaseWebFragment.AndroidInterface page(Activity activity) {
        // The page's script reaches the bridge under the name "jxg", so the same object is fetched
        // here.
        return (BaseWebFragment.AndroidInterface) shadowOf(webView(activity)).getJavascriptInterface("jxg");
    }

    private static WebView webView(Activity activity) {
        // The first WebView in the activity's view tree holds the page.
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** A share popup's platform icon at the position in its grid, or null before the grid is laid out. */
    private static View platform(View popup, int position) {
        // A null popup passes through, so runUntil conditions can call this before the popup
        // shows.
        if (popup == null) return null;
        RecyclerView.ViewHolder holder = ((RecyclerView) popup.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.img);
    }

    /** Waits for the popup that holds the view with this id to show its whole share grid, and returns it. */
    private static View shownGrid(Activity activity, int id) throws InterruptedException {
        // The grid counts as whole when every adapter item has a child: with six items it waits
        // for six children, since any position without one has no view holder.
        runUntil(() -> {
            View popup = shownView(activity, id);
            if (popup == null) return false;
            RecyclerView grid = popup.findViewById(R.id.recyclerView);
            return grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount();
        });
        // Looked up again after the wait, since the popup root was only held inside the condition.
        return shownView(activity, id);
    }

    /** The common share sheet's entry at the position, or null before it is bound. */
    private static View item(View sheet, int position) {
        // The common sheet's grid uses the id recycler_view, not the recyclerView of the share
        // popups.
        RecyclerView grid = sheet.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** WeChat installed, with its launcher screen. */
    private static void installWeChatWithLauncher() {
        installWeChat();
        ComponentName launcher = new ComponentName(WECHAT, WECHAT + ".ui.LauncherUI");
        // The component must exist before a filter can be added to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // addIntentFilterForActivity declares a checked exception; it is rethrown as
            // AssertionError so a failure fails the test.
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }




    private static String text(View sheet, int position, int id) {
        // The text of the view with this id inside the sheet entry at this position, such as an
        // entry's platform name.
        return text(item(sheet, position), id);
    }



}
