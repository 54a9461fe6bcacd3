/*
 * Shows the logistics web page for one order inside BaseWebFragment. onCreate reads the order ID,
 * logistic code, shipper code and logistics type from the arguments. getUrl appends the type as a
 * query parameter, and the getNative overrides hand the three strings back to the base class.
 */
package com.fentenor.ec.main.my.order.logistics;

import android.os.Bundle;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.constant.H5Url;
import com.fentenor.ec.R;
import com.fentenor.ec.web.BaseWebFragment;

public class MyOrderLookLogisticsWebFragment extends BaseWebFragment {

    private String mOrderId;
    private String mLogisticCode;
    private String mShipperCode;
    private int mWuliutype;

    public static MyOrderLookLogisticsWebFragment newInstance(Bundle bundle) {
        MyOrderLookLogisticsWebFragment fragment = new MyOrderLookLogisticsWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            mOrderId = mBundle.getString("ORDER_ID");
            mLogisticCode = mBundle.getString("LOGISTIC_CODE");
            mShipperCode = mBundle.getString("SHIPPER_CODE");
            // Defaults to 1 when the key is absent; if the arguments Bundle itself is null this
            // field stays 0.
            mWuliutype = mBundle.getInt("WULIUTYPE", 1);
            LogUtils.d("orderId=" + mOrderId + "----LogisticCode=" + mLogisticCode + "----ShipperCode=" + mShipperCode);
        }
    }

    @Override
    protected String getUrl() {
        // For example WULIUTYPE 2 yields TRANSLATE_MES + "?wuliuType=2"; the value is read in
        // onCreate, so this has to run after it.
        return H5Url.TRANSLATE_MES + "?wuliuType=" + mWuliutype;
    }

    @Override
    protected String getNativeOrderId() {
        return mOrderId;
    }

    @Override
    protected String getNativeLogisticCode() {
        return mLogisticCode;
    }

    @Override
    protected String getNativeShipperCode() {
        return mShipperCode;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) $(R.id.contentLayout);
    }

    @Override
    protected void closePage() {
        // Finishes the whole hosting activity, not just this fragment.
        getCurrentActivity().finish();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_common_web;
    }


}
