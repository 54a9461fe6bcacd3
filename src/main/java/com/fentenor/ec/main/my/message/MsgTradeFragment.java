/*
 * Shows a paged list of notices for the logged-in user in one category passed at creation, with
 * pull-to-refresh and load-more. newInstance stores the category in the arguments, onCreate reads
 * it back, onBindView sets the title and wires the list, and onLazyInitView starts the first page
 * load. Tapping a row opens an order, after-sales or logistics page for sub-categories 1, 2, 3 and
 * 11, marks an unread notice read on the server, and may then show a prompt popup. Leaving through
 * the title bar's left button posts an event so the message center refreshes its read state.
 */
package com.fentenor.ec.main.my.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.GeneraloPopPromptUtil;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.bean.MsgItemBean;
import com.fentenor.ec.main.my.message.event.RefreshMsgCenterFragmentEvemt;
import com.fentenor.ec.main.my.order.logistics.MyOrderLookLogisticsWebActivity;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.web.CommonWebActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc: 交易消息 手机当前登录用户的消息通知
 */
public class MsgTradeFragment extends LatteFragment {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    private MsgTradeAdapter mAdapter;
    /**
     * Holds the page index to request and the totals used to decide whether load-more stays
     * enabled; it is created in onBindView, so refresh relies on onBindView having run first.
     */
    private PagingBean mPagingBean;
    private TitleBar mTopBar;
    /**
     * Category code sent with every page request and used to pick the title; it stays 0 when the
     * fragment has no arguments.
     */
    private int CATEGORY;

    @Override
    public Object setLayout() {
        return R.layout.fragment_msg_trade;
    }

    /**
     * The key written here must match the one read back in onCreate.
     */
    public static MsgTradeFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("CATEGORY", type);
        MsgTradeFragment fragment = new MsgTradeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();//获取Bundle
        if (arguments != null) {//将数据取出
            CATEGORY = arguments.getInt("CATEGORY");
        }

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        // Pads the bar by the status bar height so its content sits below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        TextView titleView = mTopBar.getTitleView();
        // Only categories 1, 2, 3 and 5 set a title; any other value keeps whatever title the
        // layout defines.
        switch (CATEGORY) {
            case 5:
                titleView.setText("\u6536\u76ca\u901a\u77e5");
                break;
            case 3:
                titleView.setText("\u8d26\u6237\u901a\u77e5");
                break;
            case 2:
                titleView.setText("\u4fc3\u9500\u6d3b\u52a8\u901a\u77e5");
                break;
            case 1:
                titleView.setText("\u4ea4\u6613\u7269\u6d41\u901a\u77e5");
                break;
            default:
                break;
        }
        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);
        mPagingBean = new PagingBean();

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                //返回时通知消息中心刷新已读未读状态
                EventBusUtil.post(new RefreshMsgCenterFragmentEvemt());
                pop();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        List<MsgItemBean> mOrderList = new ArrayList<>();
        // The adapter starts on an empty list, which the first successful refresh replaces through
        // setNewData.
        mAdapter = new MsgTradeAdapter(this, mOrderList);
        mRecyclerView.setAdapter(mAdapter);
        // Pull-down reloads from the reset first page, while pull-up asks for the page index
        // currently stored in mPagingBean.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh(true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false));

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MsgItemBean msgItemBean = (MsgItemBean) adapter.getItem(position);
                if (msgItemBean != null) {
                    getEarningsPopMsg(msgItemBean, position);
                }

            }
        });
    }

    /**
     * 处理消息点击：跳转对应页面，未读消息标记为已读
     */
    private void getEarningsPopMsg(MsgItemBean msgItemBean, int position) {
        // Navigation starts first and does not wait for the mark-read request below;
        // sub-categories 2 and 11 both open the logistics page and differ only in the extra
        // passed.
        switch (msgItemBean.subCategory) {
            case 2:
                //物流
                geLogisticsH5(msgItemBean, msgItemBean.subCategory);
                break;
            case 3:
                //售后
                goAfterSalesH5(msgItemBean);
                break;
            case 1:
                //订单
                goOrderH5(msgItemBean);
                break;
            case 11:
                //售后物流
                geLogisticsH5(msgItemBean, msgItemBean.subCategory);
                break;
            default:
                break;
        }

        // Only unread items call the server, and the local flag, the row redraw and the prompt
        // check all wait for a successful response; items already read go straight to the prompt
        // check.
        if (msgItemBean.isRead != 1) {
            RestClient.builder()
                    .url("/blade-operate/operate/notice/markReaded")
                    .params("ids", msgItemBean.id)
                    .success(response -> {

                        BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });
                        if (baseBean != null) {
                            if (baseBean.isSuccess()) {
                                msgItemBean.isRead = 1;
                                // Redraws only the clicked row so its unread marker hides, using
                                // the position captured when the click happened.
                                mAdapter.notifyItemChanged(position);
                                pop(msgItemBean);
                            }
                        }
                    })
                    .build().post();
        } else {
            pop(msgItemBean);
        }

    }

    private void geLogisticsH5(MsgItemBean msgItemBean, int subCategory) {
        // A businessId that is empty or only whitespace shows a toast instead of opening the
        // logistics page.
        if (!StringUtils.isEmpty(msgItemBean.businessId.trim())) {
            Bundle args = new Bundle();
            args.putString("LOGISTIC_CODE", msgItemBean.businessId);

            // Sub-category 11 sends WULIUTYPE 2 and sub-category 2 sends WULIUTYPE 1; any other
            // value leaves the extra out.
            switch (subCategory) {
                case 11:
                    args.putInt("WULIUTYPE", 2);
                    break;
                case 2:
                    args.putInt("WULIUTYPE", 1);
                    break;
                default:
                    break;
            }
            openActivity(MyOrderLookLogisticsWebActivity.class, args);
            return;
        }
        LatteToast.showCenterShort("\u83b7\u53d6\u7269\u6d41\u5355\u53f7\u5931\u8d25");
    }

    //判断消息分类 提示框弹出与否
    private void pop(MsgItemBean msgItemBean) {
        // Sub-categories 1, 2 and 3 show no prompt; every other value, including 11, which also
        // opened the logistics page, shows the title and content in a prompt popup.
        switch (msgItemBean.subCategory) {
            case 2:
            case 3:
            case 1:
                break;
            default:
                showPop(msgItemBean);
                break;
        }
    }

    private void showPop(MsgItemBean msgItemBean) {
        // The popup is skipped when the fragment is no longer added, because this can run from a
        // network callback after the screen has gone.
        if (isAdded()) {
            GeneraloPopPromptUtil generalopop = new GeneraloPopPromptUtil(getContext(), msgItemBean.title, msgItemBean.content, "\u53d6\u6d88", "\u786e\u8ba4", null);
            generalopop.showPopupWindow();
        }
    }

    private void goAfterSalesH5(MsgItemBean msgItemBean) {
        Bundle args = new Bundle();
        // The refund page address is the base constant with businessId appended directly, with no
        // emptiness check on this path.
        args.putString("URL", H5Url.REFUND + msgItemBean.businessId);
        openActivity(CommonWebActivity.class, args);
    }

    private void goOrderH5(MsgItemBean msgItemBean) {
        if (!StringUtils.isEmpty(msgItemBean.businessId.trim())) {
            Bundle args = new Bundle();
            args.putString("ORDER_ID", msgItemBean.businessId);
            // The order id travels as its own extra next to the detail page address rather than
            // being joined into it.
            args.putString("URL", H5Url.ORDER_DETAIL);
            openActivity(CommonWebActivity.class, args);
            return;
        }
        LatteToast.showCenterShort("\u83b7\u53d6\u8ba2\u5355id\u5931\u8d25");
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        showLoading();
        // The loading state shows at once, and the first page request is posted on the list view
        // to run 200 ms later.
        mRecyclerView.postDelayed(() -> refresh(true), 200);
    }

    private void refresh(boolean isRefresh) {
        // For load-more, the stored index is the one addPageIndex advanced after the last
        // successful page; for refresh it is reset before use.
        long current = mPagingBean.getCurrentPage();
        if (isRefresh) {
            current = mPagingBean.resetCurrentPage().getCurrentPage();
        }
        RestClient.builder()
                .url("/blade-operate/operate/notice/page")
                .params("sendId", LatteCache.getUserId())
                .params("current", current)
                .params("category", CATEGORY)
                .success(response -> {

                    BaseBean<BasePagingBean<List<MsgItemBean>>> data = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<MsgItemBean>>>>() {
                    });
                    // On a null or unsuccessful response only the indicator matching the request
                    // type is stopped and content is shown again, leaving the list and the page
                    // index untouched, so the next pull repeats the same page.
                    if (data == null || !data.isSuccess()) {
                        if (isRefresh) {
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRefreshLayout.finishLoadMore();
                        }
                        showSuccess();
                        return;
                    }

                    if (data.isSuccess()) {
                        List<MsgItemBean> records = data.data.records;

                        //如果是刷新
                        if (isRefresh) {
                            mRefreshLayout.finishRefresh();
                            // An empty first page shows the empty state and returns early, so the
                            // adapter's previous rows and the paging values are not updated.
                            if (records == null || records.size() == 0) {
                                showEmpty();
                                return;
                            }
                            mAdapter.setNewData(records);
                            // Paging values are taken from the server's current page and total
                            // plus the number of rows now held, then isNoMoreData decides whether
                            // load-more stays enabled, and the index moves on for the next
                            // pull-up.
                            mPagingBean.setCurrentPage(data.data.current).setTotal(data.data.total);
                            mPagingBean.setCurrentCount(mAdapter.getData().size());
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            mPagingBean.addPageIndex();
                            showSuccess();
                            return;
                        }
                        //如果是加载
                        mRefreshLayout.finishLoadMore();
                        // A null record list returns without advancing the index, so the next
                        // pull-up requests the same page again.
                        if (records == null) {
                            return;
                        }
                        mPagingBean.setCurrentPage(data.data.current).setTotal(data.data.total);
                        // New records are appended to the adapter's own list, and the whole list
                        // is redrawn.
                        mAdapter.getData().addAll(records);
                        mAdapter.notifyDataSetChanged();
                        mPagingBean.setCurrentCount(mAdapter.getData().size());
                        mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                        mPagingBean.addPageIndex();
                    }

                })
                .build()
                .post();
    }


    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    @Override
    protected void onStateViewInflate(int state, View view) {
        super.onStateViewInflate(state, view);
        //空数据状态
        if (state == 0) {
            ImageView imageView = view.findViewById(R.id.iv_empty_icon);
            TextView textView = view.findViewById(R.id.tv_empty_text);
            // Fills the inflated empty-state view with this screen's own icon and text.
            imageView.setImageResource(R.mipmap.msg_icon_no_message);
            textView.setText("\u6682\u65e0\u6d88\u606f");
        }
    }
}
