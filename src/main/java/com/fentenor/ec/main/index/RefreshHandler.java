/*
 * Builds and fills a shopping home screen: a pull-to-refresh grid whose header holds a
 * colour-tinted banner, a horizontal category strip and a nested grid of configurable sections,
 * with more feed rows below the header. showData starts three independent requests: the section
 * config, the header categories and the banner ads. The section config starts a strict chain. Each
 * configured section loads in turn into the header grid, then the daily specials, video,
 * category-and-goods and recommended-goods requests run one after another into the main list, each
 * started from the previous step's doFinally. Paging state and the load-more flag are shared
 * between pull-to-refresh and adapter load-more, and scroll callbacks pause image loading and
 * report the top-of-list state with the banner colour.
 */
package com.fentenor.ec.main.index;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.HomeBackgroundBean;
import com.fentenor.ec.main.index.bean.HomeConfigBean;
import com.fentenor.ec.main.index.bean.HomeGoodsTemplateBean;
import com.fentenor.ec.main.index.bean.IndexCategoryBean;
import com.fentenor.ec.main.index.bean.IndexDailySpecialsBean;
import com.fentenor.ec.main.index.bean.IndexHeaderSortBean;
import com.fentenor.ec.main.sort.SortActivity;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the scroll listener of the RecyclerView it manages; the constructor registers itself, so
 * callers only need create and showData.
 */
public class RefreshHandler extends RecyclerView.OnScrollListener {

    private final SmartRefreshLayout mRefreshLayout;
    private final RecyclerView mRecyclerView;
    /**
     * Page cursor for the recommended-goods list; it is reset on every pull-to-refresh and
     * advanced after each page that loads.
     */
    private PagingBean mPagingBean;
    private final LatteFragment mFragment;
    /**
     * False for a pull-to-refresh pass, true for an adapter load-more pass; initRecommendGoodsData
     * reads it to decide whether to reset paging, add the section title, end the refresh animation
     * or report load-more failure.
     */
    private boolean mIsLoadMore;
    /**
     * Running count of recommended-goods rows added since the last refresh, passed to the paging
     * bean so it can tell when the total is reached.
     */
    private int mBottomGoodsNum;

    private RTextView mIvHeaderBg;
    private ImageView mIvHeaderActivityColor;
    private SimpleDraweeView mIvHeaderActivityBg;
    private TextView mTvAllSort;
    private IndexAdapter mAdapter;
    /**
     * Section config list from the last successful config request; loadNextTemplateData indexes
     * into it to walk the sections in order.
     */
    private List<HomeConfigBean> mConfigList;
    /**
     * Adapter of the nested grid inside the header, holding the configured sections, while
     * mAdapter holds the rows below the header.
     */
    private IndexAdapter mHeaderIndexAdapter;
    private BannerViewPager<ADBean, IndexHeaderBannerHolder> mBannerViewPager;
    private RecyclerView mSortRecyclerView;
    private IndexHeaderSortAdapter mIndexHeaderSortAdapter;
    private RecyclerView mHeaderRecyclerView;

    //默认背景色
    private int mDefaultColor;
    //当前banner页面背景色
    private int mCurrentColor;

    /**
     * Optional; every call site checks it for null, so the handler works without a listener.
     */
    private OnBannerPageChangeListener mOnBannerPageChangeListener;


    public void setOnBannerPageChangeListener(OnBannerPageChangeListener listener) {
        mOnBannerPageChangeListener = listener;
    }

    /**
     * onBannerPageSelected receives the selected page index and its resolved colour.
     * recyclerViewOnScrolled receives true with the current banner colour when the list is at its
     * top, otherwise false with the default colour.
     */
    public interface OnBannerPageChangeListener {
        void onBannerPageSelected(int i, int color);

        void recyclerViewOnScrolled(boolean isShouldHideTopHeaderView, int color);
    }

    /**
     * The fragment must already be attached, because its context is read here for colours, layout
     * managers and inflation; no data is requested until showData is called directly or by a
     * pull-to-refresh.
     */
    private RefreshHandler(LatteFragment fragment,
                           SmartRefreshLayout refreshLayout,
                           RecyclerView recyclerView) {

        this.mFragment = fragment;
        this.mRefreshLayout = refreshLayout;
        this.mRecyclerView = recyclerView;

        mDefaultColor = ContextCompat.getColor(fragment.getContext(), R.color.color_home_default_bg);

        //设置当前色
        mCurrentColor = mDefaultColor;

        // Four spans per row; every section entity built in this class sets SPAN_SIZE 4, so each
        // one fills a whole row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(fragment.getContext(), 4));
        mAdapter = IndexAdapter.create(new ArrayList<>(), fragment);
        mRecyclerView.setAdapter(mAdapter);
        View headerView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.fragment_index_header, null);
        initView(headerView);
        // The header is attached while the list is still empty, and later clearing mAdapter's data
        // leaves it in place as the first row.
        mAdapter.setHeaderView(headerView);

        mRecyclerView.addOnScrollListener(this);

        // A pull-to-refresh turns off adapter load-more so no page request runs while the list is
        // rebuilt; initRecommendGoodsData turns it back on through loadMoreSetting once the first
        // page arrives.
        mRefreshLayout.setOnRefreshListener(refreshLayout1 -> {
            mIsLoadMore = false;
            mAdapter.setOnLoadMoreListener(null, mRecyclerView);
            showData();
        });

        //加载更多配置
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true); //是否启用越界回弹
        refreshLayout.setEnableOverScrollDrag(true); //是否启用越界拖动（仿苹果效果）
        // 初始化分页数据
        mPagingBean = new PagingBean();
    }

    public static RefreshHandler create(LatteFragment fragment,
                                        SmartRefreshLayout swipeRefreshLayout,
                                        RecyclerView recyclerView) {
        return new RefreshHandler(fragment, swipeRefreshLayout, recyclerView);
    }

    /**
     * Must run before any request is sent, since the response callbacks write into the views and
     * adapters bound here.
     */
    private void initView(View headerView) {
        mIvHeaderBg = headerView.findViewById(R.id.iv_header_bg);
        mTvAllSort = headerView.findViewById(R.id.tv_all_sort);
        mSortRecyclerView = headerView.findViewById(R.id.sort_recyclerView);
        mBannerViewPager = headerView.findViewById(R.id.banner_viewPager);
        mIvHeaderActivityBg = headerView.findViewById(R.id.iv_header_activity_bg);
        mIvHeaderActivityColor = headerView.findViewById(R.id.iv_header_activity_color);
        mHeaderRecyclerView = headerView.findViewById(R.id.header_recyclerView);


        mHeaderRecyclerView.setLayoutManager(new GridLayoutManager(mFragment.getContext(), 4));
        mHeaderIndexAdapter = IndexAdapter.create(new ArrayList<>(), mFragment);
        mHeaderRecyclerView.setAdapter(mHeaderIndexAdapter);

        mSortRecyclerView.setLayoutManager(new LinearLayoutManager(mFragment.getContext(), RecyclerView.HORIZONTAL, false));
        mIndexHeaderSortAdapter = new IndexHeaderSortAdapter(new ArrayList<>());
        mSortRecyclerView.setAdapter(mIndexHeaderSortAdapter);
        // Opens the full category screen and logs an analytics event.
        mTvAllSort.setOnClickListener(v -> {
            mFragment.openActivity(SortActivity.class);
            UMengUtils.onEvent(Latte.getApplicationContext(), "home_goods_sort");
        });

        mBannerViewPager
                .setAutoPlay(true)//自动播放
                .setScrollDuration(800)//滚动时长
                .setInterval(5000) //间隔
                .setRevealWidth(0)//设置左右预留宽度
                .setPageMargin(ConvertUtils.dp2px(10))//设置页面间距
                .setIndicatorSlideMode(0) // 设置指示器滑动模式
                .setIndicatorVisibility(0)//设置指示器是否可见
                .setIndicatorGravity(2) // 设置指示器位置
                .setIndicatorMargin(ConvertUtils.dp2px(25), 0, 0, 0)
                .setIndicatorView(new FigureIndicatorView(mFragment.getContext()))
                .setOrientation(0)
                .setAdapter(new IndexHeaderBannerAdapter())
                .setOnPageClickListener(position -> {
                    // The clicked position indexes the banner's current data, so the ad handled is
                    // the one shown on that page.
                    ADClickUtil.onClick(mBannerViewPager.getData().get(position), mFragment.getCurrentActivity());
                    UMengUtils.onEvent(Latte.getApplicationContext(), "home_banner");
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);

                        // A page change can arrive before any ads are set, and get(position) would
                        // fail on an empty list.
                        if (mBannerViewPager.getData().size() == 0) {
                            return;
                        }

                        //设置头部背景色
                        String backgroundColorStr = mBannerViewPager.getData().get(position).backgroundColor;
                        // Any empty colour string, or one that Color.parseColor rejects, falls
                        // back to the default colour. The resolved value is kept in mCurrentColor
                        // for onScrolled to report later.
                        int backgroundColor = mDefaultColor;
                        if (StringUtils.isEmpty(backgroundColorStr)) {
                            backgroundColor = mDefaultColor;
                        } else {
                            try {
                                backgroundColor = Color.parseColor(backgroundColorStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                backgroundColor = mDefaultColor;
                            }
                        }

                        mCurrentColor = backgroundColor;
                        mIvHeaderBg.getHelper().setBackgroundColorNormal(backgroundColor);

                        if (mOnBannerPageChangeListener != null) {
                            mOnBannerPageChangeListener.onBannerPageSelected(position, backgroundColor);
                        }
                    }
                })
                .create();
    }

    /**
     * The three requests run in parallel with no fixed order. The refresh animation is ended by
     * the recommended-goods step or by any of several error handlers.
     */
    public void showData() {

        //首页数据
        initTemplateConfig();

        //首页头部分类
        initHeaderSort();

        //首页顶部轮播图
        initBanner();
    }

    /**
     * On error the strip keeps whatever data it already had.
     */
    private void initHeaderSort() {
        RxHttp.get("/blade-goods/goodscategory/frontend/one-level")
                .asResponseList(IndexHeaderSortBean.class)
                .as(RxLife.asOnMain(mFragment))
                .subscribe(sortBeans -> {
                    mIndexHeaderSortAdapter.setNewData(sortBeans);
                }, throwable -> {

                });
    }

    /**
     * Loads the ads for location 1 into the top banner and sizes the banner to a 355:146
     * width-to-height ratio.
     */
    private void initBanner() {

        RxHttp.get("/blade-operate/api/appAdvertising")
                .add("isAdvertisingLocation", 1)
                .asResponseList(ADBean.class)
                .as(RxLife.asOnMain(mFragment))
                .subscribe(adSortBeanList -> {

                    //根据比例动态设置banner高度
                    ViewGroup.LayoutParams layoutParams = mBannerViewPager.getLayoutParams();
                    int bannerWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20);
                    // Integer maths, for example a 1080 px screen at density 3 gives width 1080 -
                    // 60 = 1020 and height 146 * 1020 / 355 = 419.
                    layoutParams.height = 146 * bannerWidth / 355;

                    mBannerViewPager.refreshData(adSortBeanList);

                }, throwable -> {
                    // Only the error path ends the refresh here, because the banner is not part of
                    // the sequential chain.
                    mRefreshLayout.finishRefresh();
                });
    }

    /**
     * 开始首页礼数据
     */
    private void initTemplateConfig() {
        //首页模板配置
        RxHttp.get("/blade-operate/api/apphomeicon/appHomeConfigList")
                .asResponseList(HomeConfigBean.class)
                .as(RxLife.asOnMain(mFragment))
                .subscribe(configList -> {

                    // Both adapters are emptied before the sections are rebuilt, so a repeated
                    // refresh never stacks duplicate rows.
                    mHeaderIndexAdapter.getData().clear();
                    mAdapter.getData().clear();
                    mHeaderIndexAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();

                    mConfigList = configList;
                    // With no sections the chain jumps straight to daily specials, so
                    // loadBackground is not called on this path.
                    if (mConfigList != null && mConfigList.size() > 0) {
                        loadTemplateData(mConfigList.get(0), 0);
                    } else {
                        initDailySpecials();
                    }
                }, throwable -> {
                    // A failed config request still clears old rows and continues with the lower
                    // list, without loading any header sections.
                    mRefreshLayout.finishRefresh();
                    mHeaderIndexAdapter.getData().clear();
                    mAdapter.getData().clear();
                    mHeaderIndexAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    initDailySpecials();
                });
    }

    /**
     * The header backdrop takes the image if a pic URL is set, else the given colour, else the
     * common background colour. The same common colour is used when the request fails.
     */
    private void loadBackground() {
        RxHttp.get("/blade-operate/api/apphomeicon/appHomeBackground")
                .asResponse(HomeBackgroundBean.class)
                .as(RxLife.asOnMain(mFragment))
                .subscribe(backgroundBean -> {

                    //设置背景
                    if (!StringUtils.isEmpty(backgroundBean.pic)) {
                        mIvHeaderActivityColor.setVisibility(View.GONE);
                        mIvHeaderActivityBg.setVisibility(View.VISIBLE);
                        LatteImageLoader.loadImage(backgroundBean.pic, mIvHeaderActivityBg);
                    } else if (!StringUtils.isEmpty(backgroundBean.backgroundColor)) {
                        mIvHeaderActivityBg.setVisibility(View.GONE);
                        mIvHeaderActivityColor.setVisibility(View.VISIBLE);
                        mIvHeaderActivityColor.setBackgroundColor(Color.parseColor(backgroundBean.backgroundColor));
                    } else {
                        mIvHeaderActivityBg.setVisibility(View.GONE);
                        mIvHeaderActivityColor.setVisibility(View.VISIBLE);
                        mIvHeaderActivityColor.setBackgroundColor(ColorUtils.getColor(R.color.commonBackground));
                    }
                }, throwable -> {
                    mIvHeaderActivityBg.setVisibility(View.GONE);
                    mIvHeaderActivityColor.setVisibility(View.VISIBLE);
                    mIvHeaderActivityColor.setBackgroundColor(ColorUtils.getColor(R.color.commonBackground));
                });
    }

    /**
     * 0普通 1秒杀区 2广告 3分类
     */
    private void loadTemplateData(HomeConfigBean config, int position) {
        // Each config step hands off to the next through doFinally, which runs on success and on
        // error alike, so one failed section never stops the chain. Type 1 loads nothing here and
        // moves straight on. An isActivity value other than 0 to 3 also loads nothing and
        // moves straight on.
        switch (config.isActivity) {
            case 1://秒杀区
                loadNextTemplateData(position);
                break;
            case 0://普通
                // A normal section fetches its goods by the config's refTypeId and adds a row only
                // when the list is not empty.
                RxHttp.postForm("/blade-operate/api/recommended/frontend/recommendedTypeRelayById")
                        .add("recommendedTypeId", config.refTypeId)
                        .asResponseList(HomeGoodsTemplateBean.class)
                        .doFinally(() -> {
                            loadNextTemplateData(position);
                        })
                        .as(RxLife.asOnMain(mFragment))
                        .subscribe(goodsTemplateBeanList -> {
                            if (goodsTemplateBeanList != null && goodsTemplateBeanList.size() > 0) {
                                showGoodsTemplateData(config, goodsTemplateBeanList);
                            }
                        }, throwable -> {
                            // Ends the refresh animation early, while doFinally still moves the
                            // chain on to the next section.
                            mRefreshLayout.finishRefresh();
                        });

                break;
            case 2://广告
                // An ad section uses the same endpoint as the top banner but with the config's
                // refTypeId as the location instead of 1.
                RxHttp.get("/blade-operate/api/appAdvertising")
                        .add("isAdvertisingLocation", config.refTypeId)
                        .asResponseList(ADBean.class)
                        .doFinally(() -> {
                            loadNextTemplateData(position);
                        })
                        .as(RxLife.asOnMain(mFragment))
                        .subscribe(adBeans -> {
                            if (adBeans != null && adBeans.size() > 0) {
                                showADTemplateData(config, adBeans);
                            }
                        }, throwable -> {
                            mRefreshLayout.finishRefresh();
                        });
                break;
            case 3://分类
                // A category section loads the icon list without using refTypeId and adds it as a
                // type 25 row.
                RxHttp.get("/blade-operate/api/apphomeicon/apphomeList")
                        .asResponseList(IndexCategoryBean.class)
                        .doFinally(() -> {
                            loadNextTemplateData(position);
                        })
                        .as(RxLife.asOnMain(mFragment))
                        .subscribe(categoryBeans -> {
                            if (categoryBeans != null && categoryBeans.size() > 0) {
                                MultipleItemEntity entity = MultipleItemEntity.builder()
                                        .setItemType(25)
                                        .setField(MultipleFields.SPAN_SIZE, 4)
                                        .setField(MultipleFields.ITEM_CONFIG, config)
                                        .setField(MultipleFields.LIST, categoryBeans) //设置数据
                                        .build();
                                mHeaderIndexAdapter.addData(entity); //设置数据
                            }
                        }, throwable -> {
                            mRefreshLayout.finishRefresh();
                        });
                break;
            default:
                loadNextTemplateData(position);
                break;

        }
    }

    /**
     * Walks the sections in order. For example, with three configs the positions go 0, 1, 2, and
     * then position 3 is not less than 3, so the background and daily specials load. The list is
     * non-empty here because the chain starts only when it has at least one entry.
     */
    private void loadNextTemplateData(int position) {
        position++;
        if (position < mConfigList.size()) {
            loadTemplateData(mConfigList.get(position), position);
        } else {
            loadBackground();
            //秒杀
            initDailySpecials();
        }
    }

    /**
     * listType 1 maps to row type 23 and 2 to row type 24; any other value leaves -1 and no row is
     * added.
     */
    private void showGoodsTemplateData(HomeConfigBean config, List<HomeGoodsTemplateBean> goodsTemplateBeanList) {
        int itemType = -1;
        switch (config.listType) {
            case 1://横向
                itemType = 23;
                break;
            case 2://竖向：列表
                itemType = 24;
                // A vertical list of more than two goods with viewMore off gets an extra bean with
                // itemType 1 appended to the response list itself. For example, three goods become
                // four entries.
                if (goodsTemplateBeanList.size() > 2) {
                    if (!config.viewMore) {
                        HomeGoodsTemplateBean homeADBean = new HomeGoodsTemplateBean();
                        homeADBean.itemType = 1;
                        goodsTemplateBeanList.add(homeADBean);
                    }
                }
                break;
        }

        if (itemType != -1) {
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(itemType)
                    .setField(MultipleFields.SPAN_SIZE, 4)
                    .setField(MultipleFields.ITEM_CONFIG, config)
                    .setField(MultipleFields.LIST, goodsTemplateBeanList) //设置数据
                    .build();
            mHeaderIndexAdapter.addData(entity); //设置数据
        }
    }

    /**
     * Each column layout has a minimum ad count: listType 1 needs 1, 2 needs 2, 3 needs 3, 4 needs
     * 5 and 5 needs 4. Any other listType leaves isShouldAdd false.
     */
    private void showADTemplateData(HomeConfigBean config, List<ADBean> adBeans) {
        int itemType = 18;
        boolean isShouldAdd = false;
        switch (config.listType) {
            case 1: //一列
                itemType = 18;
                isShouldAdd = adBeans.size() < 1 ? false : true;
                break;
            case 2: //二列
                itemType = 19;
                isShouldAdd = adBeans.size() < 2 ? false : true;
                break;
            case 3: //三列
                itemType = 20;
                isShouldAdd = adBeans.size() < 3 ? false : true;
                break;
            case 4:
                itemType = 21;
                isShouldAdd = adBeans.size() < 5 ? false : true;
                break;
            case 5:
                itemType = 22;
                isShouldAdd = adBeans.size() < 4 ? false : true;
                break;
        }

        // For example, listType 4 with only four ads adds nothing, because the check needs five.
        if (isShouldAdd) {
            MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(itemType)
                    .setField(MultipleFields.SPAN_SIZE, 4)
                    .setField(MultipleFields.ITEM_CONFIG, config)
                    .setField(MultipleFields.LIST, adBeans) //设置数据
                    .build();
            mHeaderIndexAdapter.addData(entity); //设置数据
        }
    }

    /**
     * Adds a title row of type 13 followed by one type 14 row per special to the main list, then
     * always calls initVideo.
     */
    private void initDailySpecials() {
        RxHttp.postForm("/blade-operate/api/activityLimitedBuyApi/frontend/dailySpecials")
                .asResponseList(IndexDailySpecialsBean.class)
                .doFinally(() -> {
                    initVideo();
                })
                .as(RxLife.asOnMain(mFragment))
                .subscribe(indexDailySpecialsBeans -> {

                    if (indexDailySpecialsBeans != null && indexDailySpecialsBeans.size() > 0) {
                        //设置秒杀头部
                        MultipleItemEntity sortTitleEntity = MultipleItemEntity.builder()
                                .setItemType(13)
                                .setField(MultipleFields.SPAN_SIZE, 4)
                                .build();
                        // Rows are added to the backing list and then announced with one
                        // notifyDataSetChanged call, which also runs when the response is empty.
                        mAdapter.getData().add(sortTitleEntity);

                        for (IndexDailySpecialsBean bean : indexDailySpecialsBeans) {
                            MultipleItemEntity entity = MultipleItemEntity.builder()
                                    .setItemType(14)
                                    .setField(MultipleFields.SPAN_SIZE, 4)
                                    .setField(MultipleFields.ITEM_BEAN, bean)
                                    .build();

                            mAdapter.getData().add(entity);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }, throwable -> {
                    mRefreshLayout.finishRefresh();
                });
    }

    /**
     * Asks for one recommended, checked video (page 1, size 1) and parses the raw JSON itself with
     * fastjson.
     */
    private void initVideo() {
        RxHttp.postJson("/blade-goods/api/goodsvideoinfo/page?current=1&size=1")
                .add("isCheck", 1)
                .add("isRecommend", 1)
                .asString()
                .doFinally(() -> {
                    initCategoryAndGoods();
                })
                .as(RxLife.asOnMain(mFragment))
                .subscribe(s -> {
                    BaseBean<BasePagingBean<String>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<BasePagingBean<String>>>() {
                    });

                    if (baseBean != null) {
                        if (baseBean.isSuccess()) {

                            IndexVideoDataConverter indexVideoDataConverter = new IndexVideoDataConverter();
                            // The records stay as strings and are turned into list rows by the
                            // converter.
                            indexVideoDataConverter.setJsonData(baseBean.data.records);
                            ArrayList<MultipleItemEntity> entities = indexVideoDataConverter.convert();

                            mAdapter.getData().addAll(entities);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * Passes the raw response string to the converter and adds a type 8 title only when it yields
     * at least one row.
     */
    private void initCategoryAndGoods() {
        RxHttp.get("/blade-goods/goodscategory/frontend/categoryAndGoods")
                .asResponse(String.class)
                .doFinally(() -> {
                    initRecommendGoodsData();
                })
                .as(RxLife.asOnMain(mFragment))
                .subscribe(data -> {
                    IndexSortDataConverter converter = new IndexSortDataConverter();
                    List<MultipleItemEntity> entityList = converter.setJsonData(data).convert();

                    if (entityList.size() > 0) {
                        //设置分类头部
                        MultipleItemEntity sortTitleEntity = MultipleItemEntity.builder()
                                .setItemType(8)
                                .setField(MultipleFields.SPAN_SIZE, 4)
                                .build();
                        mAdapter.getData().add(sortTitleEntity);

                        mAdapter.getData().addAll(entityList);
                        mAdapter.notifyDataSetChanged();
                    }
                }, throwable -> {
                    mRefreshLayout.finishRefresh();
                });
    }

    private void initRecommendGoodsData() {

        // Only a refresh restarts from the first page and zeroes the row count; a load-more keeps
        // both.
        if (!mIsLoadMore) {
            mPagingBean.resetCurrentPage();
            mBottomGoodsNum = 0;
        }
        RxHttp.postForm("/blade-operate/recommended/frontend/listPageAddAdvertising")
                .add("refMemberId", LatteCache.getUserId(), LatteCache.isLogin())
                .add("refRecommendedTypeId", 4)//推荐类型
                .add("current", mPagingBean.getCurrentPage())
                .asString()
                .as(RxLife.asOnMain(mFragment))
                .subscribe(s -> {
                    BaseBean<BasePagingBean<String>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<BasePagingBean<String>>>() {
                    });

                    if (baseBean != null) {
                        if (baseBean.isSuccess()) {
                            // The server's current page overwrites the local cursor before
                            // addPageIndex moves it on for the next request.
                            mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                            List<MultipleItemEntity> goodsList = new IndexRecommendGoodsConverter()
                                    .setJsonData(baseBean.data.records)
                                    .convert();

                            // The "guess you like" title of type 17 and setFlagFirst(false) are
                            // applied only on the first page, so load-more pages append goods
                            // alone.
                            if (!mIsLoadMore) {
                                //设置猜你喜欢头部
                                MultipleItemEntity sortTitleEntity = MultipleItemEntity.builder()
                                        .setItemType(17)
                                        .setField(MultipleFields.SPAN_SIZE, 4)
                                        .build();
                                mAdapter.getData().add(sortTitleEntity);
                                mAdapter.setFlagFirst(false);
                            }

                            mAdapter.addData(goodsList);
                            // For example, pages of 10 rows bring the count to 10, then 20.
                            // isNoMoreData then compares against the server total to pick
                            // loadMoreEnd or loadMoreComplete.
                            mBottomGoodsNum = mBottomGoodsNum + goodsList.size();
                            mPagingBean.setCurrentCount(mBottomGoodsNum);
                            mPagingBean.addPageIndex();

                            // The first page ends the pull-to-refresh and turns adapter load-more
                            // on.
                            if (!mIsLoadMore) {
                                //结束下拉
                                mRefreshLayout.finishRefresh();
                                //设置上拉加载更多
                                loadMoreSetting();
                            }

                            if (mPagingBean.isNoMoreData()) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else if (!mIsLoadMore) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }

                }, throwable -> {
                    if (!mIsLoadMore) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mAdapter.loadMoreFail();
                    }
                });
    }

    /**
     * Installs the custom footer and a listener that flags a load-more pass before requesting the
     * next page; the pre-load number of 4 starts loading before the last row is reached.
     */
    private void loadMoreSetting() {

        //开启上拉加载
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        mAdapter.setPreLoadNumber(4);
        //上拉加载监听
        mAdapter.setOnLoadMoreListener(() -> {
            mIsLoadMore = true;
            initRecommendGoodsData(); //刷新数据
        }, mRecyclerView);
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // AbsListView's SCROLL_STATE_IDLE and RecyclerView's SCROLL_STATE_IDLE are both 0, so this
        // check matches RecyclerView's idle state.
        if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //恢复图片加载
            LatteImageLoader.resume();
        } else {
            //暂停图片加载。快速滑动时防止图片加载卡顿
            LatteImageLoader.pause();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // canScrollVertically(-1) is false only when nothing is left above, meaning the list is at
        // its top. This runs on every scroll event, so the listener gets frequent repeated calls.
        if (!recyclerView.canScrollVertically(-1)){
            LogUtils.eTag("onScrolled", "首页滑动到顶部了");

            if (mOnBannerPageChangeListener != null) {
                mOnBannerPageChangeListener.recyclerViewOnScrolled(true, mCurrentColor);
            }
        } else {
            if (mOnBannerPageChangeListener != null) {
                // Away from the top the default colour is reported instead of the banner colour.
                mOnBannerPageChangeListener.recyclerViewOnScrolled(false, mDefaultColor);
            }
        }
    }
}
