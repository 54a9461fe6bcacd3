/*
 * A list screen for wish-list prizes with two modes: normal mode, where rows are ticked and spent
 * as draw chances, and edit mode, where rows are ticked and deleted. Each time the page becomes
 * visible, the first page of the list and the remaining chance count are reloaded. Adapter
 * callbacks and the select-all boxes share the selection flags stored on each bean. The edit
 * text's tag (0 normal, 1 edit) decides which bottom bar is shown. Deletes and draws run only
 * after a popup confirmation, and local data changes only after the server succeeds.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.adapter.LotteryWishListAdapter;
import com.fentenor.ec.main.lottery.bean.LotteryScoreInfoBean;
import com.fentenor.ec.main.lottery.bean.LotteryWishListBean;
import com.fentenor.ec.main.lottery.view.LotteryHintPopup;
import com.fentenor.ec.main.lottery.view.LotterySuccessPopup;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 探索福袋心愿单界面
 */
public class LotteryWishListFragment extends LatteFragment implements LotteryWishListAdapter.OnItemChangeListener {

    private TitleBar mTopBar;
    /**
     * Right view of the title bar, which toggles edit mode; its Integer tag holds the mode, 0 for
     * normal and 1 for edit.
     */
    private TextView mTvTopEdit;
    private RecyclerView mRecyclerView;
    private LotteryWishListAdapter mAdapter;
    private PagingBean mPagingBean;
    /**
     * Drives only pull-to-refresh; paging is done by the adapter's load-more, because the layout's
     * own load-more is disabled.
     */
    private SmartRefreshLayout mRefreshLayout;
    private CheckBox mCbSelectAll;
    private TextView mTvRemainNum;
    private RTextView mBtnToDraw;
    /**
     * Bottom bar for normal mode, with select-all, the chance count and the draw button;
     * mLlEditBottom is its edit-mode counterpart.
     */
    private LinearLayoutCompat mLlBottom;
    private CheckBox mCbEditSelectAll;
    private RTextView mBtnEditDelete;
    private LinearLayout mLlEditBottom;
    /**
     * Chances left, as last returned by the score request; it stays 0 until that request succeeds,
     * so before then any selection fails the chance check in drawLottery.
     */
    private int mRemainNum;
    /**
     * Holds both bottom bars; it is hidden while the list is empty.
     */
    private FrameLayout mFlBottom;

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_wish_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
        // Pushes the title bar below the status bar by adding its height as top padding.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTvTopEdit = mTopBar.getRightView();
        // Starts in normal mode; editList and resetStatus cast this tag to int, so it must always
        // be set before they run.
        mTvTopEdit.setTag(0);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mCbSelectAll = findViewById(R.id.cb_select_all);
        mTvRemainNum = findViewById(R.id.tv_remain_num);
        mBtnToDraw = findViewById(R.id.btn_to_draw);
        mLlBottom = findViewById(R.id.ll_bottom);
        mCbEditSelectAll = findViewById(R.id.cb_edit_select_all);
        mBtnEditDelete = findViewById(R.id.btn_edit_delete);
        mLlEditBottom = findViewById(R.id.ll_edit_bottom);
        mFlBottom = findViewById(R.id.fl_bottom);
        // The edit button and the bottom area stay hidden until refresh receives a non-empty list.
        mTvTopEdit.setVisibility(View.INVISIBLE);
        mFlBottom.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new LotteryWishListAdapter(new ArrayList<>(), this);
        mRecyclerView.setAdapter(mAdapter);
        mPagingBean = new PagingBean();

        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh());
        mRefreshLayout.setEnableOverScrollBounce(true);//开启越界回弹功能
        //开启越界拖动
        mRefreshLayout.setEnableOverScrollDrag(true);
        //是否启用上拉加载功能
        mRefreshLayout.setEnableLoadMore(false);
        mAdapter.setLoadMoreView(new LatteLoadMoreView());
        //当列表滚动到倒数第N个Item的时候回调onLoadMoreRequested方法
        mAdapter.setPreLoadNumber(4);
        mAdapter.setOnLoadMoreListener(() -> loadMore(), mRecyclerView);

        initListener();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Both requests run on every visible event, not just the first, so the list and count are
        // current after returning from another page.
        refresh();
        initLotteryNum();
    }

    private void initListener() {
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                super.onLeftClick(view);
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View view) {
                super.onRightClick(view);
                editList();
            }
        });

        mCbSelectAll.setOnClickListener(v -> onClickSelectAll());
        mCbEditSelectAll.setOnClickListener(v -> onClickEditSelectAll());
        mBtnEditDelete.setOnClickListener(v -> deleteSelectItem());
        mBtnToDraw.setOnClickListener(v -> drawLottery());
    }

    /**
     * 编辑操作
     */
    private void editList() {
        // Tag 0 enters edit mode and tag 1 leaves it; after leaving, the edit select-all box is
        // recomputed from the item flags.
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
            bottomSelectAllStatus(true);
        }
    }

    /**
     * 全选点击操作
     */
    private void onClickSelectAll() {
        // A click has already toggled the box, so its new checked state is pushed to every item.
        if (mCbSelectAll.isChecked()) {
            mAdapter.selectAll(true);
        } else {
            mAdapter.selectAll(false);
        }
    }

    /**
     * 编辑模式全选点击操作
     */
    private void onClickEditSelectAll() {
        if (mCbEditSelectAll.isChecked()) {
            mAdapter.editSelectAll(true);
        } else {
            mAdapter.editSelectAll(false);
        }
    }

    /**
     * 重置全选和编辑模式
     */
    private void resetStatus() {
        // performClick toggles each box and fires its listener, so the adapter's selection is
        // cleared along with the box. Edit mode is left only if the tag still says 1.
        if (mCbSelectAll.isChecked()) {
            mCbSelectAll.performClick();
        }
        if (mCbEditSelectAll.isChecked()) {
            mCbEditSelectAll.performClick();
        }
        if ((int) mTvTopEdit.getTag() == 1) {
            mTvTopEdit.performClick();
        }
    }

    private void refresh() {
        // Restarts paging at the first page; the paging object advances only after a non-empty
        // response, so loadMore then asks for the next page.
        RxHttp.postJson("/blade-goods/api/shopping/prizeLike/list")
                .add("current", mPagingBean.resetCurrentPage().getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryWishListBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    // A reload drops all selections and leaves edit mode before the new rows are
                    // shown.
                    resetStatus();
                    mRefreshLayout.finishRefresh();
                    // With no rows, showEmpty is called, and the edit button and bottom bars are
                    // hidden so nothing can act on an empty list.
                    if (list == null || list.size() == 0) {
                        mFlBottom.setVisibility(View.GONE);
                        mTvTopEdit.setVisibility(View.INVISIBLE);
                        showEmpty();
                        return;
                    }
                    mFlBottom.setVisibility(View.VISIBLE);
                    mTvTopEdit.setVisibility(View.VISIBLE);
                    mAdapter.setNewData(convertData(list));
                    // If the first page fills less than the screen, load-more is turned off so the
                    // footer does not trigger another request right away.
                    mAdapter.disableLoadMoreIfNotFullPage();
                    mPagingBean.addPageIndex();
                    showSuccess();
                }, error -> {
                    // The spinner is stopped on failure too, or it would keep spinning.
                    mRefreshLayout.finishRefresh();
                    error.show(getContext());
                });
    }

    private void loadMore() {
        // Sends the current page without resetting it, so each successful page moves the index
        // forward by one.
        RxHttp.postJson("/blade-goods/api/shopping/prizeLike/list")
                .add("current", mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize())
                .asResponseList(LotteryWishListBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    // An empty page ends paging and shows the end footer; data and page index stay
                    // as they are.
                    if (list == null || list.size() <= 0) {
                        mAdapter.loadMoreEnd();
                    } else {
                        mAdapter.addData(convertData(list));
                        mPagingBean.addPageIndex();
                        mAdapter.loadMoreComplete();
                    }
                }, error -> mAdapter.loadMoreComplete());
    }

    /**
     * Gives every fetched row a starting swapNum of 1 chance. The same list objects are changed in
     * place and returned.
     */
    private List<LotteryWishListBean> convertData(List<LotteryWishListBean> list) {
        for (LotteryWishListBean bean : list) {
            bean.swapNum = 1;//默认使用1次扭蛋机会
        }
        return list;
    }

    /**
     * 点击删除按钮，删除该条数据
     */
    @Override
    public void onItemDelete(LotteryWishListBean item) {
        // Wraps the single row in one-element lists so the batch delete path serves it too.
        new LotteryHintPopup(getContext(), "确定要删除该奖品吗？")
                .setOnItemClickListener(new LotteryHintPopup.OnItemClickListener() {
                    @Override
                    public void onClickCancel(LotteryHintPopup popup) {
                        popup.dismiss();
                    }

                    @Override
                    public void onClickConfirm(LotteryHintPopup popup) {
                        List<Long> ids = new ArrayList<>();
                        ids.add(item.id);
                        List<LotteryWishListBean> list = new ArrayList<>();
                        list.add(item);
                        deleteMulti(ids,list);
                        popup.dismiss();
                    }
                }).showPopupWindow();
    }

    /**
     * 列表选择监听回调（用于设置底部全选框的状态）
     */
    @Override
    public void bottomSelectAllStatus(boolean isEdit) {
        // Checks the box only when every row has the flag for the mode given; the first unflagged
        // row unchecks it and returns. On an empty list the loop finds nothing, so the box ends
        // checked.
        List<LotteryWishListBean> list = mAdapter.getData();
        if (isEdit) {
            for (LotteryWishListBean bean : list) {
                if (!bean.isEditSelected) {
                    mCbEditSelectAll.setChecked(false);
                    return;
                }
            }
            mCbEditSelectAll.setChecked(true);
        } else {
            for (LotteryWishListBean bean : list) {
                if (!bean.isSelected) {
                    mCbSelectAll.setChecked(false);
                    return;
                }
            }
            mCbSelectAll.setChecked(true);
        }
    }

    /**
     * 初始化剩余扭蛋机会
     */
    private void initLotteryNum() {
        RxHttp.postJson("/blade-goods/api/shopping/score/info")
                .asResponse(LotteryScoreInfoBean.class)
                .as(RxLife.asOnMain(LotteryWishListFragment.this))
                .subscribe(bean -> {
                    // The count is kept for the check in drawLottery as well as shown in the
                    // label.
                    mRemainNum = bean.score;
                    mTvRemainNum.setText("剩余" + mRemainNum + "次抽免单机会");
                }, error -> error.show(getContext()));
    }

    /**
     * 删除选中项
     */
    private void deleteSelectItem() {
        List<LotteryWishListBean> list = mAdapter.getData();
        // Gathers rows flagged isEditSelected; with none, a warning is shown and no request or
        // popup appears.
        if (list.size() == 0) return;

        List<LotteryWishListBean> deleteList = new ArrayList<>();
        for (LotteryWishListBean bean : list) {
            if (bean.isEditSelected) {
                deleteList.add(bean);
            }
        }
        if (deleteList.size() == 0) {
            LatteToast.showWarn(getContext(), "请选择需要删除的奖品");
            return;
        }
        // Only the ids go to the server; deleteList keeps the same bean objects for removal from
        // the adapter after success.
        List<Long> params = new ArrayList<>();
        for (LotteryWishListBean bean : deleteList) {
            params.add(bean.id);
        }
        new LotteryHintPopup(getContext(), "确定要删除选中的奖品吗？")
                .setOnItemClickListener(new LotteryHintPopup.OnItemClickListener() {
                    @Override
                    public void onClickCancel(LotteryHintPopup popup) {
                        popup.dismiss();
                    }

                    @Override
                    public void onClickConfirm(LotteryHintPopup popup) {
                        deleteMulti(params,deleteList);
                        popup.dismiss();
                    }
                }).showPopupWindow();
    }

    /**
     * 批量删除接口
     * @param params 选中的项
     * @param deleteList 删除的实体
     */
    private void deleteMulti(List<Long> params,List<LotteryWishListBean> deleteList){
        RxHttp.postJsonArray("/blade-goods/api/shopping/prizeLike/removeMulti")
                .addAll(params)
                .asResponse(String.class)
                .as(RxLife.asOnMain(this))
                .subscribe(str -> {
                    // Removes the same objects taken from getData(), so they match in removeAll,
                    // then redraws all rows. Nothing changes locally if the request fails.
                    mAdapter.getData().removeAll(deleteList);
                    mAdapter.notifyDataSetChanged();
                }, error -> error.show(getContext()));
    }

    /**
     * 抽免单
     */
    private void drawLottery() {
        // Sums swapNum over rows flagged isSelected. For example, two selected rows with swapNum 1
        // and 2 give swapSum 3, and the confirm popup opens only if mRemainNum is at least 3.
        List<LotteryWishListBean> list = mAdapter.getData();
        if (list.size() == 0) return;
        List<DrawParams> params = new ArrayList<>();
        int swapSum = 0;
        for (LotteryWishListBean bean : list) {
            if (bean.isSelected) {
                params.add(new DrawParams(bean.prizeId, bean.swapNum));
                swapSum += bean.swapNum;
            }
        }
        if (params.size() == 0) {
            LatteToast.showWarn(getContext(), "请选择需要抽免单的奖品");
            return;
        }
        // When the chances are too few, confirming moves to the parent's first child page instead
        // of drawing.
        if (swapSum > mRemainNum) {//扭蛋机会不足
            new LotteryHintPopup(getContext(), "购物获得机会", "剩余抽免单机会不足")
                    .setOnItemClickListener(new LotteryHintPopup.OnItemClickListener() {
                        @Override
                        public void onClickCancel(LotteryHintPopup popup) {
                            popup.dismiss();
                        }

                        @Override
                        public void onClickConfirm(LotteryHintPopup popup) {
                            //切换到父页面中索引为0的子页面
                            LotteryMainFragment mainFragments = (LotteryMainFragment) getParentFragments();
                            // Selects page 0 in the parent, shows its fragment while hiding this
                            // one, and updates the parent's color to match; with no parent, the
                            // popup is only dismissed.
                            if (mainFragments != null) {
                                mainFragments.setCurrentFragment(0);
                                LatteFragment latteFragment = mainFragments.getItemFragments().get(0);
                                mainFragments.getSupportDelegate().showHideFragment(latteFragment, LotteryWishListFragment.this);
                                mainFragments.changeColor(0);
                            }
                            popup.dismiss();
                        }
                    }).showPopupWindow();
        } else {//扭蛋机会充足，弹框提示，同时调用接口
            // swapSum changes in the loop, so a final copy is taken for the listener below to
            // capture.
            int finalSwapSum = swapSum;
            new LotteryHintPopup(getContext(), "立即参与", "本次你将使用" + swapSum + "次抽免单机会")
                    .setOnItemClickListener(new LotteryHintPopup.OnItemClickListener() {
                        @Override
                        public void onClickCancel(LotteryHintPopup popup) {
                            popup.dismiss();
                        }

                        @Override
                        public void onClickConfirm(LotteryHintPopup popup) {
                            // Sends one DrawParams per selected row in a JSON array; each carries
                            // the prize id and how many chances it uses.
                            RxHttp.postJsonArray("/blade-goods/api/shopping/prizeScore/trySwapMulti")
                                    .addAll(params)
                                    .asString()
                                    .as(RxLife.asOnMain(LotteryWishListFragment.this))
                                    .subscribe(str -> {
                                        // On success the remaining count is fetched again, and the
                                        // success popup showing the chances spent is opened on the
                                        // shared handler 200 ms later.
                                        initLotteryNum();
                                        Latte.getHandler().postDelayed(() ->
                                                new LotterySuccessPopup(getContext(), finalSwapSum).showPopupWindow(), 200);
                                    }, error -> error.show(getContext()));
                            popup.dismiss();
                        }
                    }).showPopupWindow();
        }
    }

    /**
     * One request entry per selected row in drawLottery, with its public fields set through the
     * constructor.
     */
    static class DrawParams {
        public DrawParams(long prizeId, int swapNum) {
            this.prizeId = prizeId;
            this.swapNum = swapNum;
        }

        public long prizeId;
        public int swapNum;
    }

    @Override
    protected int needWrapViewId() {
        // Tells the base fragment which view its state-view hook works with: the recycler view.
        return R.id.recyclerView;
    }

    /**
     * 重写父类方法，自定义StateView
     */
    @Override
    protected void onStateViewInflate(int viewType, View view) {
        super.onStateViewInflate(viewType, view);
        // For view type 0, whose layout has tv_empty_text, the default text is replaced with this
        // page's empty message.
        if (viewType == 0) {
            TextView tv = view.findViewById(R.id.tv_empty_text);
            tv.setText("暂无相关记录");
        }
    }
}
