package com.fentenor.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.evaluation.EvaluationGoodsFragment;
import com.fentenor.ec.main.index.fortune.FortuneActivity;
import com.fentenor.ec.main.index.fortune.FortuneItemBean;
import com.fentenor.ec.main.index.video.VideoGoodsPopup;
import com.fentenor.ec.main.index.video.VideoShoppingActivity;
import com.fentenor.ec.main.index.video.VideoShoppingBean;
import com.fentenor.ec.main.index.video.VideoShoppingDetailActivity;
import com.fentenor.ec.main.index.video.VideoShoppingDetailFragment;
import com.fentenor.ec.share.ShareGoodsActivity;
import com.fentenor.ec.share.bean.ShareBean;
import com.fentenor.ec.web.BaseWebFragment;
import com.fentenor.ec.web.CommonWebActivity;
import com.fentenor.server.BackendStandIn;
import com.fentenor.server.VideoArticleReviewRoutes;
import com.flyco.tablayout.SlidingTabLayout;
import com.lxj.xpopup.XPopup;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shopping videos, the fortune articles (精选好文) and a goods' reviews. */
public class VideoArticleReviewTest extends AppTestBase {

    @Test
    @Config(application = LoggedIn.class)
    public void theHomeVideoOpensItsDetailWhereTheUserLikesSharesAndBuys() throws Exception {
        MainActivity main = launch();
        RecyclerView feed = tab(main, 0).requireView().findViewById(R.id.recyclerView);
        // types(feed) lists the feed's item types. The test waits for one of type 6, the cell it
        // opens as the video.
        runUntil(() -> feed.getAdapter() != null && types(feed).contains(6));
        // Clears the intents queued while the home started, so the next started intent is the one
        // this click makes.
        drainStarted();

        // Adapter positions count header views before data, so the header count is added to the
        // data index. With one header and the video at data index 2, the cell sits at position 3.
        int cell = types(feed).indexOf(6) + ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getHeaderLayoutCount();
        // Scrolling the cell into view gets it bound, so findViewHolderForAdapterPosition returns
        // a holder.
        feed.scrollToPosition(cell);
        runFor(100);
        feed.findViewHolderForAdapterPosition(cell).itemView.performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoShoppingDetailActivity.class.getName(), open.getComponent().getClassName());

        // The recorded intent is started by hand to reach the detail screen.
        VideoShoppingDetailActivity detail = start(open, VideoShoppingDetailActivity.class);
        runUntil(() -> "有机大米 5kg".equals(text(detail, R.id.tv_recommend_title)));
        assertEquals("小店主", text(detail, R.id.tv_name));
        assertEquals("128", text(detail, R.id.tv_bottom_like_num));
        // The first view call must name video 7001, the id the home cell passed.
        assertEquals("7001", server().calls(VideoArticleReviewRoutes.VIDEO_VIEW).get(0).param("id"));

        detail.findViewById(R.id.iv_bottom_like).performClick();
        // One like raises the count from 128 to 129 and makes exactly one like call.
        runUntil(() -> "129".equals(text(detail, R.id.tv_bottom_like_num)));
        assertEquals("129", text(detail, R.id.tv_bottom_like_num));
        assertEquals(1, server().calls(VideoArticleReviewRoutes.VIDEO_LIKE).size());

        detail.findViewById(R.id.iv_bottom_share).performClick();
        Intent share = shadowOf(app()).getNextStartedActivity();
        assertEquals(ShareGoodsActivity.class.getName(), share.getComponent().getClassName());
        // The share URL is the SHARE_GOODS prefix followed by goods id 10001, the same goods the
        // buy button opens.
        assertEquals(H5Url.SHARE_GOODS + "10001", ((ShareBean) share.getSerializableExtra("ShareBean_")).url);

        detail.findViewById(R.id.iv_bottom_goods).performClick();
        Intent goods = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(10001L, goods.getLongExtra("GOODS_ID", 0));
    }

    /** Nothing opens the video list (nor its goods popup): they are opened directly, as the list's entry would. */
    @Test
    @Config(application = LoggedIn.class)
    public void theVideoListOpensAVideoInPlaceAndShowsItsGoodsPopup() throws Exception {
        VideoShoppingActivity list = start(new Intent(app(), VideoShoppingActivity.class), VideoShoppingActivity.class);
        // onTopPage finds the view on the activity's top page. The list fills with three videos
        // from the first page.
        RecyclerView videos = (RecyclerView) onTopPage(list, R.id.recyclerView);
        runUntil(() -> videos.getChildCount() == 3);
        assertEquals("保温杯实测", text(holder(videos, 1), R.id.tv_title));
        assertEquals("好物分享", text(holder(videos, 1), R.id.tv_name));
        assertEquals("512", text(holder(videos, 1), R.id.tv_views_num));
        // The first page request must ask for current=1.
        assertEquals("1", server().calls(VideoArticleReviewRoutes.VIDEOS).get(0).param("current"));

        holder(videos, 1).performClick();
        // The video opens inside the same activity, with VideoShoppingDetailFragment on top, not
        // as a new activity.
        runUntil(() -> top(list) instanceof VideoShoppingDetailFragment && "保温杯 500ml".equals(text(list, R.id.tv_recommend_title)));
        onTopPage(list, R.id.iv_bottom_like).performClick();
        runUntil(() -> "57".equals(text(list, R.id.tv_bottom_like_num)));
        onTopPage(list, R.id.iv_close).performClick();
        // Closing the detail brings back the list. Its row must show the like count raised in the
        // detail, 57, while the activity stays open.
        runUntil(() -> "57".equals(text(holder(videos, 1), R.id.tv_like_num)));
        assertEquals("57", text(holder(videos, 1), R.id.tv_like_num));
        assertFalse(list.isFinishing());

        // The goods popup is built directly here. It counts as shown once its root view is
        // visible.
        new XPopup.Builder(list).asCustom(new VideoGoodsPopup(list)).show();
        runUntil(() -> shownView(list, R.id.ll_video_goods) != null);
        assertTrue(shownView(list, R.id.ll_video_goods).findViewById(R.id.ll_video_goods).isShown());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theArticlesIconShowsTheCategoriesAndTheirArticlesWhichOpenTheirPage() throws Exception {
        MainActivity main = launch();
        RecyclerView header = tab(main, 0).requireView().findViewById(R.id.header_recyclerView);
        // icon() returns null until the header's first row has bound the 精选好文 icon.
        runUntil(() -> icon(header, "精选好文") != null);
        drainStarted();

        icon(header, "精选好文").performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(FortuneActivity.class.getName(), open.getComponent().getClassName());
        FortuneActivity articles = start(open, FortuneActivity.class);
        SlidingTabLayout tabs = (SlidingTabLayout) onTopPage(articles, R.id.tabLayout);
        // The wait needs three category tabs, plus a first page whose list exists and has laid out
        // rows.
        runUntil(() -> tabs.getTabCount() == 3 && list(articles, 0, R.id.recyclerView) != null && list(articles, 0, R.id.recyclerView).getChildCount() > 0);
        assertEquals("生活", tabs.getTitleView(0).getText().toString());
        assertEquals("养生", tabs.getTitleView(2).getText().toString());
        RecyclerView life = list(articles, 0, R.id.recyclerView);
        // The first request, for category 11, must bring ten rows.
        assertEquals(10, rows(life));
        assertEquals("春季换季衣物收纳法", text(holder(life, 0), R.id.tvTitle));
        assertEquals("2024.03.28", text(holder(life, 0), R.id.tvTime));
        assertEquals("11", server().calls(VideoArticleReviewRoutes.ARTICLES).get(0).param("classifyId"));

        ((View) tabs.getTitleView(1).getParent()).performClick();
        runUntil(() -> list(articles, 1, R.id.recyclerView) != null && rows(list(articles, 1, R.id.recyclerView)) == 3);
        RecyclerView money = list(articles, 1, R.id.recyclerView);
        // last() picks the newest request that carries classifyId, which must name category 12.
        assertEquals("12", last(VideoArticleReviewRoutes.ARTICLES, "classifyId").param("classifyId"));
        assertEquals("记账的第一步", text(holder(money, 0), R.id.tvTitle));
        holder(money, 0).performClick();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        // The article page URL is FORTUNE_DETAIL formatted with article id 5201.
        assertEquals(String.format(H5Url.FORTUNE_DETAIL, 5201), page.getStringExtra("URL"));
    }

    @Test
    @Config(application = LoggedIn.class)
    public void theGoodsPageOpensItsReviewsWithTheImageTabCounted() throws Exception {
        WebGoodsDetailActivity detail = openReviews("10001");
        // The image tab's label carries the count of reviews with pictures, here 3.
        runUntil(() -> "有图(3)".equals(tabName(detail, 1)));
        assertEquals("全部", tabName(detail, 0));
        RecyclerView all = list(detail, 0, R.id.recyclerview);
        assertEquals(10, rows(all));
        assertEquals("王***明", text(holder(all, 0), R.id.tv_refMemberName));
        // The time row joins the review time and the specification, separated by a space.
        assertEquals("2024-03-28 10:00:00 5kg", text(holder(all, 0), R.id.tv_time_tpye));

        reviewTab(detail, 1).performClick();
        runFor(300);
        // Tapping the second tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) onTopPage(detail, R.id.viewPager)).getCurrentItem());
        assertEquals("有图(3)", tabName(detail, 1));
        RecyclerView withImages = list(detail, 1, R.id.recyclerview);
        assertEquals(3, rows(withImages));
        // The newest reviews call carrying showImg is the image tab's request. It must be for
        // goods 10001 with showImg=1.
        BackendStandIn.Call asked = last(VideoArticleReviewRoutes.REVIEWS, "showImg");
        assertEquals("10001", asked.param("refGoodsId"));
        assertEquals("1", asked.param("showImg"));

        // Each review row holds its own nested picture list. Tapping the second picture opens a
        // dialog showing 2/2.
        RecyclerView pictures = holder(withImages, 0).findViewById(R.id.recyclerview);
        assertEquals(2, pictures.getAdapter().getItemCount());
        holder(pictures, 1).findViewById(R.id.img_goods).performClick();
        runFor(300);
        Dialog browser = ShadowDialog.getLatestDialog();
        assertTrue(browser.isShowing());
        assertNotNull(findText(browser.getWindow().getDecorView(), "2/2"));
    }

    // ---------------------------------------------------------------- rules the jobs rest on

    @Test
    public void theVideoDetailSendsAGuestToSignInAndWarnsABuyBeforeItsGoodsAreKnown() throws Exception {
        // Without LoggedIn the app starts logged out. Id 7999 gets the not-found toast instead of
        // a video.
        returningUser();
        VideoShoppingDetailActivity detail = openVideo("7999");
        runUntil(() -> "视频不存在".equals(latestToastText()));
        assertEquals("视频不存在", latestToastText());

        detail.findViewById(R.id.iv_bottom_like).performClick();
        // A guest's like starts the login action instead of calling the like route.
        assertEquals("action.to.login", shadowOf(app()).getNextStartedActivity().getAction());
        detail.findViewById(R.id.iv_bottom_goods).performClick();
        // With no goods known for the video, the buy button toasts and starts nothing.
        assertEquals("获取数据失败，请重试", latestToastText());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // 300 ms lets any late like request land before the test asserts that none was made.
        runFor(300);
        assertTrue(server().calls(VideoArticleReviewRoutes.VIDEO_LIKE).isEmpty());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void articlesPageByTheLastOnesTimeUntilNoneFollowAndAnEmptyCategoryShowsSo() throws Exception {
        FortuneActivity articles = start(new Intent(app(), FortuneActivity.class), FortuneActivity.class);
        // The first category's first page must show ten rows before paging starts.
        runUntil(() -> list(articles, 0, R.id.recyclerView) != null && rows(list(articles, 0, R.id.recyclerView)) == 10);
        RecyclerView life = list(articles, 0, R.id.recyclerView);

        runFor(300);
        // Scrolling to the last item loads more. The next request sends the last article's time as
        // sort, and the rows go from 10 to 12.
        life.scrollToPosition(life.getAdapter().getItemCount() - 1);
        runUntil(() -> rows(life) == 12);
        BackendStandIn.Call next = last(VideoArticleReviewRoutes.ARTICLES, "sort");
        // sort must be that article's time as epoch millis, parsed here with the same TimeUtils.
        assertEquals(String.valueOf(TimeUtils.string2Millis("2024-03-19 09:30:00")), next.param("sort"));
        assertEquals("新手养猫须知", ((FortuneItemBean) ((BaseQuickAdapter<?, ?>) life.getAdapter()).getData().get(11)).getTitle());
        life.scrollToPosition(life.getAdapter().getItemCount() - 1);
        // A further scroll must show the end footer without another request, so only one call
        // carries sort.
        runFor(500);
        assertNotNull(findText(life, "没有更多文章了"));
        assertEquals(1, callsWith(VideoArticleReviewRoutes.ARTICLES, "sort"));

        ((View) ((SlidingTabLayout) onTopPage(articles, R.id.tabLayout)).getTitleView(2).getParent()).performClick();
        runUntil(() -> list(articles, 2, R.id.recyclerView) != null && findText(top(articles).getChildFragmentManager()
                .getFragments().get(2).getView(), "暂无数据") != null);
        assertEquals(0, rows(list(articles, 2, R.id.recyclerView)));
        assertNull(latestToastText());
    }

    @Test
    @Config(application = LoggedIn.class)
    public void reviewsPageToTheirTotalAndAGoodsWithoutPicturesKeepsItsImageTabEmpty() throws Exception {
        WebGoodsDetailActivity detail = openReviews("10001");
        RecyclerView all = list(detail, 0, R.id.recyclerview);
        // Scrolling to the end and pulling up asks for page 2, which brings the rows to 12.
        all.scrollToPosition(rows(all) - 1);
        runFor(300);
        pullUp(all);
        runUntil(() -> rows(all) == 12);
        assertEquals("2", last(VideoArticleReviewRoutes.REVIEWS, "current").param("current"));
        // A second pull makes no page-3 request: the newest current stays 2 and the rows stay at
        // 12.
        pullUp(all);
        runFor(500);
        assertEquals(12, rows(all));
        assertEquals("2", last(VideoArticleReviewRoutes.REVIEWS, "current").param("current"));

        // Goods 10004 has two reviews and none with pictures. Its image tab shows one empty view
        // and a label with no count.
        WebGoodsDetailActivity cup = openReviews("10004");
        RecyclerView withImages = list(cup, 1, R.id.recyclerview);
        runUntil(() -> ((BaseQuickAdapter<?, ?>) withImages.getAdapter()).getEmptyViewCount() == 1);
        assertEquals(0, rows(withImages));
        assertEquals("有图", tabName(cup, 1));
        assertEquals(2, rows(list(cup, 0, R.id.recyclerview)));
    }

    // ---------------------------------------------------------------- helpers



    private static int rows(RecyclerView list) {
        // Counts only the adapter's data items, so header, footer and empty views are left out.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static View holder(RecyclerView list, int position) {
        // The position must be bound and laid out, since the holder is dereferenced without a null
        // check.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }


    /** The home icon with this name in template H's row, once it is bound. */
    private static View icon(RecyclerView header, String name) {
        // Returning null while the header is empty lets runUntil keep polling.
        if (header.getAdapter() == null || header.getChildCount() == 0) return null;
        // The icons sit in a nested list inside the header's first child.
        RecyclerView row = header.getChildAt(0).findViewById(R.id.recyclerView);
        if (row == null) return null;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (name.equals(text(row.getChildAt(i), R.id.tv_name))) return row.getChildAt(i);
        }
        return null;
    }

    /** The list (of this id) of the pager's page at this index on the top page, once that page has its view. */
    private static RecyclerView list(FragmentActivity activity, int index, int id) {
        Fragment top = top(activity);
        // The top fragment's child fragments are the pager pages, indexed in the order the
        // fragment manager holds them.
        if (top == null || top.getChildFragmentManager().getFragments().size() <= index) return null;
        View page = top.getChildFragmentManager().getFragments().get(index).getView();
        // A page fragment can exist before its view does. In that case this returns null.
        return page == null ? null : page.findViewById(id);
    }

    private static View reviewTab(Activity activity, int index) {
        // The review tabs are themselves a list on the top page. A tab not yet bound yields null.
        RecyclerView tabs = (RecyclerView) onTopPage(activity, R.id.recyclerview);
        RecyclerView.ViewHolder holder = tabs.findViewHolderForAdapterPosition(index);
        return holder == null ? null : holder.itemView.findViewById(R.id.tv_name);
    }

    private static String tabName(Activity activity, int index) {
        View tab = reviewTab(activity, index);
        return tab == null ? null : ((TextView) tab).getText().toString();
    }

    /** The home video's detail as the home cell opens it, for the video of this id. */
    private static VideoShoppingDetailActivity openVideo(String id) {
        // Only the id is set on the bean. It travels with a position extra of 4, as an opening
        // from the home cell would send.
        VideoShoppingBean video = new VideoShoppingBean();
        video.id = id;
        Intent open = new Intent(app(), VideoShoppingDetailActivity.class).putExtra("VideoShoppingBean", video).putExtra("position", 4);
        return start(open, VideoShoppingDetailActivity.class);
    }

    /**
     * A goods' detail page whose script asks for all its reviews (the page asks for the storage
     * permission first, which the user has allowed), once their first page shows.
     */
    private static WebGoodsDetailActivity openReviews(String goodsId) throws InterruptedException {
        // The page asks for the storage permission first. Granting it beforehand lets the page go
        // on without a prompt.
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebGoodsDetailActivity detail = start(new Intent(app(), WebGoodsDetailActivity.class)
                .putExtra("GOODS_ID", Long.parseLong(goodsId)), WebGoodsDetailActivity.class);
        runFor(300);
        // Calls seeAllComment on the bridge as the page's script would. The wait then needs the
        // reviews fragment on top with its first list filled.
        bridge(detail).seeAllComment(goodsId);
        runUntil(() -> top(detail) instanceof EvaluationGoodsFragment && list(detail, 0, R.id.recyclerview) != null
                && rows(list(detail, 0, R.id.recyclerview)) > 0);
        return detail;
    }

    /**
     * Depth-first search for a shown TextView whose whole text matches. Matches that are not shown
     * are skipped.
     */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The finger drags the list up past its end and lets go, as to see more (the refresh layout holds the list's state frame). */
    private static void pullUp(RecyclerView list) throws InterruptedException {
        // The list's grandparent is taken as the refresh layout that receives the gesture.
        View refresh = (View) list.getParent().getParent();
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f, y = refresh.getHeight() - 10f;
        // The finger goes down 10 px above the bottom edge, then moves up 30, then 150, then to
        // the top, 20 ms apart. It lifts at 100 ms.
        float[] path = {y, y - 30, y - 150, 0};
        for (int i = 0; i < path.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, x, path[i], 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 0, 0));
        runFor(100);
    }

    private static int callsWith(String path, String param) {
        int n = 0;
        for (BackendStandIn.Call call : server().calls(path)) if (call.param(param) != null) n++;
        return n;
    }

    /** The latest call to the path that sent this parameter. */
    private static BackendStandIn.Call last(String path, String param) {
        BackendStandIn.Call found = null;
        // Each match overwrites the last, so the latest call wins. If no call matches, the result
        // is null.
        for (BackendStandIn.Call call : server().calls(path)) if (call.param(param) != null) found = call;
        return found;
    }

    /** The bridge object the app gives the goods page ("jxg"), as the page's script calls it. */
    private static BaseWebFragment.AndroidInterface bridge(Activity activity) {
        // Finds the WebView in the window and reads the interface registered under jxg from its
        // shadow.
        return (BaseWebFragment.AndroidInterface) shadowOf(find(activity.getWindow().getDecorView(), WebView.class))
                .getJavascriptInterface("jxg");
    }



}
