/*
 * Shows a member's red-envelope points and a paged list of coin bill records, in one of two modes
 * chosen by an int argument. newInstance stores the mode under "TYPE", onCreate reads it and
 * registers for events, and onBindView builds the views before the first refresh(true).
 * refresh(true) resets the shared PagingBean, reloads the balance and requests the first page;
 * pull-to-refresh and load-more call refresh with true and false. Mode 0 shows the frozen-points
 * header row and mode 1 shows the send button, which opens EnvelopeFragment with the current
 * balance text. A TheAvailableCurrencyEvent reruns refresh(true).
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.adapter.SendRedEnvelopeAdapter;
import com.fentenor.ec.main.shopkeeper.bean.RecordListBean;
import com.fentenor.ec.main.shopkeeper.event.TheAvailableCurrencyEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红包积分（发红包）
 */
public class SendRedEnvelopeFragment extends LatteFragment {

    private SmartRefreshLayout mRefreshLayout;

    /**
     * mFreeze_numb lives in the list's header view, while mTvsendenvelope is found in the fragment
     * layout itself.
     */
    private RTextView mTvsendenvelope, mFreeze_numb;
    /**
     * Its text is both shown and used as data: startFragment checks it and hands it to
     * EnvelopeFragment.
     */
    private TextView mTv_current_coin;//可用积分
    /**
     * Kept after the send page is opened so initDate can push a newer balance into that open page.
     */
    private EnvelopeFragment mEnvelopeFragment;

    private SendRedEnvelopeAdapter mSendRedEnvelopeAdapter;

    /**
     * Created in initView, so every refresh call depends on onBindView having run first.
     */
    private PagingBean mPagingBean;


    /**
     * Stays 0 when no arguments were given; 0 and 1 select the two modes in initView, and any
     * other value leaves the layout's default visibility and title.
     */
    private int mTag;


    @Override
    public Object setLayout() {
        return R.layout.fragment_send_red_envelope;//布局
    }

    /**
     * The value is read back in onCreate under the same "TYPE" key.
     */
    public static SendRedEnvelopeFragment newInstance(int tag) {
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", tag);
        SendRedEnvelopeFragment redEnvelopeFragment = new SendRedEnvelopeFragment();
        redEnvelopeFragment.setArguments(bundle);
        return redEnvelopeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events are received for the fragment's whole
        // lifetime, including before the view is bound.
        EventBusUtil.register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getInt("TYPE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTheAvailableCurrencyEvent(TheAvailableCurrencyEvent theAvailableCurrencyEvent) {
        refresh(true);
    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        initView();
        // Runs after initView because refresh uses mPagingBean, the adapter and the refresh layout
        // created there.
        refresh(true);
        initListener();
    }

    private void initListener() {
        mTvsendenvelope.setOnClickListener(view -> {
            startFragment();
        });

        mRefreshLayout.setOnRefreshListener(refreshLayout -> refresh(true));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> refresh(false));
    }

    //发红包
    private void startFragment() {
        // The literal "***" is treated as a failed balance fetch and "0" as an empty balance, and
        // both stop before the send page opens; only exact trimmed matches count, so "0.00" passes
        // both checks.
        if (mTv_current_coin.getText().toString().trim().equals("***")) {
            LatteToast.showCenterShort("获取可用积分失败!");
            return;
        }
        if (mTv_current_coin.getText().toString().trim().equals("0")) {
            LatteToast.showCenterShort("可用积分不足予发红包!");
            return;
        }
        // The untrimmed balance text goes to the new page, and the instance is kept in the field
        // for later balance updates.
        mEnvelopeFragment = EnvelopeFragment.newInstance(mTv_current_coin.getText().toString());
        start(mEnvelopeFragment);
    }

    /**
     * Posts the member id and on success writes the returned balance string into the header; if
     * the send page was opened earlier, a non-empty balance is also pushed into it with
     * setJXBNumber so it follows a refresh. An unsuccessful response leaves the previous text.
     */
    private void initDate() {
        RestClient.builder()
                .url("/blade-pay/api/coin/getCoinNum")
                .params("memberId", LatteCache.getUserId())
                .success(s -> {
                    BaseBean<String> bean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (bean != null && bean.isSuccess()) {
                        mTv_current_coin.setText(bean.data);
                        if (mEnvelopeFragment != null && !StringUtils.isEmpty(bean.data)) {
                            mEnvelopeFragment.setJXBNumber(bean.data);
                        }

                    }

                }).build().post();
    }

    /**
     * true reloads from the first page and replaces the list, false appends the next page. Each
     * call posts refMemberId, current and a fixed size of 10, then copies the response's current
     * page and total into mPagingBean together with the adapter's item count, which feed the
     * no-more-data footer.
     */
    private void refresh(boolean boo) {
        long current;
        if (boo) {
            //刷新
            current = mPagingBean.resetCurrentPage().getCurrentPage();
            initDate();
        } else {
            current = mPagingBean.getCurrentPage();
        }

        RestClient.builder()
                .url("/blade-pay/api/coin/pageCoinBillRecord")
                .params("refMemberId", LatteCache.getUserId())
                .params("current", current)
                .params("size", 10)
                .success(s -> {
                    BaseBean<BasePagingBean<List<RecordListBean>>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<BasePagingBean<List<RecordListBean>>>>() {
                    });

                    if (baseBean != null && baseBean.isSuccess()) {
                        List<RecordListBean> list = baseBean.data.records;

                        if (boo) {
                            mRefreshLayout.finishRefresh();//刷新完毕
                            // An empty or null first page only stops the refresh animation: the
                            // old rows stay and showSuccess is not called.
                            if (list != null && list.size() > 0) {
                                mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                                // Replaces the adapter's backing list in place and then notifies
                                // once.
                                mSendRedEnvelopeAdapter.getData().clear();
                                mSendRedEnvelopeAdapter.getData().addAll(list);
                                mSendRedEnvelopeAdapter.notifyDataSetChanged();
                                // The count is taken after the new rows are in, for example 10
                                // after a first page of 10 records and 14 after a later page of 4
                                // more; together with the total set above it feeds isNoMoreData.
                                mPagingBean.setCurrentCount(mSendRedEnvelopeAdapter.getData().size());
                                mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                                // Called last, after the count and no-more flag have used this
                                // page's values.
                                mPagingBean.addPageIndex();
                                showSuccess(); //显示成功
                            }
                        } else {
                            //加载
                            mRefreshLayout.finishLoadMore();
                            // A null page ends the load here, while an empty page falls through
                            // and still updates the paging state.
                            if (list == null) return;
                            mPagingBean.setCurrentPage(baseBean.data.current).setTotal(baseBean.data.total);
                            mSendRedEnvelopeAdapter.getData().addAll(list);
                            mSendRedEnvelopeAdapter.notifyDataSetChanged();
                            mPagingBean.setCurrentCount(mSendRedEnvelopeAdapter.getData().size());
                            mRefreshLayout.setNoMoreData(mPagingBean.isNoMoreData());
                            mPagingBean.addPageIndex();
                        }


                    } else if (boo) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRefreshLayout.finishLoadMore();
                    }
                }).build().post();
    }

    /**
     * Builds the title bar, the list and its header view; the mode decides which header row, title
     * and send button are visible.
     */
    private void initView() {

        TitleBar topBar = $(R.id.topBar);
        // Top padding equal to the status bar height keeps the bar's content below the status bar.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        topBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }
        });

        mPagingBean = new PagingBean();
        mTvsendenvelope = $(R.id.tv_send_envelope);
        RecyclerView recyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));

        mSendRedEnvelopeAdapter = new SendRedEnvelopeAdapter(this, R.layout.adapter_sendred_envelope, new ArrayList<>());
        recyclerView.setAdapter(mSendRedEnvelopeAdapter);

        // The header is inflated without a parent and added to the adapter at the end, so the
        // balance and frozen points scroll with the records.
        View topView = View.inflate(getCurrentActivity(), R.layout.send_red_eenvelope_head, null);
        LinearLayout linearLayout = topView.findViewById(R.id.line);
        mFreeze_numb = topView.findViewById(R.id.tv_freeze_numb);
        if (mTag == 0) {
            linearLayout.setVisibility(View.VISIBLE);
            mTvsendenvelope.setVisibility(View.GONE);
            topBar.setTitle("红包积分");
            // Frozen points are requested only in mode 0, where their row is shown.
            getBiNum();
        } else if (mTag == 1) {
            linearLayout.setVisibility(View.GONE);
            topBar.setTitle("发红包");
            mTvsendenvelope.setVisibility(View.VISIBLE);
        }
        topView.findViewById(R.id.tv_shuoming).setOnClickListener(view -> {
            goH5();
        });
        mTv_current_coin = topView.findViewById(R.id.tv_current_coin);
        mSendRedEnvelopeAdapter.addHeaderView(topView);
    }

    //获取冻结币数
    private void getBiNum() {
        // Posts the member id and writes the returned value between a fixed prefix and suffix, for
        // example data "12" gives "冻结积分12分"; an unsuccessful response leaves the header unchanged.
        RestClient.builder()
                .url("/blade-pay/api/coin/getFrozenCoinNum")
                .params("memberId", LatteCache.getUserId())
                .success(s -> {
                    BaseBean<String> bean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (bean != null && bean.isSuccess()) {
                        mFreeze_numb.setText("冻结积分" + bean.data + "分");
                    }
                }).build().post();
    }

    /**
     * Opens the shared web activity with the instructions address under the "URL" key.
     */
    private void goH5() {
        Bundle bundle = new Bundle();
        bundle.putString("URL", H5Url.INTEGRAL_INSTRUCTIONS);
        openActivity(CommonWebActivity.class, bundle);
    }
}
