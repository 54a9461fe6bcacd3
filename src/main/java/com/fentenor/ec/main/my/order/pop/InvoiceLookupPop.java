/*
 * Bottom popup listing the user's invoice headers. Each time it shows, it posts the cached user ID
 * to the header page endpoint, parses the paged response and fills InvoiceLookupAdapter. When
 * there is nothing to show it switches to an empty view with a hint. Tapping a row forwards the
 * bean to the caller's listener, and the add button opens AddLookupFragment on the given fragment
 * and closes the popup.
 */
package com.fentenor.ec.main.my.order.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.AddLookupFragment;
import com.fentenor.ec.main.my.order.adapter.InvoiceLookupAdapter;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class InvoiceLookupPop extends BasePopupWindow {

    private LatteFragment mLatteFragment;
    private final InvoiceLookupAdapter mInvoiceLookupAdapter;
    private View noData;

    /**
     * Receives the header the user tapped in the list.
     */
    public interface onIcallbackListener {
        void describe(InvoiceLookupListBean bean);
    }

    public InvoiceLookupPop(Context context, LatteFragment latteFragment, onIcallbackListener icallbackListener) {
        super(context);
        this.mLatteFragment = latteFragment;
        RecyclerView mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with an empty list; rows arrive only from getLookupList. A null callback makes
        // row taps do nothing here.
        mInvoiceLookupAdapter = new InvoiceLookupAdapter(this, mLatteFragment, new ArrayList<>(), new InvoiceLookupAdapter.onClickItem() {
            @Override
            public void itemDetailed(InvoiceLookupListBean bean) {
                if (icallbackListener != null) {
                    icallbackListener.describe(bean);
                }
            }
        });
        mRecyclerview.setAdapter(mInvoiceLookupAdapter);
        // Built once and handed to the adapter only when a response comes back empty.
        noData = View.inflate(getContext(), R.layout.base_empty, null);
        ImageView noDataImg = noData.findViewById(R.id.iv_empty_icon);
        noDataImg.setImageResource(R.mipmap.order_timeout);
        TextView noDataText = noData.findViewById(R.id.tv_empty_text);
        noDataText.setText("你还没有发票抬头");
        findViewById(R.id.tv_add_Lookup).setOnClickListener(v -> startLookup());
        findViewById(R.id.img_dismiss).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void onShowing() {
        super.onShowing();
        // Reloads on every show, so headers added or deleted elsewhere appear the next time it
        // opens.
        getLookupList();
    }

    private void getLookupList() {
        // The body is a JSON object holding only refMemberId, for example {"refMemberId":"42"},
        // sent raw in a POST.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("refMemberId", LatteCache.getUserId());
        RestClient.builder()
                .url("/blade-member/api/frontend/memberinvoiceinfo/page")
                .raw(jsonObject.toJSONString())
                .success(s -> {
                    LogUtils.dTag("发票抬头列表", s);
                    BaseBean<BasePagingBean<List<InvoiceLookupListBean>>> listBaseBean = JSON.parseObject(s, new TypeReference<BaseBean<BasePagingBean<List<InvoiceLookupListBean>>>>() {
                    });
                    // A null parse or a response that is not successful leaves the list as it was.
                    if (listBaseBean != null && listBaseBean.isSuccess()) {
                        // A missing data block and zero records both clear the list and show the
                        // empty view.
                        if (listBaseBean.data == null) {
                            setData(new ArrayList<>());
                            mInvoiceLookupAdapter.setEmptyView(noData);
                            return;
                        }
                        List<InvoiceLookupListBean> records = listBaseBean.data.records;
                        if (records.size() == 0) {
                            setData(new ArrayList<>());
                            mInvoiceLookupAdapter.setEmptyView(noData);
                            return;
                        }
                        setData(records);
                    }
                })
                .error((s, code, msg) -> {
                    // The toast needs an activity, so it is skipped when the fragment has none;
                    // the log line is written either way.
                    if (mLatteFragment != null && mLatteFragment.getCurrentActivity() != null) {
                        LatteToast.showError(mLatteFragment.getCurrentActivity(), msg);
                    }
                    LogUtils.d(code + "---" + msg);
                }).failure(() -> LogUtils.d("请求失败")).build().post();
    }

    private void setData(List<InvoiceLookupListBean> records) {
        mInvoiceLookupAdapter.setNewData(records);
    }

    private void startLookup() {
        // Opens the add form with a null argument and then closes this popup; the list reloads
        // when the popup is shown again.
        mLatteFragment.start(AddLookupFragment.newInstance(null));
        dismiss();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_invoice_lookup);
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }
}
