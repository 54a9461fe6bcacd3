/*
 * Drives a product search screen with three panels (stored history with hot terms, live keyword
 * suggestions, and paged goods results), and toggles their visibility so the one matching the
 * input is shown. Typing fetches suggestions through goKeywordsList. A keyboard search, a history
 * or hot tag tap, or a suggestion tap sets mKeyword and calls onClickSearch. Pull-to-refresh, sort
 * tabs and filter changes call refresh, and the adapter's load-more calls loadMore. All three
 * request methods send the JSON built by createParam from the shared sort, order, price and paging
 * state. On API 26 and above, a scroll listener auto-plays the first fully visible item video when
 * on Wi-Fi.
 */
package com.fentenor.ec.main.index.search;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.SearchBean;
import com.fentenor.ec.main.sort.ItemVideoPlayer;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索页面
 */
public class SearchFragment extends LatteFragment implements View.OnClickListener, SearchFilterPopup.OnFilterChangeListener {

    /**
     * createParam reads this and the other search-condition fields on every request, so a change
     * here only takes effect on the next onClickSearch, refresh or loadMore.
     */
    private String mSort = "";// 空代表综合排序，30是价格排序，40是销量排序
    private String mOrder = "0";//0是降序（从高到低），1是升序（从低到高）
    /**
     * The price bounds are kept as strings and sent together as a two-element array inside
     * expandedRequest. onFilterChange may swap them, and resetFilterStatus restores "0" and
     * "999999".
     */
    private String mMarketPriceStart = "0";//市场价格开始，同时也代表列表固定滴第二个筛选 价格搜索条件 开始
    private String mMarketPriceEnd = "999999";//市场价格结束，同时也代表列表固定滴第二个筛选 价格搜索条件 结束
    /**
     * Never reassigned in this class, so every request sends searchType "10".
     */
    private String mSearchType = "10";//搜索类型

    private ImageView mBtnBack;
    /**
     * {@value 搜索页面的容器}
     */
    private FrameLayout mFlSearch;
    private TextView mTvClearKeyword;
    private AppCompatEditText mEtSearch;
    private AppCompatTextView mTvCancel;
    /**
     * {@value 搜索结果列表}
     */
    private RecyclerView mRecyclerView;
    private TextView mIvClear;//清除搜索历史
    private TagFlowLayout mTagFlowLayoutHistory;
    private LinearLayout mLlSearchHistory;//搜索历史页面
    private LinearLayout mLlGoodsContent;//商品内容页面
    private RecyclerView mRecyclerviewKeyword;
    private TagFlowLayout mTagFlowLayoutHotSearch;
    private LinearLayout mViewHistorySearch;
    private LinearLayout mViewHotSearch;
    private TextView mTvSynthesizeRank;
    private TextView mTvSalesRank;
    private TextView mTvPriceRank;
    private TextView mTvFiltrate;
    private FrameLayout mFlFiltrate;

    private SmartRefreshLayout mRefreshLayout;
    private CommonGoodsAdapter mAdapter;
    private SearchKeywordsListAdapter mSearchKeywordsListAdapter;

    /**
     * {@value 分页加载数据的工具类}
     */
    private PagingBean mPagingBean;
    private String mKeyword;//搜索的关键字内容
    /**
     * Set only after a successful search response. onClickSearch compares it with mKeyword to
     * decide whether the price filter must be reset for a new keyword.
     */
    private String mTempKeyword;//存储一份临时的搜索关键字
    /**
     * Reloaded by showHistory from the same list handed to the history tag adapter, so a tag's
     * click position indexes straight into it.
     */
    private List<String> mHistoryList;//搜索历史集合
    /**
     * Stays null until a hot-search response returns a non-empty list, which is why the hot tag
     * click handler checks it first.
     */
    private List<String> mHotSearchList;//热搜词集合
    /**
     * The popup and its wrapper are created lazily in onClick and reused between openings.
     * resetFilterStatus nulls both so the next filter tap builds a fresh popup.
     */
    private SearchFilterPopup mSearchFilterPopup;
    private BasePopupView mPopupView;

    @Override
    public Object setLayout() {
        return R.layout.fragment_search;
    }

    /**
     * Forwards the fragment lifecycle to the video player library so a playing item video pauses
     * and resumes with the screen, and all players are released in onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        Jzvd.goOnPlayOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    /**
     * Binds the views and wires every listener, then ends with showHistory and getHotSearch. The
     * screen therefore opens on the history panel with the search field focused, while hot terms
     * load asynchronously.
     */
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mBtnBack = $(R.id.btn_back);
        mBtnBack.setOnClickListener(view -> getCurrentActivity().finish());
        mFlSearch = $(R.id.fl_search);
        // A top padding equal to the status bar height keeps the search bar from sitting under the
        // status bar.
        mFlSearch.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);// 应用沉漫式
        mTvClearKeyword = $(R.id.tv_clear_keyword);
        mEtSearch = $(R.id.et_search);
        mTvCancel = $(R.id.tv_cancel);
        mRecyclerView = $(R.id.recyclerView);
        mIvClear = $(R.id.iv_clear);
        mTagFlowLayoutHistory = $(R.id.tagFlowLayoutHistory);
        mLlSearchHistory = $(R.id.ll_search_history);
        mLlGoodsContent = $(R.id.ll_goods_content);
        mRecyclerviewKeyword = $(R.id.recyclerview_keyword);
        mTagFlowLayoutHotSearch = $(R.id.tagFlowLayoutHotSearch);
        mViewHistorySearch = $(R.id.view_history_search);
        mViewHotSearch = $(R.id.view_hot_search);
        mTvSynthesizeRank = $(R.id.tv_synthesize_rank);
        mTvSalesRank = $(R.id.tv_sales_rank);
        mTvPriceRank = $(R.id.tv_price_rank);
        mTvFiltrate = $(R.id.tv_filtrate);
        mFlFiltrate = $(R.id.fl_filtrate);

        mSearchKeywordsListAdapter = new SearchKeywordsListAdapter(R.layout.adapter_search_item, new ArrayList<>());
        mRecyclerviewKeyword.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerviewKeyword.setAdapter(mSearchKeywordsListAdapter);

        mRefreshLayout = $(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> {// 下拉刷新
            refresh();
        });
        mRecyclerView = $(R.id.recyclerView);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Below API 26 one item layout is used. From API 26 up another is used, and
        // addOnScrollListener enables video auto-play only on that same branch. The fragment
        // itself is passed to the adapter as its third argument.
        mAdapter = new CommonGoodsAdapter(DeviceUtils.getSDKVersionCode() < 26 ? R.layout.item_common_goods : R.layout.item_common_goods_v, new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setEnableOverScrollBounce(true);// 是否开启越界回弹功能
        mRefreshLayout.setEnableOverScrollDrag(true);// 是否开启越界拖动
        //不允许上划加载
        mRefreshLayout.setEnableLoadMore(false);
        // 滑动到底部自动加载更多
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        // 当剩余四条数据时，加载更多
        mAdapter.setPreLoadNumber(4);
        // The adapter calls loadMore for further pages. onClickSearch and refresh replace the data
        // with setNewData and call loadMoreEnd once PagingBean reports that everything is loaded.
        mAdapter.setOnLoadMoreListener(this::loadMore, mRecyclerView);
        // Holds the page index, page size, server total and loaded count shared by createParam and
        // the three request methods.
        mPagingBean = new PagingBean();

        addOnScrollListener();

        // 清空输入框
        mTvClearKeyword.setOnClickListener((view) -> {
            // setText("") fires afterTextChanged with empty text, which hides the other panels.
            // showHistory then re-reads the stored history.
            mEtSearch.setText("");
            showHistory();
        });
        // "取消"按钮
        mTvCancel.setOnClickListener((view) -> {
            // With no results loaded there is nothing to go back to, so the activity is closed.
            // Otherwise the user returns to the existing result panel with the keyboard hidden.
            if (mAdapter == null || mAdapter.getData().size() == 0) {
                getCurrentActivity().finish();
            } else {
                mEtSearch.clearFocus();
                mLlSearchHistory.setVisibility(View.GONE);
                mRecyclerviewKeyword.setVisibility(View.GONE);
                mLlGoodsContent.setVisibility(View.VISIBLE);
                mTvCancel.setVisibility(View.GONE);
                KeyboardUtils.hideSoftInput(mEtSearch);
            }
        });
        //清除搜索历史
        mIvClear.setOnClickListener((view) -> {
            // After the stored history is removed, showHistory re-reads an empty list and hides
            // the history section.
            LatteCache.removeSearchHistory();
            showHistory();
        });

        // A tap does not start a new request. It only brings back suggestions that were already
        // loaded for the current non-blank text.
        mEtSearch.setOnClickListener((view) -> {
            if (!StringUtils.isEmpty(mEtSearch.getText().toString().trim())) {
                if (mSearchKeywordsListAdapter.getData().size() > 0) {
                    mLlGoodsContent.setVisibility(View.GONE);
                    mLlSearchHistory.setVisibility(View.GONE);
                    mRecyclerviewKeyword.setVisibility(View.VISIBLE);
                }
            }
        });

        // 监听输入框文本变化
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the untrimmed text, so a field holding only spaces still shows the clear
                // button.
                mTvClearKeyword.setVisibility(StringUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires when the code itself calls setText after a tag or suggestion
                // tap. A suggestion request therefore starts then too, but onClickSearch
                // immediately switches to the result panel.
                String keyword = mEtSearch.getText().toString().trim();
                if (!StringUtils.isEmpty(keyword)) {// 文本不为空，去请求查询匹配关键字列表(联想搜索)
                    mLlGoodsContent.setVisibility(View.GONE);
                    mLlSearchHistory.setVisibility(View.GONE);
                    mRecyclerviewKeyword.setVisibility(View.VISIBLE);
                    goKeywordsList(keyword);
                } else {// 文本为空，显示搜索历史记录
                    mLlGoodsContent.setVisibility(View.GONE);
                    mLlSearchHistory.setVisibility(View.VISIBLE);
                    mRecyclerviewKeyword.setVisibility(View.GONE);
                }
            }
        });

        // 监听输入法搜索键
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // Returning true consumes the search action. Any other IME action returns false and
            // keeps its default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyword = mEtSearch.getText().toString().trim();
                if (!StringUtils.isEmpty(mKeyword)) {
                    onClickSearch();
                } else {
                    // Because of the trim, whitespace-only input lands here instead of searching.
                    LatteToast.showCenterShort("请输入查询内容");
                }
                return true;
            }
            return false;
        });
        // The position is used directly as an index into mHistoryList. The handler returns false
        // in every case.
        mTagFlowLayoutHistory.setOnTagClickListener((view, position, parent) -> {
            if (mHistoryList != null && mHistoryList.size() > 0) {
                mKeyword = mHistoryList.get(position);
                mEtSearch.setText(mKeyword);
                if (!StringUtils.isEmpty(mKeyword)) {
                    // Places the cursor at the end of the inserted keyword.
                    mEtSearch.setSelection(mKeyword.length());
                }
                onClickSearch();
            }
            return false;
        });
        mTagFlowLayoutHotSearch.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (mHotSearchList != null && mHotSearchList.size() > 0) {
                    mKeyword = mHotSearchList.get(position);
                    mEtSearch.setText(mKeyword);
                    if (!StringUtils.isEmpty(mKeyword)) {
                        mEtSearch.setSelection(mKeyword.length());
                    }
                    onClickSearch();
                }
                return false;
            }
        });
        mSearchKeywordsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because the suggestion adapter is only filled with the
                // List<String> from goKeywordsList.
                mKeyword = (String) adapter.getItem(position);
                mEtSearch.setText(mKeyword);
                if (!StringUtils.isEmpty(mKeyword)) {
                    mEtSearch.setSelection(mKeyword.length());
                }
                onClickSearch();
            }
        });

        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.requestFocus();
        // setFilters replaces the field's whole filter array, so any filter set earlier (for
        // example a maxLength from the layout) no longer applies; only the emoji filter does.
        mEtSearch.setFilters(new InputFilter[]{inputFilter});

        mTvSynthesizeRank.setOnClickListener(this);
        mTvSalesRank.setOnClickListener(this);
        mTvPriceRank.setOnClickListener(this);
        mTvFiltrate.setOnClickListener(this);

        showHistory();
        getHotSearch();
    }

    /**
     * {@value 热搜词}
     */
    private void getHotSearch() {
        // Posts for hot terms. A non-empty list shows the hot section and builds one tag per term,
        // and an empty list hides it. A failed response or null data leaves the section as it was.
        RestClient.builder()
                .url("/blade-operate/api/searchterms/list")
                .success((response) -> {
                    BaseBean<List<String>> baseBean1 = JSON.parseObject(response, new TypeReference<BaseBean<List<String>>>() {
                    });
                    if (baseBean1 != null && baseBean1.isSuccess() && baseBean1.data != null) {
                        if (baseBean1.data.size() > 0) {
                            mViewHotSearch.setVisibility(View.VISIBLE);
                            mHotSearchList = baseBean1.data;
                            mTagFlowLayoutHotSearch.setAdapter(new TagAdapter<String>(baseBean1.data) {
                                @Override
                                public View getView(FlowLayout parent, int position, String s) {
                                    // Inflating with a null parent ignores the item root's layout
                                    // attributes, unlike showHistory, which inflates against the
                                    // flow layout.
                                    RTextView view = (RTextView) View.inflate(Latte.getApplicationContext(), R.layout.item_tag_flow_layout, null);
                                    view.setText(s);
                                    LogUtils.d(s);
                                    return view;
                                }
                            });
                        } else {
                            mViewHotSearch.setVisibility(View.GONE);
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * {@value 去获取查询关键词集合数据}
     *
     * @param keyword 关键词
     */
    private void goKeywordsList(String keyword) {
        // Clears the old suggestions at once so they are not shown for the new text. An empty or
        // failed response leaves the list empty.
        mSearchKeywordsListAdapter.getData().clear();
        mSearchKeywordsListAdapter.notifyDataSetChanged();
        RestClient.builder()
                .url("/blade-search/api/es/goods/tag/autoCompletion")
                .params("keyword", keyword)
                .success((response) -> {
                    BaseBean<List<String>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<String>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null && baseBean.data.size() > 0) {
                        mSearchKeywordsListAdapter.setNewData(baseBean.data);
                    }
                })
                .build()
                .get();
    }

    /**
     * {@value 点击键盘上的搜索按钮后触发的事件}
     */
    private void onClickSearch() {
        // Switches to the result panel before the request is sent, so the panel is shown even if
        // the search fails.
        mLlGoodsContent.setVisibility(View.VISIBLE);
        mRecyclerviewKeyword.setVisibility(View.GONE);
        mLlSearchHistory.setVisibility(View.GONE);
        mEtSearch.clearFocus();
        mTvCancel.setVisibility(View.GONE);
        // A different keyword resets only the price filter and its tab. mSort and mOrder are kept.
        // For example, searching "a" sorted by price and then "b" keeps the price sort but returns
        // the range to 0–999999.
        if (mKeyword != null && !mKeyword.equals(mTempKeyword)) {// 如果前后两个不一样，说明是新的关键词，则重置筛选状态
            resetFilterStatus();
        }
        // Unlike refresh and loadMore, this request shows a loading dialog tied to the fragment's
        // context.
        RestClient.builder()
                .url("/blade-search/api/frontend/search")
                .raw(createParam(true))
                .loader(getContext())
                .success((response) -> {
                    BaseBean<SearchBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<SearchBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // Only a successful response updates mTempKeyword and records the keyword,
                        // so a failed search neither enters history nor changes the filter-reset
                        // comparison.
                        mTempKeyword = mKeyword;
                        saveHistoryItem(mTempKeyword);
                        List<SearchBean.GoodsItemListBean> list = baseBean.data.goodsItemList;
                        if (list == null || list.size() == 0) {
                            // The empty-state view's icon and text are set in onStateViewInflate.
                            showEmpty();
                        } else {
                            // The server's page and total go into PagingBean first, and then the
                            // loaded count. This lets isNoMoreData decide whether to stop
                            // load-more, and addPageIndex moves the index forward so loadMore asks
                            // for the next page.
                            mPagingBean.setCurrentPage(baseBean.data.page.current).setTotal(baseBean.data.page.total);
                            mAdapter.setNewData(list);
                            // Keeps the adapter from requesting more when the first page does not
                            // fill the list.
                            mAdapter.disableLoadMoreIfNotFullPage();
                            mAdapter.playFirstVideo();
                            //判断当前加载的数据，是否已经加载全部
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            if (mPagingBean.isNoMoreData()) {
                                mAdapter.loadMoreEnd();
                            }
                            mPagingBean.addPageIndex();
                            showSuccess();
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * {@value 创建搜索接口的请求参数}
     *
     * @param isFirstRefresh 是否从第一页开始请求
     * @return 请求参数的JSON字符串
     */
    private String createParam(boolean isFirstRefresh) {
        // Builds the JSON body shared by all three search requests. With keyword "tea" and the
        // defaults it carries keyword "tea", order "0", orderBy "", searchType "10", the page
        // number and size, and expandedRequest as the string {"filterPriceCodes":["0","999999"]}.
        JSONObject goodsJson = new JSONObject();// 出售商品查询条件
        goodsJson.put("keyword", mKeyword);// 搜索的内容
        goodsJson.put("order", mOrder);// 0是降序（从高到低），1是升序（从低到高）
        goodsJson.put("orderBy", mSort);// 空代表综合排序，30是价格排序，40是销量排序
        // For a first-page request the counter is reset before it is read, so onClickSearch and
        // refresh always start over. loadMore reads the index already advanced by addPageIndex.
        goodsJson.put("pageNo", isFirstRefresh ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage());
        goodsJson.put("pageSize", mPagingBean.getPageSize());
        goodsJson.put("searchType", mSearchType);// 搜索类型
        JSONArray array = new JSONArray();
        array.add(mMarketPriceStart);// 筛选价格开始
        array.add(mMarketPriceEnd);// 筛选价格结束
        JSONObject pirceJson = new JSONObject();// 第二个筛选查询条件
        pirceJson.put("filterPriceCodes", array);
        // The nested condition is serialized first, so the server receives a string value rather
        // than a JSON object.
        goodsJson.put("expandedRequest", pirceJson.toJSONString());// 第二个筛选查询条件,以字符串形式传递
        LogUtils.eTag("createParam", goodsJson.toJSONString());
        return goodsJson.toJSONString();
    }

    /**
     * {@value 下拉刷新的时候的回调事件}
     */
    private void refresh() {
        // Re-runs the search for page one with the current mKeyword, sort and price state. It
        // differs from onClickSearch: no loading dialog, no filter reset, no history entry and no
        // panel change. Every response path that is handled ends the pull-to-refresh animation.
        RestClient.builder()
                .url("/blade-search/api/frontend/search")
                .raw(createParam(true))
                .success((response) -> {
                    BaseBean<SearchBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<SearchBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // Page data is stored before the list is checked, so an empty result still
                        // updates the server total.
                        mPagingBean.setCurrentPage(baseBean.data.page.current).setTotal(baseBean.data.page.total);
                        List<SearchBean.GoodsItemListBean> data = baseBean.data.goodsItemList;
                        if (data == null || data.size() == 0) {
                            showEmpty();
                            mRefreshLayout.finishRefresh();
                        } else {
                            mAdapter.setNewData(data);
                            mAdapter.disableLoadMoreIfNotFullPage();
                            mRefreshLayout.finishRefresh();
                            //判断当前加载的数据，是否已经加载全部
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            if (mPagingBean.isNoMoreData()) {
                                mAdapter.loadMoreEnd();
                            }
                            mPagingBean.addPageIndex();
                            showSuccess();
                        }
                    } else {
                        mRefreshLayout.finishRefresh();
                    }
                })
                .build()
                .post();
    }

    /**
     * {@value 底部上拉自动加载更多}
     */
    private void loadMore() {
        // Asks for the page index advanced by the previous request and appends the items.
        // loadMoreComplete lets the adapter ask again, loadMoreEnd stops it, and a failed response
        // or missing list marks the load as failed.
        RestClient.builder()
                .url("/blade-search/api/frontend/search")
                .raw(createParam(false))
                .success((response) -> {
                    BaseBean<SearchBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<SearchBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data.goodsItemList != null) {
                        mPagingBean.setCurrentPage(baseBean.data.page.current).setTotal(baseBean.data.page.total);
                        mAdapter.addData(baseBean.data.goodsItemList);
                        //判断当前加载的数据，是否已经加载全部
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        // Advancing after each appended page makes the next loadMore request the
                        // following page.
                        mPagingBean.addPageIndex();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }

    /**
     * {@value  保存各条搜索条目}
     *
     * @param item 搜索的历史条目
     */
    private void saveHistoryItem(String item) {
        // Keeps history as a JSON array in the cache, newest first, with no duplicates. For
        // example, stored ["b","a","c"] plus a search for "a" becomes ["a","b","c"].
        if (StringUtils.isEmpty(item) || StringUtils.isEmpty(item)) {
            return;
        }
        List<String> items;
        String jsonStr = LatteCache.getSearchHistory();
        if (StringUtils.isEmpty(jsonStr)) {
            items = new ArrayList<>();
        } else {
            items = JSON.parseObject(jsonStr, ArrayList.class);
        }
        // 去除重复数据
        for (String result : items) {
            if (item.equals(result)) {
                // break leaves the loop straight after the removal, so iteration does not go on
                // over the modified list.
                items.remove(result);
                break;
            }
        }
        // 将当前搜索内容插入到第一条数据
        items.add(0, item);
        jsonStr = JSON.toJSONString(items);
        LatteCache.saveSearchHistory(jsonStr);
        LogUtils.d("保存的搜索内容为: " + jsonStr);
    }

    /**
     * 输入框的过滤器:禁止输入表情
     */
    InputFilter inputFilter = new InputFilter() {
        // The pattern is checked against the inserted text only, not against what is already in
        // the field.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher matcher = emoji.matcher(source);
            // If any inserted character falls in the pattern's ranges, the whole insertion is
            // dropped. A pasted word containing a single emoji is rejected entirely.
            if (matcher.find()) {
                // The filter can run while the fragment is detached, when getContext would return
                // null, so the toast is shown only while attached.
                if (isAdded()) {
                    LatteToast.showError(getContext(), "不支持输入表情");
                }
                return "";
            }
            // Returning null accepts the insertion unchanged, while returning "" replaces it with
            // nothing.
            return null;
        }
    };

    /**
     * {@value 展示搜索记录}
     */
    private void showHistory() {
        SearchHistoryDataConverter converter = new SearchHistoryDataConverter();
        // Reloads the history on every call, so the tags always match the cache after a save or
        // clear.
        mHistoryList = converter.convert();
        if (mHistoryList.size() > 0) {
            mViewHistorySearch.setVisibility(View.VISIBLE);
        } else {
            mViewHistorySearch.setVisibility(View.GONE);
        }
        mTagFlowLayoutHistory.setAdapter(new TagAdapter<String>(mHistoryList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflating against the flow layout without attaching keeps the item root's layout
                // attributes.
                RTextView view = (RTextView) LayoutInflater.from(Latte.getApplicationContext()).inflate(R.layout.item_tag_flow_layout, mTagFlowLayoutHistory, false);
                view.setText(s);
                LogUtils.d(s);
                return view;
            }
        });
        // Shows the history panel and the cancel button every time, whichever panel was visible
        // before.
        mLlSearchHistory.setVisibility(View.VISIBLE);
        mTvCancel.setVisibility(View.VISIBLE);
    }

    /**
     * {@value 为RecyclerView 添加滚动监听}
     */
    private void addOnScrollListener() {
        // Only this branch auto-plays videos, which matches the item layout chosen for API 26 and
        // above in onBindView.
        if (DeviceUtils.getSDKVersionCode() >= 26) {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                /**
                 * {@value 第一个可见视频位置}
                 */
                public int firstVisibleItem;
                /**
                 * {@value 最后一个可见视频位置}
                 */
                public int lastVisibleItem;
                /**
                 * {@value 可见视频的数量}
                 */
                public int visibleCount;

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Image loading is paused during any scroll and resumed when scrolling stops.
                    // Only then does auto-play run, using the positions recorded by onScrolled.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LatteImageLoader.resume();
                        autoPlayVideo(recyclerView, firstVisibleItem, visibleCount);
                    } else {
                        LatteImageLoader.pause();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    //获取第一个可见视图的位置
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    //获取最后一个可见视图的位置
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    //总共可见item的数量
                    visibleCount = lastVisibleItem - firstVisibleItem + 1;
                }
            });
        } else {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        LatteImageLoader.resume();
                    } else {
                        LatteImageLoader.pause();
                    }
                }
            });
        }
    }

    /**
     * {@value 自动播放RecyclerView中的视频}
     *
     * @param recyclerView rv
     */
    private void autoPlayVideo(RecyclerView recyclerView, int firstVisibleItem, int visibleCount) {
        // Walks the attached children in order and starts the first fully visible item that has a
        // player and a video URL. Child i is matched to adapter position firstVisibleItem + i;
        // with first visible 4 and i = 2 it reads data index 6.
        LogUtils.eTag("autoPlayVideo", "第一个可见视频位置：" + firstVisibleItem + "-----可见视频数量：" + visibleCount);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        //找到第一个完全显示的带视频的条目,播放其视频
        for (int i = 0; i < visibleCount; i++) {
            if (layoutManager == null || layoutManager.getChildAt(i) == null) {
                continue;
            }
            if (layoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer) == null) {
                continue;
            }
            //播放元素位置
            ItemVideoPlayer itemVideoPlayer = layoutManager.getChildAt(i).findViewById(R.id.itemVideoPlayer);
            //找到item中的阴影布局
            ImageView ivShade = layoutManager.getChildAt(i).findViewById(R.id.iv_shade);
            if (ivShade == null) {
                continue;
            }
            Rect itemRect = new Rect();
            ivShade.getLocalVisibleRect(itemRect);
            //阴影是否完全显示在屏幕中,并没有被其他的东西遮挡
            if (itemRect.top == 0 && itemRect.bottom == ivShade.getHeight()) {
                int p = firstVisibleItem + i;
                // A position past the data, such as the load-more footer, ends the search.
                if (p >= mAdapter.getData().size()) {//防止角标越界
                    return;
                }
                SearchBean.GoodsItemListBean bannerVideoIndexBean = mAdapter.getData().get(p);
                if (StringUtils.isEmpty(bannerVideoIndexBean.video)) {
                    continue;
                }
                // An item that is already playing is left alone, and nothing else is started.
                if (itemVideoPlayer.state == 5) {//视频正在播放
                    LogUtils.eTag("autoPlayVideo", "正在播放的视频地址：" + bannerVideoIndexBean.video);
                    return;
                }
                // Off Wi-Fi nothing starts, and the loop only moves on to later items.
                if (NetworkUtils.isWifiConnected()) {//是否为wifi
                    //释放所有正在播放的视频
                    JzvdStd.releaseAllVideos();
                    itemVideoPlayer.startVideo();
                    LogUtils.eTag("autoPlayVideo", "即将播放的视频地址：" + bannerVideoIndexBean.video);
                    return;
                }
            }
        }
    }

    @Override
    protected int needWrapViewId() {
        // Gives the base class the result list's id for its state-view handling.
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewInflate(int state, View layoutView) {
        super.onStateViewInflate(state, layoutView);
        // Only the empty state gets a custom icon and the no-results text.
        if (state == 0) {// 空数据状态
            ImageView ivEmptyIcon = layoutView.findViewById(R.id.iv_empty_icon);
            TextView tvEmptyText = layoutView.findViewById(R.id.tv_empty_text);
            ivEmptyIcon.setImageResource(R.mipmap.wuliebiaoxinxi);
            tvEmptyText.setText("没有搜索到相关商品");
        }
    }

    @Override
    public void onClick(View view) {
        // The composite tab and the sales tab both reset the order to "0" and the price arrow to
        // its default icon. Each sort tab then re-queries page one through refresh, and the filter
        // tab only opens the popup.
        @ColorInt
        int red = ContextCompat.getColor(getContext(), R.color.color_BE1818);
        @ColorInt
        int gray = ContextCompat.getColor(getContext(), R.color.color_666666);
        int id = view.getId();
        if (id == R.id.tv_synthesize_rank) {//综合排序
            mSort = "";
            mOrder = "0";
            mTvSynthesizeRank.setTextColor(red);
            mTvSalesRank.setTextColor(gray);
            mTvPriceRank.setTextColor(gray);
            mTvSynthesizeRank.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvSalesRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvPriceRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_moren);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvPriceRank.setCompoundDrawables(null, null, drawable, null);
            refresh();
        } else if (id == R.id.tv_sales_rank) {//销量
            mSort = "40";
            mOrder = "0";
            mTvSynthesizeRank.setTextColor(gray);
            mTvSalesRank.setTextColor(red);
            mTvPriceRank.setTextColor(gray);
            mTvSynthesizeRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvSalesRank.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTvPriceRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_moren);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvPriceRank.setCompoundDrawables(null, null, drawable, null);
            refresh();
        } else if (id == R.id.tv_price_rank) {//价格
            mSort = "30";
            // The price tab toggles the order on every tap. Coming from another tab, mOrder is
            // "0", so the first price tap gives ascending and the next gives descending.
            if ("1".equals(mOrder)) {//当前为升序，切换为降序
                mOrder = "0";
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_jiangxu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvPriceRank.setCompoundDrawables(null, null, drawable, null);
            } else {//切换为升序
                mOrder = "1";
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_order_by_shengxu);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvPriceRank.setCompoundDrawables(null, null, drawable, null);
            }
            mTvSynthesizeRank.setTextColor(gray);
            mTvSalesRank.setTextColor(gray);
            mTvPriceRank.setTextColor(red);
            mTvSynthesizeRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvSalesRank.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            mTvPriceRank.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            refresh();
        } else if (id == R.id.tv_filtrate) {//筛选
            if (mSearchFilterPopup == null) {
                mSearchFilterPopup = new SearchFilterPopup(getContext());
                mSearchFilterPopup.setOnFilterChangeListener(this);
            }
            if (mPopupView == null) {
                // The popup is anchored to fl_filtrate and kept for reuse, so its inputs persist
                // between openings until resetFilterStatus drops it.
                mPopupView = new XPopup.Builder(getContext()).atView(mFlFiltrate).asCustom(mSearchFilterPopup);
            }
            mPopupView.show();
        }
    }

    @Override
    public void onFilterChange(String minPrice, String maxPrice, boolean isNeedRefresh, boolean isFilter) {
        // isNeedRefresh alone decides whether the price range changes and a refresh runs. isFilter
        // only sets the filter tab's look. Both prices must be integer strings, since parseInt
        // throws NumberFormatException otherwise.
        if (isNeedRefresh) {
            // Reversed bounds are swapped in the request and in the popup's fields. For example,
            // min "500" with max "100" yields start "100" and end "500".
            if (Integer.parseInt(minPrice) > Integer.parseInt(maxPrice)) {//用户输入的最小价格 > 最大价格 进行调换
                mMarketPriceStart = maxPrice;
                mMarketPriceEnd = minPrice;
                if (mSearchFilterPopup != null) {
                    mSearchFilterPopup.updateEt(maxPrice, minPrice);
                }
            } else {
                mMarketPriceStart = minPrice;
                mMarketPriceEnd = maxPrice;
            }
            refresh();
        }
        if (isFilter) {//有条件触发筛选
            mTvFiltrate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_BE1818));
            mTvFiltrate.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_filtrate_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvFiltrate.setCompoundDrawables(null, null, drawable, null);
        } else {//无条件触发筛选
            mTvFiltrate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
            mTvFiltrate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_filtrate_moren);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTvFiltrate.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * 重置搜索条件
     */
    private void resetFilterStatus() {
        // Dropping the popup makes the next filter tap build a new one with empty inputs. The
        // price range and the filter tab return to their defaults, while the sort fields stay
        // unchanged.
        mSearchFilterPopup = null;
        mPopupView = null;
        mMarketPriceStart = "0";
        mMarketPriceEnd = "999999";
        mTvFiltrate.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
        mTvFiltrate.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filtrate_moren);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvFiltrate.setCompoundDrawables(null, null, drawable, null);
    }
}
