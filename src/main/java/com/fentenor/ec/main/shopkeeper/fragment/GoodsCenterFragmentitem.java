/*
 * Shows one paged ranking list of goods. The "SELECTED" argument picks the request endpoint and is
 * also passed to the adapter. A first load runs 200 ms after lazy init and again on
 * pull-to-refresh, both through refresh(true), which resets the page. Adapter load-more calls
 * refresh(false) with the stored page. mPagingBean holds the page, total and count between calls,
 * and a tapped row opens its detail screen and is recorded in statistics.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fentenor.core.app.Latte;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.RxHttpJsonParam;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.shopkeeper.adapter.GoodsCenteritemAdapter;
import com.fentenor.ec.main.shopkeeper.bean.GoodsCenteritemBean;
import com.fentenor.ec.statistics.StatisticsUtils;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GoodsCenterFragmentitem extends LatteFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * 0 selects the sale list endpoint and any other value selects the profit list; it stays 0
     * when no arguments were set.
     */
    private int selected;
    private SmartRefreshLayout mRefreshLayout;
    private GoodsCenteritemAdapter mGoodsCenteritemAdapter;
    private PagingBean mPagingBean;

    /**
     * The index is stored as a fragment argument under "SELECTED" and read back in onCreate,
     * before onBindView hands it to the adapter.
     */
    public static GoodsCenterFragmentitem newInstance(int ary) {
        Bundle bundle = new Bundle();
        bundle.putInt("SELECTED", ary);
        GoodsCenterFragmentitem fragment = new GoodsCenterFragmentitem();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selected = bundle.getInt("SELECTED");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.item_goodscenterfragment;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        RecyclerView recyclerView = $(R.id.recyclerview);
        mRefreshLayout = $(R.id.refreshLayout);
        // Each view binding starts with a new PagingBean, so paging state does not carry over to a
        // rebuilt view.
        mPagingBean = new PagingBean();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mGoodsCenteritemAdapter = new GoodsCenteritemAdapter( selected, new ArrayList<>());
        recyclerView.setAdapter(mGoodsCenteritemAdapter);
        //控制是否可跟随滑动
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        //控制是否显示刷新footer
        mRefreshLayout.setEnableLoadMore(false);
        // Paging runs through the adapter's own load-more footer instead of the refresh layout's
        // footer, which is switched off above. It fires when 4 items remain before the end.
        mGoodsCenteritemAdapter.setLoadMoreView(new LatteLoadMoreView());
        mGoodsCenteritemAdapter.setPreLoadNumber(4);
        mGoodsCenteritemAdapter.setOnLoadMoreListener(() -> {
            refresh(false);
        }, recyclerView);
        initListener();
    }

    private void initListener() {
        // Pull-to-refresh reloads from the reset first page and replaces the list.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refresh(true);
        });

        mGoodsCenteritemAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // The loading state is shown at once, and the first request is posted 200 ms later on the
        // Latte handler.
        showLoading();
        Latte.getHandler().postDelayed(() -> {
            refresh(true);
        }, 200);
    }

    private void refresh(boolean isFirst) {
        // A first load sends the page returned after resetCurrentPage; a load-more sends the page
        // stored after the previous successful response.
        RxHttpJsonParam param = (RxHttpJsonParam) RxHttp.postJson(selected == 0?"/blade-goods/api/goodsinfo/selectShopkeeperSaleList":"/blade-goods/api/goodsinfo/selectShopkeeperProfitList")
                .add("current", isFirst ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage())
                .add("size", mPagingBean.getPageSize());

        param.asResponsePageList(GoodsCenteritemBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    final List<GoodsCenteritemBean> data = list.records;

                    if (isFirst) {
                        mRefreshLayout.finishRefresh();
                        // An empty first page shows the empty state and leaves the paging state
                        // and adapter data unchanged.
                        if (data == null || data.size() == 0) {
                            showEmpty();
                        } else {
                            // The server's current page and total are stored before the count, so
                            // isNoMoreData judges against this response.
                            mPagingBean.setCurrentPage( list.current).setTotal(list.total);
                            mGoodsCenteritemAdapter.setNewData(data);
                            // If the first page does not fill the screen, load-more is turned off
                            // so the footer does not fire at once.
                            mGoodsCenteritemAdapter.disableLoadMoreIfNotFullPage();

                            mPagingBean.setCurrentCount(mGoodsCenteritemAdapter.getData().size());
                            if (mPagingBean.isNoMoreData()) {
                                mGoodsCenteritemAdapter.loadMoreEnd();
                            }
                            // The page index is advanced only after a successful non-empty page,
                            // and the next refresh(false) sends getCurrentPage() as "current".
                            mPagingBean.addPageIndex();
                            showSuccess();

                        }


                    } else {
                        // Unlike the first load, load-more appends whatever records came back
                        // without an empty check, then either ends or completes the footer.
                        mPagingBean.setCurrentPage( list.current).setTotal(list.total);
                        final List<GoodsCenteritemBean> recordsBeanList = list.records;
                        mGoodsCenteritemAdapter.addData(recordsBeanList);
                        mPagingBean.setCurrentCount(mGoodsCenteritemAdapter.getData().size());
                        if (mPagingBean.isNoMoreData()) {
                            mGoodsCenteritemAdapter.loadMoreEnd();
                        } else {
                            mGoodsCenteritemAdapter.loadMoreComplete();
                        }
                        mPagingBean.addPageIndex();

                    }
                }, (OnError) info -> {
                    // On error, a message is shown and the refresh or load-more state is ended.
                    info.show(getContext());
                    // finishRefresh(false) ends the header as failed. The empty state appears only
                    // when the list holds nothing, so a failed reload keeps earlier rows visible.
                    if (isFirst) {
                        mRefreshLayout.finishRefresh(false);
                        if (mGoodsCenteritemAdapter.getData().isEmpty()) {
                            showEmpty();
                        } else {
                            showSuccess();
                        }
                    } else {
                        // A failed load-more sets the adapter's footer to its failed state and
                        // leaves the page index where it was.
                        mGoodsCenteritemAdapter.loadMoreFail();
                    }
                });


    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerview;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for a position outside the data, so nothing is opened in that
        // case.
        GoodsCenteritemBean goodsCenteritemBean = (GoodsCenteritemBean) adapter.getItem(position);
        if (goodsCenteritemBean != null) {

            Intent intent = new Intent(getCurrentActivity(), WebGoodsDetailActivity.class);
            intent.putExtra("GOODS_ID",goodsCenteritemBean.id);
            startActivity(intent);
            // The click is recorded after the detail screen starts, with the PROFIT_RANKING entry
            // type whichever endpoint this page uses.
            StatisticsUtils.goodsClick(goodsCenteritemBean.id, StatisticsUtils.GoodsEntryType.PROFIT_RANKING.getEntryType());
        }
    }
}
