/*
 * Shows the signed-in user's shopping cart and the recommended goods below it. A load runs as a
 * chain: the main cart request succeeds and starts the invalid-goods request, and that one starts
 * or skips the recommendation request and ends the pull-to-refresh animation. The two cart
 * adapters call back through ICartItemListener, so totals, counts, header views and the select-all
 * checkboxes are recomputed after each change. Two bottom bars share the screen: a normal bar
 * (select to pay) and an edit bar (select to collect or delete). An integer tag on the edit button
 * switches between them. In standalone mode (ALONE_SHOP_CART) there is a back button, and goods
 * from a sticky BuyAgainEvent can be pre-selected.
 */
package com.fentenor.ec.main.cart;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.core.ui.recycler.BaseDecoration;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.core.util.view.MyRecyclerView;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.event.RefreshGoodsDetailEvent;
import com.fentenor.ec.main.EcBottomFragment;
import com.fentenor.ec.main.cart.event.RefreshShopCartDataEvent;
import com.fentenor.ec.main.my.RecommendGoodsAdapter;
import com.fentenor.ec.main.my.RecommendGoodsWithAdDataConverter;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.event.BuyAgainEvent;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.utils.TTAdBannerController;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as the ICartItemListener of both the valid-goods adapter and the invalid-goods
 * adapter, so edits in either list end in onItemChange.
 */
public class ShopCartFragment extends BottomItemFragment implements ICartItemListener {

    /**
     * Bundle key under which newInstance stores the open mode and onCreate reads it back.
     */
    private static final String OPEN_MODE = "OPEN_MODE";

    /**
     * Held only in standalone mode. selectSpecifyGoods reads it on every main-list load and
     * nothing here clears it, so each reload marks the same SKUs again.
     */
    private BuyAgainEvent mBuyAgainEvent;

    /**
     * 购物车独立模式
     */
    public static final int ALONE_SHOP_CART = 1;

    /**
     * Stays 0 when there are no arguments. Any value other than ALONE_SHOP_CART is treated as the
     * cart being a tab inside EcBottomFragment.
     */
    private int mOpenMode;
    private ImageView mBtnBack;
    private TextView mTvTopLeftTitle;
    private TextView mTvTopCenterTitle;
    private TextView mTvTopEdit;
    private View mViewRed;
    private TextView mTvGoodsNum;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyRecyclerView mFooterRecyclerView;
    private RecommendGoodsAdapter mRecommendGoodsAdapter;

    private AppCompatImageView mIvSelectAll;
    private LinearLayoutCompat mLlSelectAll;
    private AppCompatTextView mTvTotalPrice;
    private RTextView mBtnToPay;
    private LinearLayoutCompat mLlBottom;
    private NestedScrollView mSvContent;
    private TextView mTvCartNum;

    private ShopCartAdapter mAdapter;
    /**
     * Cached from the adapter in onItemChange each time the list changes; not computed here.
     */
    private double mTotalPrice = 0;

    private LinearLayoutCompat mLlEditSelectAll;
    private AppCompatImageView mIvEditSelectAll;
    private RTextView mBtnEditCollect;
    private RTextView mBtnEditDelete;

    private LinearLayout mLlEditBottom;

    private FrameLayout mFlBottom;
    private View mHeaderView;

    private View mInvalidView;
    private MyRecyclerView mInvalidRecyclerView;
    private InvalidShopCartAdapter mInvalidShopCartAdapter;
    private FrameLayout mInvalidContent;
    private View mInvalidFooterView;
    private RTextView mTvClearAllInvalid;
    private TextView mTvSwitchState;

    private View mFooterView;

    /**
     * Paging state for the recommendation list only. It is reset on refresh and advanced after
     * each successful page.
     */
    private PagingBean mPagingBean;

    private TTAdBannerController mTTAdController;

    /**
     * 是否收起
     */
    private boolean mIsPackUp;

    /**
     * The mode is passed through arguments rather than a constructor so that it survives fragment
     * re-creation; onCreate reads it back.
     */
    public static ShopCartFragment newInstance(int openMode) {
        Bundle args = new Bundle();
        args.putInt(OPEN_MODE, openMode);

        ShopCartFragment fragment = new ShopCartFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // mOpenMode must be set before registering below, because registering delivers any
            // pending sticky BuyAgainEvent at once and that handler checks the mode.
            mOpenMode = arguments.getInt(OPEN_MODE);
        }
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the sticky buy-again event so a later cart instance does not pick up and
        // pre-select the same order goods again.
        EventBusUtil.removeStickyEvent(BuyAgainEvent.class);
        EventBusUtil.unregister(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBuyAgainEvent(BuyAgainEvent event) {
        // In tab mode the event is ignored, so pre-selection only happens in the standalone cart.
        if (mOpenMode == ALONE_SHOP_CART) {
            mBuyAgainEvent = event;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRefreshShopCartDataEvent(RefreshShopCartDataEvent event) {
        // Reloads without the pull-down flag, so recommendations are fetched only if none are
        // loaded yet, then leaves edit mode.
        initData(false);
        recoverStatus();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_shop_cart;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {

        View topBar = $(R.id.topBar);
        // Pushes the top bar below the status bar by that bar's cached height.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mBtnBack = $(R.id.btn_back);
        if (mOpenMode == ALONE_SHOP_CART) {
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnBack.setOnClickListener(v -> getCurrentActivity().finish());
        }
        mTvTopLeftTitle = $(R.id.tv_top_left_title);
        mTvTopCenterTitle = $(R.id.tv_top_center_title);
        mTvTopEdit = $(R.id.tv_top_edit);
        // Tag 0 means normal mode and 1 means edit mode; editCart and recoverStatus read and flip
        // it.
        mTvTopEdit.setTag(0);
        mViewRed = $(R.id.view_red);
        mTvGoodsNum = $(R.id.tv_goods_num);

        mRefreshLayout = $(R.id.refreshLayout);
        mRecyclerView = $(R.id.recyclerView);
        mIvSelectAll = $(R.id.iv_select_all);
        // Tag 0 means unchecked and 1 means checked; onClickSelectAll toggles on it and
        // selectAllStatus rewrites it from the data.
        mIvSelectAll.setTag(0);
        mTvTotalPrice = $(R.id.tv_total_price);
        mBtnToPay = $(R.id.btn_to_pay);
        mLlBottom = $(R.id.ll_bottom);

        mSvContent = $(R.id.sv_content);

        mTvCartNum = $(R.id.tv_cart_num);

        mIvEditSelectAll = $(R.id.iv_edit_select_all);
        mIvEditSelectAll.setTag(0);
        mBtnEditCollect = $(R.id.btn_edit_collect);
        mBtnEditDelete = $(R.id.btn_edit_delete);

        mLlEditBottom = $(R.id.ll_edit_bottom);

        mFlBottom = $(R.id.fl_bottom);

        mLlSelectAll = $(R.id.ll_select_all);
        mLlEditSelectAll = $(R.id.ll_edit_select_all);

        mTvTopEdit.setOnClickListener(v -> editCart());
        mLlSelectAll.setOnClickListener(v -> onClickSelectAll());
        mLlEditSelectAll.setOnClickListener(v -> onClickEditSelectAll());
        mBtnEditCollect.setOnClickListener(v -> collectSelectGoods());
        mBtnEditDelete.setOnClickListener(v -> deleteSelectGoods());
        mBtnToPay.setOnClickListener(v -> {
            toPay();

            UMengUtils.onEvent(getContext(), "cart_to_settlement");
        });

        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        // Pull-down runs the full chain with isPullDownRefresh true, so recommendations restart at
        // page one. Load-more only appends recommendation pages.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> initData(true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> initRecommendGoodsData(false));

        mPagingBean = new PagingBean();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(BaseDecoration.create(ContextCompat.getColor(getContext(), R.color.commonBackground), ConvertUtils.dp2px(10F)));
        // The adapter is given the fragment and also set as the listener, so selection changes
        // inside rows call back into this class.
        mAdapter = new ShopCartAdapter(new ArrayList<>(), this);
        mAdapter.setCartItemListener(this);
        mRecyclerView.setAdapter(mAdapter);

        // Inflated without a parent because ifNoFooterAdd later attaches it to mAdapter as a
        // footer.
        mInvalidView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shop_cart_invalid, null);
        mInvalidRecyclerView = mInvalidView.findViewById(R.id.recyclerView);
        mInvalidRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mInvalidShopCartAdapter = new InvalidShopCartAdapter(new ArrayList<>());
        mInvalidShopCartAdapter.setCartItemListener(this);
        mInvalidRecyclerView.setAdapter(mInvalidShopCartAdapter);

        mInvalidContent = mInvalidView.findViewById(R.id.fl_invalid_content);
        mInvalidFooterView = mInvalidView.findViewById(R.id.invalid_footer_view);
        mTvClearAllInvalid = mInvalidView.findViewById(R.id.tv_clear_all_invalid);
        mTvSwitchState = mInvalidView.findViewById(R.id.tv_switch_state);

        //推荐的商品
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_shop_cart_footer, null);
        mFooterRecyclerView = mFooterView.findViewById(R.id.footer_recyclerView);
        mFooterRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecommendGoodsAdapter = new RecommendGoodsAdapter(new ArrayList<>(), this);
        // Switches the shared recommendation adapter into its cart-page behaviour and sets its
        // item spacing.
        mRecommendGoodsAdapter.setUseInShopCart(true);
        mRecommendGoodsAdapter.setPaddingSpace(0, 0, 5.0F, 10.0F);
        mFooterRecyclerView.setAdapter(mRecommendGoodsAdapter);

        // Empty-cart view; setViewStatus(false) shows it and its button leads back to shopping.
        mHeaderView = $(R.id.headerView);
        RTextView btnToBuy = $(R.id.btn_to_buy);
        btnToBuy.setOnClickListener(v -> {
            UMengUtils.onEvent(getContext(), "cart_to_shopping");
            // Standalone mode closes the activity. Tab mode switches the parent to bottom tab 0,
            // shows that fragment, hides this one and recolours the tab bar.
            if (mOpenMode == ALONE_SHOP_CART) {
                getCurrentActivity().finish();
            } else {
                EcBottomFragment parentFragments = (EcBottomFragment) getParentFragments();
                if (parentFragments != null) {
                    parentFragments.setCurrentFragment(0);
                    BottomItemFragment targetFragment = (BottomItemFragment) parentFragments.getItemFragments().get(0);
                    parentFragments.getSupportDelegate().showHideFragment(targetFragment, this);
                    parentFragments.changeColor(0);
                }
            }
        });

        // Shows the item count in the title only after scrolling more than 40 px. It stays blank
        // while the left title is hidden (empty cart). onItemChange relies on a non-empty text
        // meaning the count is currently displayed.
        mSvContent.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (mTvTopLeftTitle.getVisibility() == View.GONE) {
                mTvCartNum.setText("");
                return;
            }
            if (scrollY > 40) {
                mTvCartNum.setText("（" + mAdapter.getData().size() + "）");
            } else {
                mTvCartNum.setText("");
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE. Image loading pauses during drags and
                // flings and resumes when the list settles.
                if (newState == 0) {
                    // 当不滚动时
                    LatteImageLoader.resume();
                } else {
                    LatteImageLoader.pause();
                }
            }
        });

        // Same pause/resume rule for the recommendation grid, so either list scrolling pauses the
        // shared image loader.
        mFooterRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == 0) {
                    // 当不滚动时
                    LatteImageLoader.resume();
                } else {
                    LatteImageLoader.pause();
                }
            }
        });

        mTvSwitchState.setOnClickListener((v) -> {
            // Collapsing fixes the invalid area at 175 dp. Expanding sizes it as 45 + (size - 1) *
            // 130 dp, where size includes the header item; for example 3 invalid goods give size 4
            // and 45 + 3 * 130 = 435 dp. With only the header (size 1) the height is left as it
            // was.
            if (!mIsPackUp) {
                //收起
                mInvalidContent.getLayoutParams().height = ConvertUtils.dp2px(175F);
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_shopcart_zhankai);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvSwitchState.setCompoundDrawables(null, null, drawable, null);
                mTvSwitchState.setText("展开");
                mIsPackUp = true;
            } else {
                //展开
                if (mInvalidShopCartAdapter.getData().size() > 1) {
                    mInvalidContent.getLayoutParams().height = ConvertUtils.dp2px(45 + ((mInvalidShopCartAdapter.getData().size() - 1) * 130));
                }
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_shopcart_shouqi);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTvSwitchState.setCompoundDrawables(null, null, drawable, null);
                mTvSwitchState.setText("收起");
                mIsPackUp = false;
            }
        });

        //删除失效的所有商品
        mTvClearAllInvalid.setOnClickListener((v) -> deleteInvalidGoods());
    }

    /**
     * Puts the invalid area into its collapsed 175 dp state with the matching icon and label.
     * Called on every invalid-goods load so the list always starts collapsed. Returns early when
     * detached, because getContext would then be null.
     */
    private void resetSWitchState() {
        if (!isAdded() || getContext() == null) {
            return;
        }
        mInvalidContent.getLayoutParams().height = ConvertUtils.dp2px(175F);
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_shopcart_zhankai);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvSwitchState.setCompoundDrawables(null, null, drawable, null);
        mTvSwitchState.setText("展开");
        mIsPackUp = true;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.eTag("onSupport", "购物车页面可见");
        initData(false);
        recoverStatus();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils.eTag("onSupport", "购物车页面不可见");
    }

    /**
     * Attaches the invalid-goods view and then the recommendation view as footers, in that order,
     * so invalid goods sit above recommendations. It is called from both the cart and the
     * recommendation success paths, and the count check keeps whichever runs second from adding
     * them twice.
     */
    private void ifNoFooterAdd(){
        if (mAdapter.getFooterLayoutCount() == 0) {
            mAdapter.addFooterView(mInvalidView);
            mAdapter.addFooterView(mFooterView);
        }
    }

    /**
     * When signed out, both lists are emptied, the empty header is shown and only recommendations
     * load. When signed in, it requests up to 100 entries with skuSaleStatus 0 and fills the main
     * list, then hands off to loadInvalidData. On success the refresh animation is ended further
     * down the chain, not here.
     */
    private void initData(boolean isPullDownRefresh) {
        if (!LatteCache.isLogin()) {
            setViewStatus(false);
            if (mAdapter != null && mAdapter.getData().size() > 0) {
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
            }
            if (mInvalidShopCartAdapter != null && mInvalidShopCartAdapter.getData().size() > 0) {
                mInvalidShopCartAdapter.getData().clear();
                mInvalidShopCartAdapter.notifyDataSetChanged();
                // The invalid view is hidden only if it had data; an already-empty invalid list
                // keeps its current visibility.
                mInvalidView.setVisibility(View.GONE);
            }
            initRecommendGoodsData(true);
            return;
        }

        RestClient.builder()
                .url("/blade-order/ordershopcart/page")
                .params("refMemberId", LatteCache.getUserId())
                .params("skuSaleStatus", 0)
                .params("size", 100)
                .success((response) -> {
                    BaseBean<BasePagingBean<String>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<String>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {

                        String jsonStr = baseBean.data.records;
                        ArrayList<MultipleItemEntity> list = new ShopCartDataConverter().setJsonData(jsonStr).convert();

                        // Marks buy-again SKUs as selected before the adapter receives the list,
                        // so they show checked on first draw.
                        list = selectSpecifyGoods(list);

                        mAdapter.setNewData(list);
                        // Runs after setNewData so the select-all icon reflects pre-selected
                        // items. onItemChange then updates the price, count and header views.
                        selectAllStatus();
                        onItemChange();

                        ifNoFooterAdd();

                        loadInvalidData(isPullDownRefresh);
                    }
                })
                .error((code, code1, msg) -> {
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showError(getContext(), msg);
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showCenterShort(getString(R.string.toast_failure));

                    }
                })
                .build()
                .get();
    }

    /**
     * Uses the same endpoint with skuSaleStatus 1 to fill the invalid list. A non-empty result
     * gets a header item prepended, so the adapter holds count + 1 entries. onItemChange and
     * deleteInvalidGoods both rely on index 0 being that header.
     */
    private void loadInvalidData(boolean isPullDownRefresh) {
        RestClient.builder()
                .url("/blade-order/ordershopcart/page")
                .params("refMemberId", LatteCache.getUserId())
                .params("skuSaleStatus", 1)
                .params("size", 100)
                .success((response -> {
                    BaseBean<BasePagingBean<String>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<String>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        String jsonStr = baseBean.data.records;
                        ArrayList<MultipleItemEntity> list = new ShopCartDataConverter().setJsonData(jsonStr).convert();

                        if (list != null && list.size() > 0) {

                            mInvalidView.setVisibility(View.VISIBLE);
                            mInvalidFooterView.setVisibility(View.VISIBLE);

                            List<MultipleItemEntity> invalidList = new ArrayList<>();
                            invalidList.add(getInvalidHeaderItem(list));
                            invalidList.addAll(list);

                            resetSWitchState();
                            mInvalidShopCartAdapter.setNewData(invalidList);
                        } else {
                            mInvalidView.setVisibility(View.GONE);
                            mInvalidShopCartAdapter.setNewData(new ArrayList<>());
                        }

                        // The main list may now be empty while invalid goods exist; onItemChange
                        // picks the header layout for that case.
                        onItemChange();

                        // After a pull-down, recommendations restart from page one and that
                        // request ends the refresh. Otherwise they load only if none exist yet,
                        // and the refresh ends here.
                        if (isPullDownRefresh) {
                            initRecommendGoodsData(true);
                        } else {
                            if (mRecommendGoodsAdapter.getData().size() == 0) {
                                initRecommendGoodsData(true);
                            }
                            mRefreshLayout.finishRefresh();
                        }
                    }
                }))
                .error((code, code1, msg) -> {
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showError(getContext(), msg);
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        LatteToast.showCenterShort(getString(R.string.toast_failure));
                    }
                })
                .build()
                .get();
    }

    /**
     * Item type 111 marks the invalid-list header row; COUNT carries the number of invalid goods,
     * or 0 for a null list.
     */
    private MultipleItemEntity getInvalidHeaderItem(List<MultipleItemEntity> list) {
        return MultipleItemEntity.builder()
                .setItemType(111)
                .setField(MultipleFields.COUNT, list == null ? 0 : list.size())
                .build();
    }

    /**
     * For each SKU in the buy-again order, marks the first cart entry with the same SKU code,
     * inventory above 0 and SALE_STATUS 2 as selected. It changes the entities in place and
     * returns the same list. Example: the order has SKU A and the cart holds A with inventory 0,
     * then A with inventory 3 and status 2; only the second is selected. Entries that do not match
     * keep their existing flags.
     */
    private ArrayList<MultipleItemEntity> selectSpecifyGoods(ArrayList<MultipleItemEntity> list) {

        if (mBuyAgainEvent == null) return list;

        List<MyOrderBean.OrderDetailVOListBean> goodsList = mBuyAgainEvent.list;

        if (goodsList == null || goodsList.size() == 0) return list;

        for (MyOrderBean.OrderDetailVOListBean dtl : goodsList) {
            String refSkuCode = dtl.refSkuCode;

            for (MultipleItemEntity bean : list) {
                String skuCode = bean.getField(MultipleFields.SKU_CODE);
                int inventory = bean.getField(MultipleFields.INVENTORY);
                int saleStatus = bean.getField(MultipleFields.SALE_STATUS);
                boolean isBuyAgain = refSkuCode.equals(skuCode) && inventory > 0 && saleStatus == 2;
                if (isBuyAgain) {
                    bean.setField(MultipleFields.IS_SELECTED, true);
                    // Stops at the first match, so a SKU listed once in the order selects at most
                    // one cart entry.
                    break;
                }
            }
        }
        return list;
    }

    /**
     * true shows the left title, goods count, edit button and bottom bar, and hides the empty-cart
     * header. false does the reverse, with a centred title.
     */
    private void setViewStatus(boolean isHasGoodsData) {
        if (isHasGoodsData) {
            mTvTopLeftTitle.setVisibility(View.VISIBLE);
            mTvTopCenterTitle.setVisibility(View.GONE);
            mViewRed.setVisibility(View.VISIBLE);
            mTvGoodsNum.setVisibility(View.VISIBLE);
            mTvTopEdit.setVisibility(View.VISIBLE);
            mFlBottom.setVisibility(View.VISIBLE);
            mHeaderView.setVisibility(View.GONE);
        } else {
            mTvTopLeftTitle.setVisibility(View.GONE);
            mTvTopCenterTitle.setVisibility(View.VISIBLE);
            mViewRed.setVisibility(View.GONE);
            mTvGoodsNum.setVisibility(View.GONE);
            mTvTopEdit.setVisibility(View.GONE);
            mFlBottom.setVisibility(View.GONE);
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 恢复状态
     */
    private void recoverStatus() {
        int tag = (int) mTvTopEdit.getTag();
        if (tag == 1) {
            mTvTopEdit.setText("编辑");
            mLlBottom.setVisibility(View.VISIBLE);
            mLlEditBottom.setVisibility(View.GONE);
            mTvTopEdit.setTag(0);
            mAdapter.setIsEditStatus(false);
            editSelectAllStatus();
        }
    }

    /**
     * Toggles between normal and edit mode through the tag. Leaving edit mode also resyncs the
     * edit select-all icon with the adapter's current edit selections.
     */
    private void editCart() {
        if (mAdapter == null) {
            return;
        }

        int tag = (int) mTvTopEdit.getTag();
        if (tag == 0) {
            mTvTopEdit.setText("完成");
            mLlBottom.setVisibility(View.GONE);
            mLlEditBottom.setVisibility(View.VISIBLE);
            mTvTopEdit.setTag(1);
            mAdapter.setIsEditStatus(true);
        } else if (tag == 1) {
            mTvTopEdit.setText("编辑");
            mLlBottom.setVisibility(View.VISIBLE);
            mLlEditBottom.setVisibility(View.GONE);
            mTvTopEdit.setTag(0);
            mAdapter.setIsEditStatus(false);
            editSelectAllStatus();
        }
    }

    @Override
    public void onItemChange() {

        List<MultipleItemEntity> data = mAdapter.getData();
        List<MultipleItemEntity> invalidData = mInvalidShopCartAdapter.getData();

        if (invalidData != null) {
            if (invalidData.size() <= 1) {
                mInvalidShopCartAdapter.getData().clear();
                mInvalidShopCartAdapter.notifyDataSetChanged();
                mInvalidView.setVisibility(View.GONE);
            } else {
                if (invalidData.size() == 2) {
                    mTvSwitchState.setVisibility(View.GONE);
                } else {
                    mTvSwitchState.setVisibility(View.VISIBLE);
                }
                if (!mIsPackUp) {
                    mInvalidContent.getLayoutParams().height = ConvertUtils.dp2px(45 + ((invalidData.size() - 1) * 130));
                }
            }
        }

        if (data != null && data.size() > 0) {
            setViewStatus(true);
        } else {
            //判断无效商品
            if (invalidData != null && invalidData.size() > 0) {
                mTvTopLeftTitle.setVisibility(View.GONE);
                mTvTopCenterTitle.setVisibility(View.VISIBLE);
                mViewRed.setVisibility(View.VISIBLE);
                mTvGoodsNum.setVisibility(View.GONE);
                mTvTopEdit.setVisibility(View.GONE);
                mFlBottom.setVisibility(View.GONE);
                mHeaderView.setVisibility(View.GONE);
            } else {
                setViewStatus(false);
            }
        }
        // The adapter computes the total from its own data; this method only displays it with the
        // currency sign.
        mTotalPrice = mAdapter.getTotalPrice();

        mTvTotalPrice.setText(PriceUtils.formatPriceWithSign(mTotalPrice));
        mTvGoodsNum.setText("共" + mAdapter.getData().size() + "件宝贝");

        // Updates the title count only when the scroll listener is currently showing it, so a
        // shrinking list changes the number without revealing it early.
        if (!StringUtils.isEmpty(mTvCartNum.getText().toString().trim())) {
            mTvCartNum.setText("（" + mAdapter.getData().size() + "）");
        }
    }

    /**
     * Any entry whose IS_SELECTED is false sets the icon to unchecked (tag 0) and returns. Only
     * when every entry is selected does it become checked (tag 1). An empty list leaves the icon
     * unchanged. The cast requires each entry to carry the field.
     */
    @Override
    public void selectAllStatus() {
        //判断是否全选
        List<MultipleItemEntity> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            for (MultipleItemEntity entity : data) {
                if (!(boolean) entity.getField(MultipleFields.IS_SELECTED)) {
                    mIvSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
                    mIvSelectAll.setTag(0);
                    return;
                }
            }
            mIvSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
            mIvSelectAll.setTag(1);
        }
    }

    /**
     * Same rule as selectAllStatus, but over IS_EDIT_SELECTED and the edit-bar icon.
     */
    @Override
    public void editSelectAllStatus() {
        List<MultipleItemEntity> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            for (MultipleItemEntity entity : data) {
                if (!(boolean) entity.getField(MultipleFields.IS_EDIT_SELECTED)) {
                    mIvEditSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
                    mIvEditSelectAll.setTag(0);
                    return;
                }
            }
            mIvEditSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
            mIvEditSelectAll.setTag(1);
        }
    }


    /**
     * Builds a body of the form {"favorites":[{"refMemberId":..,"refGoodsId":..,"refSkuCode":..},
     * ...]}, with one object per entity in list order.
     */
    private String getCollectJsonStr(List<MultipleItemEntity> data) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (MultipleItemEntity entity : data) {
            JSONObject itemJson = new JSONObject();
            itemJson.put("refMemberId", LatteCache.getUserId());
            itemJson.put("refGoodsId", entity.getField(MultipleFields.GOODS_ID));
            itemJson.put("refSkuCode", entity.getField(MultipleFields.SKU_CODE));
            jsonArray.add(itemJson);
        }
        jsonObject.put("favorites", jsonArray);
        return jsonObject.toJSONString();
    }

    /**
     * Sends the edit-selected goods to favorites and warns when none are selected. The cart list
     * is not changed, and the server's message is shown whenever the response parses.
     */
    private void collectSelectGoods() {
        List<MultipleItemEntity> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            List<MultipleItemEntity> selectedList = new ArrayList<>();
            for (MultipleItemEntity entity : data) {
                if ((boolean) entity.getField(MultipleFields.IS_EDIT_SELECTED)) {
                    selectedList.add(entity);
                }
            }

            if (selectedList.size() == 0) {
                LatteToast.showWarn(getCurrentActivity(), "请选择需要收藏的商品");
                return;
            }

            // The JSON is built twice, once for the log line and once for the request body.
            LogUtils.d("收藏的商品参数：" + getCollectJsonStr(selectedList));
            RestClient.builder()
                    .url("/blade-member/favorites/submitList")
                    .raw(getCollectJsonStr(selectedList))
                    .loader(getContext())
                    .success((response) -> {

                        BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });

                        if (baseBean != null && isAdded()) {
                            LatteToast.showSuccessful(getCurrentActivity(), baseBean.msg);
                        }
                    })
                    .error((code, code1, msg) -> {
                        if (isAdded()) {
                            LatteToast.showError(getContext(), msg);
                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * After confirmation, sends the edit-selected cart ids to the remove endpoint. On success it
     * drops those entities locally instead of reloading, recomputes the views, and posts
     * RefreshGoodsDetailEvent so goods detail screens refresh.
     */
    private void deleteSelectGoods() {
        List<MultipleItemEntity> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            List<MultipleItemEntity> selectedList = new ArrayList<>();
            for (MultipleItemEntity entity : data) {
                if ((boolean) entity.getField(MultipleFields.IS_EDIT_SELECTED)) {
                    selectedList.add(entity);
                }
            }

            if (selectedList.size() == 0) {
                LatteToast.showWarn(getCurrentActivity(), "请选择需要删除的商品");
                return;
            }

            DialogUtils.getInstance().showCommonDialog(getFragmentManager(), getCurrentActivity(), "温馨提示", "确定要删除选中的商品吗？", () -> {
                RestClient.builder()
                        .params("ids", getDeleteParam(selectedList))
                        .url("/blade-order/ordershopcart/remove")
                        .loader(getContext())
                        .success((response) -> {
                            BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                            });
                            if (baseBean != null && baseBean.isSuccess()) {
                                // removeAll matches the same entity objects collected above, so
                                // this works only while the adapter still holds those instances.
                                mAdapter.getData().removeAll(selectedList);
                                mAdapter.notifyDataSetChanged();
                                onItemChange();

                                if (isAdded()) {
                                    LatteToast.showSuccessful(getCurrentActivity(), baseBean.msg);
                                }

                                EventBusUtil.post(new RefreshGoodsDetailEvent());
                            }
                        })
                        .error((code, code1, msg) -> {
                            if (isAdded()) {
                                LatteToast.showError(getContext(), msg);
                            }
                        })
                        .build()
                        .post();
            });
        }
    }


    /**
     * Collects every invalid entry from index 1, skipping the header at index 0; for size 4 that
     * is indexes 1 to 3. After a successful delete the list is emptied, and onItemChange then
     * hides the invalid area because its size is 0.
     */
    private void deleteInvalidGoods() {
        int size = mInvalidShopCartAdapter.getData().size();
        List<MultipleItemEntity> list = new ArrayList<>();
        for (int i = 1; i < size; i++) {
            list.add(mInvalidShopCartAdapter.getData().get(i));
        }

        DialogUtils.getInstance().showCommonDialog(getFragmentManager(), getCurrentActivity(), "温馨提示", "确定要删除全部失效商品吗？", () -> {
            RestClient.builder()
                    .params("ids", getDeleteParam(list))
                    .url("/blade-order/ordershopcart/remove")
                    .loader(getContext())
                    .success((response) -> {
                        BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });
                        if (baseBean != null && baseBean.isSuccess()) {
                            mInvalidShopCartAdapter.getData().clear();
                            mInvalidShopCartAdapter.notifyDataSetChanged();
                            onItemChange();

                            if (isAdded()) {
                                LatteToast.showSuccessful(getContext(), baseBean.msg);
                            }
                        }
                    })
                    .error((code, code1, msg) -> {
                        if (isAdded()) {
                            LatteToast.showError(getContext(), msg);
                        }
                    })
                    .build()
                    .post();
        });
    }

    /**
     * Joins SHOP_CART_ID values with commas in list order: ids 12, 34 and 56 give "12,34,56", one
     * id gives "12" and an empty or null list gives "". The cast requires each id to be stored as
     * a Long.
     */
    private String getDeleteParam(List<MultipleItemEntity> selectedList) {
        if (selectedList == null || selectedList.size() == 0) {
            return "";
        }

        if (selectedList.size() == 1) {
            return String.valueOf((long) selectedList.get(0).getField(MultipleFields.SHOP_CART_ID));
        } else {
            StringBuffer shopCartIds = new StringBuffer();
            for (int i = 0; i < selectedList.size(); i++) {
                shopCartIds.append((long) selectedList.get(i).getField(MultipleFields.SHOP_CART_ID));
                if (i < selectedList.size() - 1) {
                    shopCartIds.append(",");
                }
            }
            return shopCartIds.toString();
        }
    }


    /**
     * Flips the tag, sets the icon, and tells the adapter to select or clear every item; the
     * adapter's callbacks then refresh totals.
     */
    private void onClickSelectAll() {
        if (mAdapter == null) {
            return;
        }
        if ((int) mIvSelectAll.getTag() == 0) {
            mIvSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
            mIvSelectAll.setTag(1);
            mAdapter.setIsSelectedAll(true);
        } else {
            mIvSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
            mIvSelectAll.setTag(0);
            mAdapter.setIsSelectedAll(false);
        }
    }

    /**
     * Edit-mode counterpart of onClickSelectAll, driving IS_EDIT_SELECTED through the adapter.
     */
    private void onClickEditSelectAll() {
        if (mAdapter == null) {
            return;
        }

        if ((int) mIvEditSelectAll.getTag() == 0) {
            mIvEditSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
            mIvEditSelectAll.setTag(1);
            mAdapter.setIsEditSelectedAll(true);
        } else {
            mIvEditSelectAll.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
            mIvEditSelectAll.setTag(0);
            mAdapter.setIsEditSelectedAll(false);
        }
    }

    /**
     * Passes between 1 and 20 selected entities to ConfirmOrderActivity as a serializable list
     * under "data"; 0 or more than 20 only shows a warning.
     */
    private void toPay() {
        if (mAdapter == null) {
            return;
        }
        List<MultipleItemEntity> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            List<MultipleItemEntity> selectedList = new ArrayList<>();
            for (MultipleItemEntity entity : data) {
                if ((boolean) entity.getField(MultipleFields.IS_SELECTED)) {
                    selectedList.add(entity);
                }
            }

            if (selectedList.size() == 0) {
                LatteToast.showWarn(getCurrentActivity(), "您还没有选择商品哦");
                return;
            }

            if (selectedList.size() > 20) {
                LatteToast.showWarn(getCurrentActivity(), "购物车最多只支持20件宝贝一起购买哦！");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) selectedList);
            openActivity(ConfirmOrderActivity.class, bundle);
        }
    }

    /**
     * A refresh resets the page before the request. The member id is sent only when signed in, and
     * refRecommendedTypeId 4 chooses the list. On success the page and total come from the server.
     * An empty refresh hides the footer and returns before the no-more-data flag is set. A
     * non-empty refresh prepends a title row; load-more appends.
     */
    private void initRecommendGoodsData(boolean isRefresh) {

        if (isRefresh) {
            mPagingBean.resetCurrentPage();
        }

        RestClientBuilder builder = RestClient.builder();
        if (LatteCache.isLogin()) {
            builder.params("refMemberId", LatteCache.getUserId());
        }

        builder.url("/blade-operate/recommended/frontend/listPageAddAdvertising")
                .params("refRecommendedTypeId", 4)
                .params("current", mPagingBean.getCurrentPage())
                .success((response) -> {
                    BaseBean<BasePagingBean<String>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<String>>>() {
                    });

                    if (baseBean != null && baseBean.isSuccess()) {
                        mPagingBean
                                .setCurrentPage(baseBean.data.current)
                                .setTotal(baseBean.data.total);

                        String jsonStr = baseBean.data.records;
                        ArrayList<MultipleItemEntity> list = new RecommendGoodsWithAdDataConverter().setJsonData(jsonStr).convert();

                        if (isRefresh) {
                            if (list == null || list.size() == 0) {
                                mFooterView.setVisibility(View.GONE);
                                mRefreshLayout.finishRefresh();
                                return;
                            } else {
                                ifNoFooterAdd();
                                mFooterView.setVisibility(View.VISIBLE);
                                List<MultipleItemEntity> recommendList = new ArrayList<>();
                                // The title row takes SPAN_SIZE 2, the full width of the
                                // two-column grid set in onBindView.
                                recommendList.add(MultipleItemEntity.builder()
                                        .setField(MultipleFields.ITEM_TYPE, 11)
                                        .setField(MultipleFields.SPAN_SIZE, 2)
                                        .build());
                                recommendList.addAll(list);
                                mRecommendGoodsAdapter.setNewData(recommendList);

                                mRefreshLayout.finishRefresh();
                            }
                        } else {
                            mRecommendGoodsAdapter.addData(list);
                        }

                        // Subtracts the title row, so a title plus 20 goods counts as 20.
                        mPagingBean.setCurrentCount(mRecommendGoodsAdapter.getData().size() - 1);
                        // Advances the page so the next load-more asks for the following page.
                        mPagingBean.addPageIndex();

                        // Lets the refresh layout stop offering load-more once the paging bean
                        // reports no more data.
                        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());

                        if (!isRefresh) {
                            mRefreshLayout.finishLoadMore();
                        }
                    } else if (isRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }

                })
                .error((code, code1, msg) -> {
                    if (isRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        if (isRefresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (mOpenMode == ALONE_SHOP_CART) {
            getCurrentActivity().finish();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }
}
