/*
 * Exercises the category screens under Robolectric: the whole category tree (SortActivity), a
 * first-level category page (OneLevelSortActivity), a category list with one tab per sub-category
 * (SortGoodsListActivity) and the goods list of a brand or recommendation type
 * (SortGoodsSubListActivity). A screen is reached either by tapping in a launched screen and
 * reading the intent Robolectric recorded, then starting that intent, or by starting an intent
 * built with the same extras. Each test pairs what the lists show with the query parameters of the
 * last matching request in server(). runUntil polls until the adapters hold the expected data,
 * since answers come after a screen opens.
 */
package com.fentenor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.main.sort.OneLevelSortActivity;
import com.fentenor.ec.main.sort.SortActivity;
import com.fentenor.ec.main.sort.bean.GoodsBean;
import com.fentenor.ec.main.sort.goodlist.SortGoodsListActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.GoodsListRoutes;
import com.flyco.tablayout.SlidingTabLayout;
import com.zhpan.bannerview.BannerViewPager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category tree, a first-level category, a category's goods and a sorted, filtered goods list. */
public class CategoryTest extends AppTestBase {

    @Test
    public void theCategoryTreeListsTheFirstLevelAndShowsTheSectionsOfTheOneTapped() throws Exception {
        returningUser();
        MainActivity main = launch();
        drainStarted();
        tab(main, 0).requireView().findViewById(R.id.tv_all_sort).performClick();
        // getNextStartedActivity hands back the intent the tap asked to start; the test then
        // starts that screen itself.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(SortActivity.class.getName(), next.getComponent().getClassName());
        SortActivity sort = start(next, SortActivity.class);
        RecyclerView menu = sort.findViewById(R.id.rv_vertical_menu_list);
        // The tree shows 4 first-level rows; the right side starts as 5 children, a recommend
        // block followed by 4 brand rows.
        runUntil(() -> menu.getAdapter() != null && menu.getChildCount() == 4 && content(sort).getChildCount() == 5);

        assertEquals(Arrays.asList("全部品牌", "美妆个护", "食品生鲜", "家居日用"), texts(menu, R.id.tv_vertical_item_name));
        assertEquals(Arrays.asList("山泉", "花语", "禾田"), texts(content(sort).getChildAt(0).findViewById(R.id.recommend_rv), R.id.tv));
        // Child 0 also yields a tv from its nested recommend list, so subList(1, 5) keeps the
        // texts of the 4 brand rows.
        assertEquals(Arrays.asList("山泉", "花语", "禾田", "木森"), texts(content(sort), R.id.tv).subList(1, 5));
        // Child 3 is the third brand row, 禾田, and its id 303 goes out as BRAND_ID.
        content(sort).getChildAt(3).performClick();
        assertEquals("SortGoodsSubListActivity BRAND_ID=303", describe(shadowOf(app()).getNextStartedActivity()));

        // Menu row 2 is 食品生鲜; it is requested with parentId 2, and the right side is replaced by
        // its three sections.
        menu.getChildAt(2).performClick();
        runUntil(() -> !server().calls("/blade-goods/goodscategory/frontend/secondCategory/page").isEmpty()
                && texts(content(sort), R.id.header).size() == 3);
        assertEquals("2", server().calls("/blade-goods/goodscategory/frontend/secondCategory/page").get(0).param("parentId"));
        assertEquals("食品生鲜", title(sort).getText().toString());
        assertEquals(Arrays.asList("粮油米面", "乳品冲饮", "休闲零食"), texts(content(sort), R.id.header));
        // Header rows have no tv, so these four texts come from item rows across the first
        // sections.
        assertEquals(Arrays.asList("大米", "杂粮", "食用油", "奶粉"), texts(content(sort), R.id.tv).subList(0, 4));
        // Child 1 is the first item under the first section, so its sub-category id 211 is sent as
        // SECOND_LEVEL_ID; the section's more link at child 0 opens the whole category 21 instead.
        content(sort).getChildAt(1).performClick();
        assertEquals("SortGoodsSubListActivity SECOND_LEVEL_ID=211", describe(shadowOf(app()).getNextStartedActivity()));
        content(sort).getChildAt(0).findViewById(R.id.more).performClick();
        assertEquals("SortGoodsListActivity DATA_ID=21", describe(shadowOf(app()).getNextStartedActivity()));
    }

    @Test
    public void aFirstLevelCategoryShowsItsBannerSubCategoriesHotGoodsAndGoods() throws Exception {
        returningUser();
        MainActivity main = launch();
        RecyclerView categories = tab(main, 0).requireView().findViewById(R.id.sort_recyclerView);
        // The home tab's category row shows 3 first-level categories; row 0 has id 1, which goes
        // out below as parentId and as oneLevelId.
        runUntil(() -> categories.getChildCount() == 3);
        drainStarted();
        categories.getChildAt(0).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(OneLevelSortActivity.class.getName(), next.getComponent().getClassName());
        OneLevelSortActivity page = start(next, OneLevelSortActivity.class);
        RecyclerView goods = page.findViewById(R.id.recyclerView);
        RecyclerView subCategories = page.findViewById(R.id.sort_recyclerView);
        RecyclerView hot = page.findViewById(R.id.goods_recyclerView);
        BannerViewPager<?, ?> banner = page.findViewById(R.id.banner_viewPager);
        // The page fills from four requests answered at different times, so all four counts are
        // awaited together: 5 goods, 2 sub-categories, 3 hot goods and 2 banner pages.
        runUntil(() -> goods(goods).size() == 5 && subCategories.getChildCount() == 2 && hot.getChildCount() == 3
                && banner.getData().size() == 2);

        assertEquals("1", server().calls("/blade-goods/goodscategory/frontend/down-level").get(0).param("parentId"));
        assertEquals("1", server().calls(GoodsListRoutes.GOODS_PAGE).get(0).param("oneLevelId"));
        assertEquals(Arrays.asList("面部护肤", "彩妆"), texts(subCategories, R.id.tv_name));
        assertEquals(Arrays.asList("补水面膜 10片", "保湿乳液 120ml", "丝绒口红 3.5g"), texts(hot, R.id.tv_title));
        assertEquals(Arrays.asList("补水面膜 10片", "修护精华乳 50ml", "睡眠面膜 100g", "丝绒口红 3.5g", "保湿乳液 120ml"), goods(goods));
        drainStarted();
        // Banner page 1 opens the goods list of its brand, 302.
        clickPage(banner, 1);
        assertEquals("SortGoodsSubListActivity BRAND_ID=302", describe(shadowOf(app()).getNextStartedActivity()));
        // Sub-category row 1, 彩妆, opens the category list for id 12.
        subCategories.getChildAt(1).performClick();
        assertEquals("SortGoodsListActivity DATA_ID=12", describe(shadowOf(app()).getNextStartedActivity()));
    }

    @Test
    public void aCategoryListHasATabPerSubCategoryAndEachTabShowsItsGoods() throws Exception {
        returningUser();
        // As the home's "全部分类" icon (path 1,11) opens it.
        SortGoodsListActivity list = start(new Intent(app(), SortGoodsListActivity.class)
                .putExtra("DATA_ID", 11L).putExtra("DATA_NAME", "面部护肤"), SortGoodsListActivity.class);
        SlidingTabLayout tabs = list.findViewById(R.id.tabLayout);
        ViewPager pager = list.findViewById(R.id.viewPager);
        // page() returns null until the tab's fragment has a view and goods() treats null as
        // empty, so the wait keeps polling while tab 0 is still being built.
        runUntil(() -> tabs.getTabCount() == 3 && goods(page(pager, 0)).size() == 4);

        assertEquals("11", server().calls("/blade-goods/goodscategory/frontend/down-level").get(0).param("parentId"));
        assertEquals(Arrays.asList("全部", "面膜", "乳液"), Arrays.asList(tabs.getTitleView(0).getText().toString(),
                tabs.getTitleView(1).getText().toString(), tabs.getTitleView(2).getText().toString()));
        assertEquals(Arrays.asList("补水面膜 10片", "修护精华乳 50ml", "睡眠面膜 100g", "保湿乳液 120ml"), goods(page(pager, 0)));
        // Only tab 0 has been opened, so exactly one goods request has gone out.
        assertEquals(1, server().calls(GoodsListRoutes.GOODS_PAGE).size());

        ((View) tabs.getTitleView(2).getParent()).performClick();
        // Tab 2 asks for goods with the parent id 11 and its own second-level id 112, giving only
        // the two goods of 乳液.
        runUntil(() -> goods(page(pager, 2)).size() == 2);
        BackendStandIn.Call call = last(GoodsListRoutes.GOODS_PAGE);
        assertEquals("11", call.param("oneLevelId"));
        assertEquals("112", call.param("secondLevelId"));
        assertEquals(Arrays.asList("修护精华乳 50ml", "保湿乳液 120ml"), goods(page(pager, 2)));
    }

    @Test
    public void aBrandsGoodsPageSortByPriceAndNarrowToAPriceRange() throws Exception {
        returningUser();
        // As the home's brand icon opens it.
        Activity brand = brandList(1L, "田园优选");
        RecyclerView list = brand.findViewById(R.id.recyclerView);
        // The first page of brand 1 holds 6 goods.
        runUntil(() -> goods(list).size() == 6);
        assertEquals("1", last(GoodsListRoutes.GOODS_PAGE).param("brandId"));
        assertEquals("田园优选", title(brand).getText().toString());

        // After the first page settles, scrolling to the end asks for page 2 (current=2), which
        // adds 2 goods for 8 in all.
        runFor(300);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runUntil(() -> goods(list).size() == 8);
        assertEquals("2", last(GoodsListRoutes.GOODS_PAGE).param("current"));

        // The first price tap sorts by price ascending (order=up); the cheapest good, 竹纤维抹布 at
        // 15.90, comes first.
        brand.findViewById(R.id.tv_price_rank).performClick();
        runUntil(() -> goods(list).get(0).equals("竹纤维抹布 十条装"));
        assertEquals("price", last(GoodsListRoutes.GOODS_PAGE).param("sort"));
        assertEquals("up", last(GoodsListRoutes.GOODS_PAGE).param("order"));
        assertEquals(Arrays.asList("竹纤维抹布 十条装", "纯棉毛巾 三条装", "有机大米 5kg"), goods(list).subList(0, 3));
        list.scrollToPosition(0);
        runFor(200);
        assertEquals("15.90", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_price));
        // A second tap on the same control flips the order to descending, with 山茶油 first.
        brand.findViewById(R.id.tv_price_rank).performClick();
        runUntil(() -> goods(list).get(0).equals("山茶油 1L"));
        assertEquals("down", last(GoodsListRoutes.GOODS_PAGE).param("order"));
        assertEquals(Arrays.asList("山茶油 1L", "杂粮礼盒 3kg", "五常稻花香米 10kg"), goods(list).subList(0, 3));

        // The filter popup offers 4 preset ranges; shownView gives null until the popup is
        // showing.
        brand.findViewById(R.id.tv_filtrate).performClick();
        runUntil(() -> shownView(brand, R.id.et_min_price) != null);
        RecyclerView presets = shownView(brand, R.id.et_min_price).findViewById(R.id.recyclerView);
        runUntil(() -> presets.getChildCount() == 4);
        assertEquals(Arrays.asList("0-110", "110-220", "220-500", "500以上"), texts(presets, R.id.tv_price));
        // Preset 0 sends marketPriceStart 0 and marketPriceEnd 110 and leaves 5 of the brand's
        // goods.
        presets.getChildAt(0).performClick();
        runUntil(() -> "110".equals(last(GoodsListRoutes.GOODS_PAGE).param("marketPriceEnd")) && goods(list).size() == 5);
        assertEquals("0", last(GoodsListRoutes.GOODS_PAGE).param("marketPriceStart"));
        assertEquals(Arrays.asList("坚果礼盒 1kg", "土蜂蜜 500g", "有机大米 5kg", "纯棉毛巾 三条装", "竹纤维抹布 十条装"), goods(list));
        // The filter label is color_BE1818 while a range is in force; after a reset it is
        // color_666666 again, as the empty-state test checks.
        assertEquals(ContextCompat.getColor(brand, R.color.color_BE1818), ((TextView) brand.findViewById(R.id.tv_filtrate)).getCurrentTextColor());
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    /** A range typed the wrong way round is asked for the right way round, and the popup shows it so. */
    @Test
    public void aPriceRangeTypedHighToLowIsSwapped() throws Exception {
        returningUser();
        Activity brand = brandList(1L, "田园优选");
        RecyclerView list = brand.findViewById(R.id.recyclerView);
        runUntil(() -> goods(list).size() == 6);

        brand.findViewById(R.id.tv_filtrate).performClick();
        runUntil(() -> shownView(brand, R.id.et_min_price) != null);
        View popup = shownView(brand, R.id.et_min_price);
        ((EditText) popup.findViewById(R.id.et_min_price)).setText("200");
        ((EditText) popup.findViewById(R.id.et_max_price)).setText("50");
        popup.findViewById(R.id.tv_confirm).performClick();
        // Typed as 200 then 50, the range is still sent as start 50 and end 200, which leaves 4
        // goods.
        runUntil(() -> "50".equals(last(GoodsListRoutes.GOODS_PAGE).param("marketPriceStart")) && goods(list).size() == 4);

        assertEquals("200", last(GoodsListRoutes.GOODS_PAGE).param("marketPriceEnd"));
        assertEquals(Arrays.asList("五常稻花香米 10kg", "有机大米 5kg", "土蜂蜜 500g", "坚果礼盒 1kg"), goods(list));
        // Confirming closes the popup within 500 ms; opening it again shows the swapped values in
        // the two fields.
        runFor(500);
        assertNull(shownView(brand, R.id.et_min_price));
        brand.findViewById(R.id.tv_filtrate).performClick();
        runUntil(() -> shownView(brand, R.id.et_min_price) != null);
        assertEquals("50", text(shownView(brand, R.id.et_min_price), R.id.et_min_price));
        assertEquals("200", text(shownView(brand, R.id.et_min_price), R.id.et_max_price));
    }

    /** "500以上" asks up to 9999999; with no goods that dear the list says so, and resetting brings them back. */
    @Test
    public void aRangeWithNoGoodsShowsTheEmptyStateUntilReset() throws Exception {
        returningUser();
        Activity brand = brandList(303L, "禾田");
        RecyclerView list = brand.findViewById(R.id.recyclerView);
        // Brand 303 has 2 goods, neither of them at 500 or above.
        runUntil(() -> goods(list).size() == 2);

        brand.findViewById(R.id.tv_filtrate).performClick();
        runUntil(() -> shownView(brand, R.id.et_min_price) != null && presets(brand).getChildCount() == 4);
        // Preset 3, 500以上, sends start 500 and end 9999999 yet leaves the max field blank.
        presets(brand).getChildAt(3).performClick();
        runUntil(() -> "9999999".equals(last(GoodsListRoutes.GOODS_PAGE).param("marketPriceEnd")));
        // The empty view may not exist until the empty answer arrives, hence the null check inside
        // the wait.
        runUntil(() -> brand.findViewById(R.id.tv_empty_text) != null && brand.findViewById(R.id.tv_empty_text).isShown());
        assertEquals("500", last(GoodsListRoutes.GOODS_PAGE).param("marketPriceStart"));
        assertTrue(brand.findViewById(R.id.tv_empty_text).isShown());
        assertEquals("暂无数据", text(brand.getWindow().getDecorView(), R.id.tv_empty_text));
        assertEquals("", text(shownView(brand, R.id.et_min_price), R.id.et_max_price));

        // Reset sends marketPriceStart 0 again, shows the list with both goods and restores the
        // label colour.
        shownView(brand, R.id.et_min_price).findViewById(R.id.tv_reset).performClick();
        runUntil(() -> "0".equals(last(GoodsListRoutes.GOODS_PAGE).param("marketPriceStart")) && list.isShown());
        assertTrue(list.isShown());
        assertEquals(Arrays.asList("有机黑米 1kg", "东北小米 2.5kg"), goods(list));
        assertEquals(ContextCompat.getColor(brand, R.color.color_666666), ((TextView) brand.findViewById(R.id.tv_filtrate)).getCurrentTextColor());
    }

    /** A recommendation type (the home's "热卖榜单" icon) lists that type's goods from the recommended list, sorted on request. */
    @Test
    public void aRecommendationTypeListsItsGoodsAndSortsBySales() throws Exception {
        returningUser();
        Activity hot = start(new Intent(app(), SortGoodsSubListActivity.class)
                .putExtra("RECOMMENDED_TYPE_ID", 11L).putExtra("TITLE_NAME", "热卖榜单"), SortGoodsSubListActivity.class);
        RecyclerView list = hot.findViewById(R.id.recyclerView);
        // A recommendation type is read from the recommended route, filtered by
        // refRecommendedTypeId, and the first request carries no sort parameter.
        runUntil(() -> recommended(list).size() == 6);
        assertEquals("11", last(GoodsListRoutes.RECOMMENDED_PAGE).param("refRecommendedTypeId"));
        assertNull(last(GoodsListRoutes.RECOMMENDED_PAGE).param("sort"));
        assertEquals(Arrays.asList("补水面膜 10片", "有机大米 5kg", "保温杯 500ml", "进口奶粉 800g", "丝绒口红 3.5g", "纯棉毛巾 三条装"),
                recommended(list));

        // The sales control sends sort=sale and order=down; 补水面膜 leads in both orders, so the
        // second name is what shows the re-sorted answer has arrived.
        hot.findViewById(R.id.tv_sales_rank).performClick();
        runUntil(() -> server().calls(GoodsListRoutes.RECOMMENDED_PAGE).size() == 2 && recommended(list).get(0).equals("补水面膜 10片")
                && recommended(list).get(1).equals("纯棉毛巾 三条装"));
        assertEquals("sale", last(GoodsListRoutes.RECOMMENDED_PAGE).param("sort"));
        assertEquals("down", last(GoodsListRoutes.RECOMMENDED_PAGE).param("order"));
        assertEquals(Arrays.asList("补水面膜 10片", "纯棉毛巾 三条装", "丝绒口红 3.5g", "有机大米 5kg", "保温杯 500ml", "进口奶粉 800g"),
                recommended(list));
    }

    // ---------------------------------------------------------------- helpers

    private static Activity brandList(long brandId, String name) {
        // Brand lists carry SECOND_LEVEL_ID -1 next to the brand id, so describe reports them by
        // BRAND_ID.
        return start(new Intent(app(), SortGoodsSubListActivity.class).putExtra("BRAND_ID", brandId)
                .putExtra("SECOND_LEVEL_ID", -1L).putExtra("TITLE_NAME", name), SortGoodsSubListActivity.class);
    }

    /** The right-hand side of the category page: the brands, or the tapped category's sections. */
    private static RecyclerView content(Activity sort) {
        return sort.findViewById(R.id.rv_list_content);
    }

    private static RecyclerView presets(Activity activity) {
        // The preset ranges are the RecyclerView inside the shown filter popup.
        return shownView(activity, R.id.et_min_price).findViewById(R.id.recyclerView);
    }

    /** The goods list of a category list's tab. */
    private static RecyclerView page(ViewPager pager, int index) {
        // The adapter's fragment for that tab; before its view is created there is no list to read
        // and null is returned.
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        return page.getView() == null ? null : page.getView().findViewById(R.id.recyclerView);
    }

    private static TextView title(Activity activity) {
        // The title is the title view of the TitleBar with id topBar.
        return ((com.hjq.bar.TitleBar) activity.findViewById(R.id.topBar)).getTitleView();
    }

    /** The short names of the goods a list holds, in order. */
    private static List<String> goods(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // A missing list or adapter gives an empty list, so wait conditions on it stay false
        // instead of throwing.
        if (list == null || list.getAdapter() == null) return names;
        // Each item of these lists is a GoodsBean, and its short name is what the assertions
        // compare.
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((GoodsBean) item).goodsShortName);
        return names;
    }

    private static List<String> recommended(RecyclerView list) {
        List<String> names = new ArrayList<>();
        if (list.getAdapter() == null) return names;
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((MultipleItemEntity) item).getField(MultipleFields.NAME));
        }
        return names;
    }

    /** The texts of the views with this id in the rows a list shows, in order. */
    private static List<String> texts(RecyclerView list, int id) {
        // Only attached children are read, so rows scrolled away are missed and rows without the
        // id are skipped.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }


    /** The started screen and the extra that names its target. */
    private static String describe(Intent intent) {
        // No recorded intent is reported as none.
        if (intent == null) return "none";
        // The greedy pattern removes everything up to the last dot, so a name ending in
        // goodlist.SortGoodsSubListActivity becomes SortGoodsSubListActivity.
        String name = intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
        android.os.Bundle extras = intent.getExtras();
        // Keys are tried in this order and a value equal to Long -1 is passed over; an intent with
        // BRAND_ID 1 and SECOND_LEVEL_ID -1 gives SortGoodsSubListActivity BRAND_ID=1.
        for (String key : new String[]{"BRAND_ID", "DATA_ID", "RECOMMENDED_TYPE_ID"}) {
            if (extras != null && extras.containsKey(key) && !Long.valueOf(-1L).equals(extras.get(key))) {
                return name + " " + key + "=" + extras.get(key);
            }
        }
        // SECOND_LEVEL_ID is reported only when none of the three keys gave a value, as for a
        // sub-category tap.
        return extras != null && extras.containsKey("SECOND_LEVEL_ID") ? name + " SECOND_LEVEL_ID=" + extras.get("SECOND_LEVEL_ID") : name;
    }



}
