/*
 * Drives the search screen, the brand zone, the home feed and the cart through Robolectric against
 * the backend that server() returns, and checks both what each screen shows and what each request
 * carries. Each test first sets the session, either with returningUser or with the LoggedIn
 * application. It then starts an activity and waits with runUntil or runFor, because answers and
 * pictures arrive after the action that asked for them. Searches go through waitForSearch, which
 * counts SEARCH calls before acting, so the grid is read only once a new answer is in. The helpers
 * read lists either from adapter data or from laid-out children, and they scroll a card into place
 * before taking it.
 */
package com.fentenor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.bean.RecommedGoodsItemBean;
import com.fentenor.ec.main.index.bean.SearchBean;
import com.fentenor.ec.main.index.brand.BrandActivity;
import com.fentenor.ec.main.index.search.SearchActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.CartRoutes;
import com.fentenor.server.SearchRoutes;
import com.hjq.bar.TitleBar;

import cn.jzvd.Jzvd;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching goods, the brand zone, and adding goods to the cart from list cards. */
public class SearchTest extends AppTestBase {

    @Test
    public void aWordSearchedFromTheHomeBarShowsItsGoodsAndStaysInTheHistory() throws Exception {
        returningUser();
        MainActivity main = launch();
        // drainStarted empties Robolectric's queue of started activities, so the next
        // getNextStartedActivity returns the screen the search bar opens and not anything the
        // launch started.
        drainStarted();
        tab(main, 0).requireView().findViewById(R.id.ll_search).performClick();
        // Robolectric only records an activity start, so the search screen is built from the
        // recorded intent.
        Activity search = start(shadowOf(app()).getNextStartedActivity(), SearchActivity.class);
        // Waiting for the three hot-search tags makes sure that answer has arrived before any word
        // is typed.
        runUntil(() -> tags(search, R.id.tagFlowLayoutHotSearch).size() == 3);

        search(search, "米");
        // SEARCH sends its body as JSON, so the keyword is read through json() and not param().
        assertEquals("米", last(SearchRoutes.SEARCH).json().getString("keyword"));
        // This is the unsorted order, and the sorting test compares its reordered lists with it.
        assertEquals(Arrays.asList("有机大米 5kg", "五常稻花香米 10kg", "东北小米 2.5kg", "有机黑米 1kg"), goods(search));
        // The first row's cards, loaded at their size, show the stand-in's goods_1 and goods_10.
        List<Integer> colours = Arrays.asList(0xffef9a9a, 0xff4db6ac);
        // Pictures decode after the titles show, so the colours are polled. A card with no picture
        // yet reads 0, which keeps the loop going.
        runUntil(() -> colours.equals(pictures(search)));
        assertEquals(colours, pictures(search));

        // Tapping the card itself, rather than its cart button, opens the detail of the first
        // goods, 10001.
        card(search, 0).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10001L, detail.getLongExtra("GOODS_ID", 0));

        // Clearing the keyword brings back the history block, which now holds the word just
        // searched.
        search.findViewById(R.id.tv_clear_keyword).performClick();
        assertTrue(search.findViewById(R.id.tagFlowLayoutHistory).isShown());
        assertEquals(Collections.singletonList("米"), tags(search, R.id.tagFlowLayoutHistory));
    }

    @Test
    public void theBrandZoneListsTheBrandsAndOpensTheGoodsOfTheOneTappedOrSearched() throws Exception {
        returningUser();
        Activity zone = start(new Intent(app(), BrandActivity.class), BrandActivity.class);
        RecyclerView brands = zone.findViewById(R.id.recyclerView);
        // Four laid-out rows mean the brand answer has arrived, and texts reads only laid-out
        // rows.
        runUntil(() -> brands.getChildCount() == 4);
        assertEquals(Arrays.asList("山泉", "花语", "禾田", "木森"), texts(brands, R.id.tv_name));

        // Row 1 is the second brand, so its id 302 and its name go to the goods list as extras.
        brands.getChildAt(1).performClick();
        Intent goods = shadowOf(zone).getNextStartedActivity();
        assertEquals(SortGoodsSubListActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(302L, goods.getLongExtra("BRAND_ID", 0));
        assertEquals("花语", goods.getStringExtra("TITLE_NAME"));

        // The brand search narrows the same brands to the name typed.
        ((TitleBar) zone.findViewById(R.id.topBar)).getRightView().performClick();
        // The pause lets the page opened by the title bar's right button appear before its search
        // box is looked up.
        runFor(300);
        ((EditText) on(zone, R.id.et_search)).setText("禾");
        RecyclerView found = (RecyclerView) on(zone, R.id.recyclerView);
        // Typing narrows the list without the search key. Exactly one row left means the name
        // filter ran for 禾.
        runUntil(() -> found.getChildCount() == 1);
        assertEquals(Collections.singletonList("禾田"), texts(found, R.id.tv_name));
        // The row's image opens that brand's goods too, with brand 303.
        found.getChildAt(0).findViewById(R.id.iv_image).performClick();
        assertEquals(303L, shadowOf(zone).getNextStartedActivity().getLongExtra("BRAND_ID", 0));
    }

    @Test
    public void aLoggedOutUsersCartButtonOpensTheLoginGate() throws Exception {
        returningUser();
        MainActivity main = launch();
        // The button is found before drainStarted, so every start made while the feed loaded is
        // cleared, and the next intent can only come from the tap.
        View button = cartButton(main, 10001);
        drainStarted();

        button.performClick();
        // A logged-out user gets the login action intent in place of a cart request.
        assertEquals("action.to.login", shadowOf(app()).getNextStartedActivity().getAction());
        // The pause gives any request the tap sent time to reach server(), so an empty ADD list
        // means no request was sent.
        runFor(300);
        assertTrue(server().calls(CartRoutes.ADD).isEmpty());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void aSignedInUsersCartButtonAddsTheGoodsThatTheCartTabThenShows() throws Exception {
        // The LoggedIn application opens the app signed in, and member 1001 is then sent as
        // refMemberId.
        MainActivity main = launch();
        cartButton(main, 10001).performClick();
        // The add answer arrives asynchronously, so the toast is polled before the request's SKU
        // and count are read.
        runUntil(() -> "已成功加入购物车".equals(latestToastText()));
        BackendStandIn.Call add = last(CartRoutes.ADD);
        assertEquals("1001", add.param("refMemberId"));
        assertEquals("SKU10001-1", add.param("skuCode"));
        assertEquals("1", add.param("num"));

        // Tab 3 is the cart, and its view is read only after the click has created the fragment.
        clickTab(main, 3);
        View cart = tab(main, 3).requireView();
        // The account's cart held two bags of the rice before.
        runUntil(() -> "3".equals(cartCount(cart, "有机大米 5kg")));
        assertEquals("3", cartCount(cart, "有机大米 5kg"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void sortingAndThePriceFilterAskAgainAndReorderTheGoods() throws Exception {
        returningUser();
        Activity search = openSearch();
        search(search, "米");

        // The first tap on the price header sends orderBy 30 with order 1, and the grid shows the
        // reordered answer.
        tapAndWait(search.findViewById(R.id.tv_price_rank));
        assertEquals("30", last(SearchRoutes.SEARCH).json().getString("orderBy"));
        assertEquals("1", last(SearchRoutes.SEARCH).json().getString("order"));
        assertEquals(Arrays.asList("有机黑米 1kg", "东北小米 2.5kg", "有机大米 5kg", "五常稻花香米 10kg"), goods(search));
        // A second tap on the same header flips the order, giving the exact reverse of the first
        // price list.
        tapAndWait(search.findViewById(R.id.tv_price_rank));
        assertEquals(Arrays.asList("五常稻花香米 10kg", "有机大米 5kg", "东北小米 2.5kg", "有机黑米 1kg"), goods(search));
        // The tv_synthesize_rank header sends an empty orderBy and brings back the unsorted order.
        tapAndWait(search.findViewById(R.id.tv_synthesize_rank));
        assertEquals("", last(SearchRoutes.SEARCH).json().getString("orderBy"));
        assertEquals(Arrays.asList("有机大米 5kg", "五常稻花香米 10kg", "东北小米 2.5kg", "有机黑米 1kg"), goods(search));
        // The sales header sends orderBy 40.
        tapAndWait(search.findViewById(R.id.tv_sales_rank));
        assertEquals("40", last(SearchRoutes.SEARCH).json().getString("orderBy"));
        assertEquals(Arrays.asList("五常稻花香米 10kg", "有机大米 5kg", "东北小米 2.5kg", "有机黑米 1kg"), goods(search));

        // The filter panel is found through shownView by its min-price box, and it is polled until
        // it shows.
        search.findViewById(R.id.tv_filtrate).performClick();
        runUntil(() -> shownView(search, R.id.et_min_price) != null);
        // The preset range list sits inside the same panel view as the price boxes.
        RecyclerView ranges = shownView(search, R.id.et_min_price).findViewById(R.id.recyclerView);
        runUntil(() -> ranges.getChildCount() == 4);
        // The first preset sends price codes 0 and 110 inside expandedRequest, and 五常稻花香米 drops
        // out of the result.
        tapAndWait(ranges.getChildAt(0));
        assertEquals(Arrays.asList("0", "110"), priceRange(last(SearchRoutes.SEARCH)));
        assertEquals(Arrays.asList("有机大米 5kg", "东北小米 2.5kg", "有机黑米 1kg"), goods(search));
    }

    @Test
    public void aTypedPriceRangeIsPutInOrderAndANewWordDropsIt() throws Exception {
        returningUser();
        Activity search = openSearch();
        search(search, "米");
        search.findViewById(R.id.tv_filtrate).performClick();
        runUntil(() -> shownView(search, R.id.et_min_price) != null);
        View filter = shownView(search, R.id.et_min_price);

        ((EditText) filter.findViewById(R.id.et_min_price)).setText("100");
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("30");
        // Min 100 and max 30 are typed reversed. Confirm sends them in ascending order, 30 then
        // 100, and writes 30 back into the min box.
        tapAndWait(filter.findViewById(R.id.tv_confirm));
        assertEquals(Arrays.asList("30", "100"), priceRange(last(SearchRoutes.SEARCH)));
        assertEquals("30", ((EditText) filter.findViewById(R.id.et_min_price)).getText().toString());
        // Two goods are left after the narrowed search.
        assertEquals(Arrays.asList("有机大米 5kg", "东北小米 2.5kg"), goods(search));

        // A new word sends the full range 0 to 999999 again, so the typed range does not carry
        // over to the next search.
        search(search, "面膜");
        assertEquals(Arrays.asList("0", "999999"), priceRange(last(SearchRoutes.SEARCH)));
        assertEquals(Arrays.asList("补水面膜 10片", "睡眠面膜 100g"), goods(search));
    }

    @Test
    public void theHistoryKeepsEachWordOnceNewestFirstUntilCleared() throws Exception {
        returningUser();
        Activity search = openSearch();
        search(search, "米");
        search(search, "面膜");
        // Searching 米 again moves it to the front instead of adding a second copy: 米, 面膜, 米 leaves
        // [米, 面膜].
        search(search, "米");
        search.findViewById(R.id.tv_clear_keyword).performClick();
        assertEquals(Arrays.asList("米", "面膜"), tags(search, R.id.tagFlowLayoutHistory));

        // Clearing hides the whole history block and removes every tag.
        search.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.GONE, search.findViewById(R.id.view_history_search).getVisibility());
        assertTrue(tags(search, R.id.tagFlowLayoutHistory).isEmpty());
        // A new search screen shows no history either, so the clear outlives the activity.
        assertTrue(tags(openSearch(), R.id.tagFlowLayoutHistory).isEmpty());
    }

    @Test
    public void typingSuggestsGoodsNamesAndATappedSuggestionIsSearched() throws Exception {
        returningUser();
        Activity search = openSearch();
        RecyclerView suggestions = search.findViewById(R.id.recyclerview_keyword);
        ((EditText) search.findViewById(R.id.et_search)).setText("面膜");
        // Suggestions load from AUTO_COMPLETION as the text changes, without the search key. Two
        // rows mean its answer is shown.
        runUntil(() -> suggestions.getChildCount() == 2);
        assertTrue(suggestions.isShown());
        // AUTO_COMPLETION sends the keyword as a parameter, unlike SEARCH's JSON body.
        assertEquals("面膜", last(SearchRoutes.AUTO_COMPLETION).param("keyword"));
        assertEquals(Arrays.asList("补水面膜 10片 玻尿酸", "睡眠面膜 100g 免洗"), texts(suggestions, R.id.tv_keyword));
        // A word no goods hold suggests nothing: the rows of the word before go.
        ((EditText) search.findViewById(R.id.et_search)).setText("手机");
        // Waiting for the 手机 call and then 300 ms lets its empty answer land, so zero children
        // shows that the earlier rows were removed.
        runUntil(() -> "手机".equals(last(SearchRoutes.AUTO_COMPLETION).param("keyword")));
        runFor(300);
        assertEquals(0, suggestions.getChildCount());
        ((EditText) search.findViewById(R.id.et_search)).setText("面膜");
        runUntil(() -> suggestions.getChildCount() == 2);

        // Tapping the second suggestion searches its full text, including the words after the
        // goods name.
        tapAndWait(suggestions.getChildAt(1));
        assertEquals("睡眠面膜 100g 免洗", last(SearchRoutes.SEARCH).json().getString("keyword"));
        assertTrue(search.findViewById(R.id.recyclerView).isShown());
        assertEquals(Collections.singletonList("睡眠面膜 100g"), goods(search));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void aGoodsWithSeveralSkusOpensItsDetailAndOneWithASingleSkuIsAdded() throws Exception {
        // The class config signs the user in, so a card's cart button acts instead of asking for
        // login.
        Activity search = openSearch();
        search(search, "奶粉");
        // The first 奶粉 goods, 10002, has several SKUs, so its cart button opens the detail and
        // sends no ADD call.
        card(search, 0).findViewById(R.id.iv_add_to_cart).performClick();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(10002L, detail.getLongExtra("GOODS_ID", 0));
        runFor(300);
        assertTrue(server().calls(CartRoutes.ADD).isEmpty());

        search(search, "黑米");
        // The first 黑米 goods has a single SKU, so it is added directly as SKU10016-1 and no screen
        // opens.
        card(search, 0).findViewById(R.id.iv_add_to_cart).performClick();
        runUntil(() -> "已成功加入购物车".equals(latestToastText()));
        assertEquals("SKU10016-1", last(CartRoutes.ADD).param("skuCode"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void anEmptyWordIsRefusedAndAWordWithoutGoodsSaysSo() throws Exception {
        returningUser();
        Activity search = openSearch();
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Pressing search with an empty box shows a toast, and after 300 ms still no SEARCH call
        // has been made.
        assertEquals("请输入查询内容", latestToastText());
        runFor(300);
        assertTrue(server().calls(SearchRoutes.SEARCH).isEmpty());

        // A word with no matching goods shows the empty text.
        search(search, "手机");
        TextView empty = search.findViewById(R.id.tv_empty_text);
        assertEquals("没有搜索到相关商品", empty.getText().toString());
        assertTrue(empty.isShown());
    }

    @Test
    public void onWifiTheFirstGoodsVideoStartsWithoutTurningTheDeviceVolumeDown() throws Exception {
        returningUser();
        // The goods found first (10001) has its shopping video, and the device is on Wi-Fi.
        server().on(SearchRoutes.SEARCH, call -> {
            // The handler starts from the usual SEARCH answer and sets a video only on the first
            // goods item.
            JSONObject answer = (JSONObject) server().file(SearchRoutes.SEARCH);
            answer.getJSONObject("data").getJSONArray("goodsItemList").getJSONObject(0).put("video", host() + "/files/video/video_1.mp4");
            return answer;
        });
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The user's music plays at 5 (Robolectric's device starts at 0).
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Volume 5 is a non-zero level, so turning it down would show. The flags argument 0 asks
        // for no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        Activity search = openSearch();
        search(search, "米");

        // The first card is the goods that was given the video.
        Jzvd player = card(search, 0).findViewById(R.id.itemVideoPlayer);
        // STATE_PREPARING or any later state means the player began loading without a tap.
        runUntil(() -> player.state >= Jzvd.STATE_PREPARING);
        assertTrue(player.state >= Jzvd.STATE_PREPARING);
        // The music volume still reads 5, so starting the video left the device volume as it was.
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    // ---------------------------------------------------------------- helpers


    private static Activity openSearch() throws InterruptedException {
        // The 300 ms lets the screen's first requests answer before the test types.
        Activity search = start(new Intent(app(), SearchActivity.class), SearchActivity.class);
        runFor(300);
        return search;
    }

    /** Types the word and presses the keyboard's search key, then waits for the goods shown. */
    private static void search(Activity search, String word) throws InterruptedException {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(word);
        // The search key is pressed inside waitForSearch, so the SEARCH count is taken before the
        // request is sent.
        waitForSearch(() -> box.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    private static void tapAndWait(View view) throws InterruptedException {
        waitForSearch(view::performClick);
    }

    /** Does what the user does and waits for the search it sends to be answered and shown. */
    private static void waitForSearch(Runnable action) throws InterruptedException {
        // The count is taken before the action, so only a call made by the action can end the wait
        // below.
        int before = server().calls(SearchRoutes.SEARCH).size();
        action.run();
        runUntil(() -> server().calls(SearchRoutes.SEARCH).size() > before);
        // After the call is recorded, 400 ms lets its answer reach the grid.
        runFor(400);
    }

    /** The titles of the goods the result grid shows, in order. */
    private static List<String> goods(Activity search) {
        List<String> names = new ArrayList<>();
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        // This reads the adapter's data, not its views, so goods that are scrolled off screen are
        // listed too, in adapter order.
        for (Object item : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            names.add(((SearchBean.GoodsItemListBean) item).goodsShortName);
        }
        return names;
    }

    /** The colours amid the pictures of the result grid's laid-out cards (0 while one shows none). */
    private static List<Integer> pictures(Activity search) {
        List<Integer> colours = new ArrayList<>();
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        // Only cards that are laid out are read, so the list is as long as the visible part of the
        // grid.
        for (int i = 0; i < grid.getChildCount(); i++) colours.add(picture(grid.getChildAt(i).findViewById(R.id.iv_image)));
        return colours;
    }

    /** The card of the result grid at a position. */
    private static View card(Activity search, int position) throws InterruptedException {
        RecyclerView grid = search.findViewById(R.id.recyclerView);
        // Scrolling and then running 100 ms lays the card out. findViewHolderForAdapterPosition
        // returns null for a position that has no laid-out holder.
        grid.scrollToPosition(position);
        runFor(100);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> priceRange(BackendStandIn.Call call) {
        // expandedRequest is itself a JSON string inside the body, so it is parsed a second time
        // to reach filterPriceCodes.
        return JSONObject.parseObject(call.json().getString("expandedRequest")).getJSONArray("filterPriceCodes").toJavaList(String.class);
    }

    private static List<String> tags(Activity search, int id) {
        List<String> out = new ArrayList<>();
        ViewGroup tags = search.findViewById(id);
        // Every child of the tag layout is read as a TextView, in layout order.
        for (int i = 0; i < tags.getChildCount(); i++) out.add(((TextView) tags.getChildAt(i)).getText().toString());
        return out;
    }

    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only the laid-out children of the list are read.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** The cart button of the goods' card in the home feed's recommendations. */
    private static View cartButton(MainActivity main, long goodsId) throws InterruptedException {
        RecyclerView feed = tab(main, 0).requireView().findViewById(R.id.recyclerView);
        // The feed loads after launch, so this waits until the goods appears in the adapter data.
        runUntil(() -> position(feed, goodsId) >= 0);
        int position = position(feed, goodsId);
        // Scrolling and then running 200 ms lays the goods' card out so that its holder exists.
        feed.scrollToPosition(position);
        runFor(200);
        return feed.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_add_to_cart);
    }

    private static int position(RecyclerView feed, long goodsId) {
        // With no adapter yet the answer is -1, which keeps cartButton's wait going.
        if (feed.getAdapter() == null) return -1;
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) feed.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            MultipleItemEntity item = (MultipleItemEntity) adapter.getData().get(i);
            // && short-circuits, so the cast to RecommedGoodsItemBean is reached only for items of
            // type 16.
            if (item.getItemType() == 16 && ((RecommedGoodsItemBean) item.getField(MultipleFields.ITEM_BEAN)).refGoodsId == goodsId) {
                // Adapter positions count header views while getData does not, so the header count
                // is added. For example, data index 2 under one header is position 3.
                return i + adapter.getHeaderLayoutCount();
            }
        }
        // -1 when no item of type 16 carries the goods id.
        return -1;
    }

    /** The quantity the cart shows for the goods, or null when it is not in the cart. */
    private static String cartCount(View cart, String name) {
        RecyclerView rows = cart.findViewById(R.id.recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without the title view return null here and are skipped, not failed on.
            TextView title = rows.getChildAt(i).findViewById(R.id.tv_item_shop_cart_title);
            if (title != null && name.equals(title.getText().toString())) {
                return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_count)).getText().toString();
            }
        }
        return null;
    }



}
