/*
 * Shows a live room's goods in a bottom list dialog that is 60% of the screen height. The list
 * passed in at creation sets the title count first, and a server request for the room's goods then
 * runs right away. Server results go to the optional listener and then into the list. Update
 * events from EventBus replace the local list, which loadData sorts in place and shows. The dialog
 * registers on EventBus when its view is created and unregisters when the view is destroyed, so
 * events are handled only while a view exists.
 */
package com.fentenor.app.live.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.app.live.R;
import com.fentenor.app.live.adapter.LiveTopGoodsAdapter;
import com.fentenor.app.live.bean.event.UpdateLiveGoodsEvent;
import com.fentenor.app.live.bean.rep.RepLiveGoods;
import com.fentenor.app.live.http.GoodsService;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveGoodsDialogFragment extends BaseListBottomDialogFragment<RepLiveGoods> {
    private static final String ROOM_GOODS_KEY = "ROOM_GOODS_KEY";
    private static final String ROOM_ID_KEY = "ROOM_ID_KEY";

    /**
     * Sent with every goods request. It is 0 when the arguments hold no room id.
     */
    private long roomId;
    private TextView titleView;
    private ArrayList<RepLiveGoods> goodsList;
    /**
     * Time in milliseconds of the last accepted refresh. It starts at 0, so the first refresh
     * always passes the five-second check.
     */
    private long refreshTime;

    /**
     * Puts the room id and the goods list into the arguments bundle. The list goes in as a
     * Serializable, so it must be an ArrayList.
     */
    public static LiveGoodsDialogFragment newInstance(long roomId, ArrayList<RepLiveGoods> goodsList) {
        Bundle args = new Bundle();
        args.putLong(ROOM_ID_KEY, roomId);
        args.putSerializable(ROOM_GOODS_KEY, goodsList);
        LiveGoodsDialogFragment fragment = new LiveGoodsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getRes() {
        return R.layout.live_dialog_goods;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // May be null if the arguments hold no list. The title then shows no count until data
        // arrives.
        goodsList = (ArrayList<RepLiveGoods>) getArguments().getSerializable(ROOM_GOODS_KEY);
        mLiveClose = view.findViewById(R.id.live_close);
        mTvRefresh = view.findViewById(R.id.tv_refresh);
        roomId = getArguments().getLong(ROOM_ID_KEY, 0L);
        titleView = view.findViewById(R.id.title);
        mProgressBar = view.findViewById(R.id.progress_view);
        // Closes with dismissAllowingStateLoss, so tapping close after the state is saved does not
        // throw.
        mLiveClose.setOnClickListener(v -> dismissAllowingStateLoss());
        mTvRefresh.setOnClickListener(v -> refreshData());
        if (CollectionUtils.isNotEmpty(goodsList)) {
            titleView.setText("全部商品（" + goodsList.size() + "）");
        }
        // Paired with the unregister in onDestroyView.
        EventBusUtil.register(this);
        super.onViewCreated(view, savedInstanceState);
        refreshData();
    }

    /**
     * Sorts goodsList in place: higher top first, and within equal top, higher serialNumber first.
     * Example: (top 1, serial 3), (top 0, serial 9), (top 1, serial 5) becomes (1,5), (1,3),
     * (0,9).
     */
    private void sort() {
        if (CollectionUtils.isNotEmpty(goodsList)) {
            Collections.sort(goodsList, (goods1, goods2) -> {
                if (goods1.top > goods2.top) {
                    return -1;
                } else if (goods1.top == goods2.top) {
                    return Integer.compare(goods2.serialNumber, goods1.serialNumber);
                }
                return 1;
            });
        }
    }

    @Override
    public BaseQuickAdapter.OnItemClickListener getOnItemClickListener() {
        // Ignores a position for which getItem returns null. A click does nothing when no listener
        // is set.
        return (adapter, view, position) -> {
            RepLiveGoods repLiveGoods = getItem(position);
            if (repLiveGoods == null) {
                return;
            }
            if (listener != null) {
                listener.onClickItem(repLiveGoods);
            }

        };
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return new LiveTopGoodsAdapter();
    }

    /**
     * A null or empty list resets the title to have no count, shows the empty state and skips
     * sorting. Only this path sorts, so lists from refreshData appear in the order the server sent
     * them.
     */
    @Override
    public void loadData() {
        if (goodsList == null || goodsList.size() == 0) {
            titleView.setText("全部商品");
            setEmptyStateView();
            return;
        }
        sort();
        setLiveData(goodsList);
    }

    private View mTvRefresh;
    private ProgressBar mProgressBar;
    private View mLiveClose;

    /**
     * Ignores calls less than 5000 ms after the last accepted one. For example, a tap 3000 ms
     * later is dropped. The time is stored before the request starts, so a failed request still
     * blocks retries for five seconds. If the list already has rows, only the small progress bar
     * is shown; otherwise the whole list shows its loading state.
     */
    public void refreshData() {
        if (System.currentTimeMillis() - refreshTime < 5 * 1000) {
            return;
        }
        refreshTime = System.currentTimeMillis();
        if (CollectionUtils.isNotEmpty(getAllData())) {
            showProgressBar(true);
        } else {
            setLoadingStateView();
        }
        HttpManager.getInstance().getService(GoodsService.class)
                .getGuestLiveRoomGoods(roomId)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doOnNext(repLiveGoods -> {
                    // The listener gets the raw server list before onNext puts it into this
                    // dialog.
                    if (listener != null) {
                        listener.refreshData(repLiveGoods);
                    }
                })
                .doFinally(() -> showProgressBar(false))
                .subscribe(new LiveSubscriber<List<RepLiveGoods>>() {
                               @Override
                               public void onNext(List<RepLiveGoods> list) {
                                   LogUtils.i("拉到数据");
                                   setLiveData(list);
                               }

                               @Override
                               public void onError(Throwable t) {
                                   // Shows the error state with the throwable's localized message.
                                   setErrorStateView(t.getLocalizedMessage());
                               }
                           }
                );

    }

    /**
     * The title count comes from the list's size. A null or empty list gives the plain title.
     */
    private void setLiveData(List<RepLiveGoods> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            titleView.setText("全部商品（" + list.size() + "）");
        } else {
            titleView.setText("全部商品");
        }
        setData(list);
    }

    /**
     * The progress bar and the refresh button are never visible together. doFinally hides the bar
     * after success, error or disposal.
     */
    private void showProgressBar(boolean isShow) {
        mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvRefresh.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    private TXYLiveRoomListener.LiveGoodsDialogFragmentListener listener;

    public void setListener(TXYLiveRoomListener.LiveGoodsDialogFragmentListener listener) {
        this.listener = listener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLiveGoodsEvent(UpdateLiveGoodsEvent event) {
        // The isAdded check stops an event from touching views after the fragment is detached. The
        // event's list replaces the local reference and is then sorted in place by loadData.
        if (isAdded()) {
            goodsList = event.goodsList;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    @Override
    void getDialogSize(int[] ints) {
        ints[0] = ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, a 2000 px screen height gives a 1200 px dialog, which fills the full width.
        ints[1] = (int) (ScreenUtils.getScreenHeight() * 0.6f);
    }

}
