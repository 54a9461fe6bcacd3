/*
 * Shows the live room's goods as a bottom-sheet list and lets the user toggle each item's listing
 * status and pinned state. The list arrives in three ways: from getLiveAnchorRoomGoods in
 * loadData, from UpdateLiveGoodsEvent posts on the event bus, or from a reload after the
 * goods-management page returns. All three go through setGoodsList, which updates the title, the
 * listener's count and the shown data. Toggles call the server first and change the local item,
 * re-sort and redraw only after success. The event-bus registration made in onViewCreated is
 * dropped in onDestroyView.
 */
package com.fentenor.app.live.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.app.live.R;
import com.fentenor.app.live.adapter.LiveSetTopGoodsAdapter;
import com.fentenor.app.live.bean.event.UpdateLiveGoodsEvent;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.http.GoodsService;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.eventbus.EventBusUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置精选商品
 */
public class SetTopGoodsDialogFragment extends BaseListBottomDialogFragment<RepLiveGoods> {

    /**
     * Bundle keys written by newInstance and read back in onViewCreated.
     */
    private static final String ROOM_ID_KEY = "ROOM_ID_KEY";
    private static final String IS_ANCHOR_KEY = "IS_ANCHOR_KEY";
    /**
     * Request code for the goods-management page; onActivityResult reloads only when a result
     * carries this code together with RESULT_OK.
     */
    private static final int GOODS_RESULT_CODE = 100;
    private TextView titleView;
    private View mManageGoods;
    private View mLiveClose;
    private long roomId;
    private boolean isAnchor;
    /**
     * Optional callback for item clicks and goods counts; every use is null-checked, so it may
     * stay unset.
     */
    private TXYLiveRoomListener.SetTopGoodsDialogFragmentListener listener;
    private View mManageGoodsLayout;

    public void setListener(TXYLiveRoomListener.SetTopGoodsDialogFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * onViewCreated reads getArguments() directly, so the fragment has to be created here, where
     * the arguments bundle is filled.
     */
    public static SetTopGoodsDialogFragment newInstance(long roomId, boolean isAnchor) {
        Bundle bundle = new Bundle();
        bundle.putLong(ROOM_ID_KEY, roomId);
        bundle.putBoolean(IS_ANCHOR_KEY, isAnchor);
        SetTopGoodsDialogFragment dialogFragment = new SetTopGoodsDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public int getRes() {
        return R.layout.live_dialog_set_top_goods;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A missing room id falls back to 0.
        roomId = getArguments().getLong(ROOM_ID_KEY, 0L);
        isAnchor = getArguments().getBoolean(IS_ANCHOR_KEY);
        mManageGoods = view.findViewById(R.id.manage_goods);
        mLiveClose = view.findViewById(R.id.live_close);
        titleView = view.findViewById(R.id.title);
        // The layout's refresh control is hidden for this dialog.
        view.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
        mManageGoodsLayout = view.findViewById(R.id.manage_goods_layout);
        // Registered here and unregistered in onDestroyView, so events stop arriving once the view
        // is torn down.
        EventBusUtil.register(this);
        bindView();
        super.onViewCreated(view, savedInstanceState);
    }

    private void bindView() {
        mManageGoods.setOnClickListener(v -> startManageGoods());
        mLiveClose.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    private void startManageGoods() {
        // Tells the page whether the room already has goods; an empty or null list gives false.
        boolean haveData = CollectionUtils.isNotEmpty(getAllData());
        // Opens the web route with the goodsList path for this room; GOODS_RESULT_CODE lets
        // onActivityResult pick out its return.
        ARouter.getInstance().build("/app/web").withString("path", "/app/goodsList")
                .withBoolean("isCreate", false).withLong("roomId", roomId).withBoolean("isHaveGoods", haveData).navigation(requireActivity(), GOODS_RESULT_CODE);
    }

    @Override
    public BaseQuickAdapter.OnItemChildClickListener getOnItemChildClickListener() {
        return (adapter, view, position) -> {
            // Positions with no item are ignored.
            RepLiveGoods repLiveGoods = getItem(position);
            if (repLiveGoods == null) {
                return;
            }
            // up_goods toggles the listing status and goods_top toggles the pinned flag; other
            // child views do nothing.
            if (view.getId() == R.id.up_goods) {
                setStateGoods(repLiveGoods);
            } else if (view.getId() == R.id.goods_top) {
                setTopGoods(repLiveGoods);
            }
        };
    }

    /**
     * 直播间通知商品变化的时候通知列表变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveGoodsEvent(UpdateLiveGoodsEvent updateLiveGoodsEvent) {
        // Events that arrive while the fragment is not attached are dropped, since setGoodsList
        // touches views.
        if (isAdded()) {
            setGoodsList(updateLiveGoodsEvent.goodsList);
        }
    }


    @Override
    public BaseQuickAdapter.OnItemClickListener getOnItemClickListener() {
        return (adapter, view, position) -> {
            RepLiveGoods repLiveGoods = getItem(position);
            if (repLiveGoods == null) {
                return;
            }
            if (null != listener) {
                listener.onClickItem(repLiveGoods);
            }
        };
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new LiveSetTopGoodsAdapter();
    }

    @Override
    public void loadData() {
        HttpManager.getInstance().getService(GoodsService.class).getLiveAnchorRoomGoods(roomId)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .subscribe(new LiveSubscriber<ArrayList<RepLiveGoods>>() {
                    @Override
                    public void onNext(ArrayList<RepLiveGoods> liveGoodsBeans) {
                        setGoodsList(liveGoodsBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load shows the error state with the exception's message.
                        setErrorStateView(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Shared by the initial load and the event handler. The listener gets the raw size, while the
     * title shows a count only for a non-empty list: three goods give 全部商品（3）, zero give 全部商品. The
     * manage layout becomes visible once any list has been applied.
     */
    private void setGoodsList(ArrayList<RepLiveGoods> liveGoodsBeans) {
        LogUtils.i("拉到数据");
        if (null != listener) {
            listener.updateGoodsCount(liveGoodsBeans.size());
        }
        if (CollectionUtils.isNotEmpty(liveGoodsBeans)) {
            titleView.setText("全部商品" + "（" + liveGoodsBeans.size() + "）");
        } else {
            titleView.setText("全部商品");
        }
        mManageGoodsLayout.setVisibility(View.VISIBLE);
        setData(liveGoodsBeans);
    }


    /**
     * 置顶商品
     */
    private void setTopGoods(RepLiveGoods repLiveGoods) {
        // Toggles the pin: top 1 becomes 0, and any other value becomes 1.
        int state;
        if (repLiveGoods.top == 1) {
            state = 0;
        } else {
            state = 1;
        }
        final int isTop = state;
        // The loader is closed in doFinally, so it goes away after success, error or disposal.
        DialogLoader.showLoading(requireContext());
        HttpManager.getInstance().getService(GoodsService.class).updateGoodsTop(repLiveGoods.id, state)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        LogUtils.i("修改成功");
                        // Local state changes only after the server accepts, so a failed request
                        // leaves the item and its position as they were.
                        repLiveGoods.top = isTop;
                        // Re-sorting moves a newly pinned item up into the pinned group, or an
                        // unpinned one back among the others, before the redraw.
                        sort();
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Sorts the list from getAllData in place: higher top first, then higher serialNumber first
     * within equal top. Example: A(top 0, serial 5), B(top 1, serial 2), C(top 0, serial 8) sorts
     * to B, C, A. For A against B the difference is -1, so 1 is returned and A goes after B. An
     * empty or null list is left alone.
     */
    private void sort() {
        List<RepLiveGoods> allData = getAllData();
        if (CollectionUtils.isNotEmpty(allData)) {
            Collections.sort(allData, (o1, o2) -> {
                int index = o1.top - o2.top;
                if (index < 0) {
                    return 1;
                } else if (index == 0) {
                    return Integer.compare(o2.serialNumber, o1.serialNumber);
                }
                return -1;
            });
        }
    }

    /**
     * 上下架功能
     */
    private void setStateGoods(RepLiveGoods repLiveGoods) {
        // Toggles listing: status 1 becomes 0, and any other value becomes 1.
        int state;
        if (repLiveGoods.status == 1) {
            state = 0;
        } else {
            state = 1;
        }
        final int status = state;
        DialogLoader.showLoading(requireContext());
        HttpManager.getInstance().getService(GoodsService.class).updateGoodsState(repLiveGoods.id, state)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        LogUtils.i("修改成功");
                        repLiveGoods.status = status;
                        // Taking an item off (status 0) also clears its pin, so it leaves the
                        // pinned group when sort runs; putting it back keeps the current top
                        // value.
                        repLiveGoods.top = status == 0 ? 0 : repLiveGoods.top;
                        sort();
                        notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the goods-management page shows the loading state and fetches
        // the full list again.
        if (resultCode == Activity.RESULT_OK && requestCode == GOODS_RESULT_CODE) {
            setLoadingStateView();
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    @Override
    void getDialogSize(int[] dialogSize) {
        dialogSize[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width and 60% of screen height; on a 2000 px tall screen the dialog is 1200 px
        // high.
        dialogSize[1] = (int) (ScreenUtils.getScreenHeight() * 0.6f);
    }
}
