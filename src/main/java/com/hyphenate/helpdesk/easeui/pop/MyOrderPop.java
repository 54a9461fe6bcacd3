/*
 * Shows a bottom sheet that lists the current user's orders page by page, fetched from the order
 * page endpoint. The first page loads in onCreate and replaces the adapter data. Each later page
 * loads through the refresh layout's load-more callback and is appended. A shared PagingBean holds
 * the page number, the total and the loaded count between calls. While the sheet is open, the chat
 * input passed in loses focus; it gets focus back on dismiss.
 */
package com.hyphenate.helpdesk.easeui.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.hyphenate.helpdesk.R;
import com.hyphenate.helpdesk.easeui.adapter.MyOrderPopAdapter;
import com.hyphenate.helpdesk.easeui.bean.MyOrderBean;
import com.hyphenate.helpdesk.easeui.widget.EaseChatPrimaryMenuBase;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.callback.IError;
import com.fentenor.core.net.callback.ISuccess;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.lxj.xpopup.widget.VerticalRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderPop extends BottomPopupView {
   /**
    * Chat input box owned by the caller; this popup only clears its focus and restores it.
    */
   private EditText mEditText;
    private MyOrderPopAdapter mMyOrderPopAdapter;
    private View mViewEmpty;
    private VerticalRecyclerView recyclerView;
    protected EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener mListener;

    private SmartRefreshLayout mRefreshLayout;
    /**
     * Holds paging state across refresh(true) and refresh(false) calls: the page to request next,
     * the server total and the rows loaded so far.
     */
    private PagingBean mPagingBean;


    public MyOrderPop(EditText editText, EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener listener, Context context) {
        super(context);
        mListener = listener;
        mEditText = editText;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_my_order;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Inflated once and reused, with its background forced to white; it is shown only when the
        // first page comes back empty.
        mViewEmpty = inflate(getContext(), R.layout.base_empty, null);
        mViewEmpty.findViewById(R.id.linear).setBackgroundColor(Color.parseColor("#FFFFFF"));

        mRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so loading only happens through the initial call and load-more.
        mRefreshLayout.setEnableRefresh(false);
        findViewById(R.id.icon_pop_shutdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle();
            }
        });

        mPagingBean = new PagingBean();
        recyclerView = findViewById(R.id.recyclerView);
        // The popup's context must be a FragmentActivity, otherwise this cast throws; the list
        // starts empty and is filled by refresh.
        mMyOrderPopAdapter = new MyOrderPopAdapter((FragmentActivity) getContext(), null, mListener, R.layout.adapter_myorderpop, new ArrayList<>());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mMyOrderPopAdapter);

        // The first page is requested before the load-more listener is attached, so the two do not
        // race on setup.
        refresh(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refresh(false);
            }
        });
    }


    /**
     * boo true resets paging and replaces the list; false requests the stored page and appends.
     * Example: first page with 10 records and total 25 stores count 10, sets no-more-data from the
     * paging bean, then advances the page so the next load-more asks for the following page.
     */
    private void refresh(boolean boo) {
        long currentPage = boo ? mPagingBean.resetCurrentPage().getCurrentPage() : mPagingBean.getCurrentPage();
        RestClient.builder()
                .url("/blade-order/orderinfo/app/page")
                .params("refMemberId", LatteCache.getUserId())
                .params("current", currentPage)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean<BasePagingBean<List<MyOrderBean>>> bean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MyOrderBean>>>>() {
                        });
                        // A failed or unparsable response on the first load leaves the list
                        // untouched; on load-more, only the footer spinner is stopped.
                        if (bean != null && bean.isSuccess()) {
                            List<MyOrderBean> list = bean.data.records;
                            if (boo) {//刷新
                                if (list != null && list.size() != 0) {//有数据
                                    mPagingBean.setCurrentPage(bean.data.current).setTotal(bean.data.total);
                                    mMyOrderPopAdapter.getData().clear();
                                    mMyOrderPopAdapter.getData().addAll(list);
                                    mMyOrderPopAdapter.notifyDataSetChanged();
                                    mPagingBean.setCurrentCount(mMyOrderPopAdapter.getData().size());
                                    mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                    // The page index is advanced only after a successful non-empty
                                    // first load, so an empty result keeps the same page.
                                    mPagingBean.addPageIndex();
                                } else {//数据空
                                    // An empty first page only shows the empty view; paging state
                                    // and the no-more-data flag are left as they were.
                                    mMyOrderPopAdapter.setEmptyView(mViewEmpty);
                                }

                            } else {//加载loadMore
                                mPagingBean.setCurrentPage(bean.data.current).setTotal(bean.data.total);
                                // Records are appended as returned; the count and the no-more-data
                                // flag are recomputed from the adapter's full list.
                                mMyOrderPopAdapter.getData().addAll(bean.data.records);
                                mMyOrderPopAdapter.notifyDataSetChanged();
                                mPagingBean.setCurrentCount(mMyOrderPopAdapter.getData().size());
                                mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                mRefreshLayout.finishLoadMore();
                                mPagingBean.addPageIndex();
                            }
                        } else if (!boo) {
                            mRefreshLayout.finishLoadMore();
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(String response, int statusCode, String msg) {
                // finishLoadMore also runs when the failing call was the initial load, then the
                // server message is toasted at centre.
                if (mRefreshLayout != null)
                    mRefreshLayout.finishLoadMore();
                LatteToast.showCenterShort(msg);
            }
        }).build().get();
    }
    @Override
    protected void onShow() {
        super.onShow();
        // Focus is taken off the chat input while the sheet is shown.
        mEditText.clearFocus();
    }

    @Override
    protected void onDismiss() {
        // Focusable-in-touch-mode is set first so requestFocus can succeed on touch devices and
        // the input is active again.
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }

    @Override
    protected int getMaxHeight() {
        // Caps the sheet at 85% of the window height, e.g. a 2000 px window gives at most 1700 px.
        return (int) (XPopupUtils.getWindowHeight(getContext()) * .85f);
    }
}
