/*
 * Popup that shows the result of parsing pasted address text. It shows the name, phone,
 * province-city-county line and detail address, each only when the parsed value is present. Every
 * button dismisses the popup. "Edit" also hands the parsed bean and the raw text to the listener,
 * and "use now" hands over only the bean. The listener is set after construction through a
 * chaining setter and is read at click time, so clicks before it is set just dismiss.
 */
package com.fentenor.ec.main.my.address;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.bean.AddressParseBean;
import com.ruffian.library.widget.RTextView;

import razerdp.basepopup.BasePopupWindow;

public class AddressParsePopup extends BasePopupWindow {
    private TextView mTvNotUse;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvSsq;
    private TextView mTvDetailAddress;
    private RTextView mTvEditAddress;
    private RTextView mTvUseNow;

    private OnParseClickListener mListener;
    private AddressParseBean mParseBean;
    //需要解析的内容
    private String mParseContent;

    public AddressParsePopup setOnParseClickListener(OnParseClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * initView must run before initData, because initData writes into the views that initView
     * finds.
     */
    public AddressParsePopup(Context context, AddressParseBean parseBean, String addressString) {
        super(context);
        mParseBean = parseBean;
        mParseContent = addressString;
        initView();
        initData();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_address_parse);

    }

    private void initView() {
        mTvNotUse = (TextView) findViewById(R.id.tv_not_use);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvSsq = (TextView) findViewById(R.id.tv_ssq);
        mTvDetailAddress = (TextView) findViewById(R.id.tv_detail_address);
        mTvEditAddress = (RTextView) findViewById(R.id.tv_edit_address);
        mTvUseNow = (RTextView) findViewById(R.id.tv_use_now);
        // setFlags replaces all paint flags, so anti-aliasing has to be turned back on right after
        // the underline is set.
        mTvNotUse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvNotUse.getPaint().setAntiAlias(true);

        mTvNotUse.setOnClickListener(v -> {
            dismiss();
        });

        mTvEditAddress.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onParseEditAddress(mParseBean, mParseContent);
            }
            dismiss();
        });

        mTvUseNow.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onParseUseNow(mParseBean);
            }
            dismiss();
        });



    }

    private void initData() {
        // With no parsed bean, or with empty fields, the views keep whatever the layout gives
        // them.
        if (mParseBean == null) return;
        if (!StringUtils.isEmpty(mParseBean.Name)) {
            mTvName.setText(mParseBean.Name);
        }

        if (!StringUtils.isEmpty(mParseBean.Phone)) {
            mTvPhone.setText(mParseBean.Phone);
        }

        // The region line needs all three levels with names, for example "A  B  C" joined by two
        // spaces. A partial parse leaves the line unset.
        if (mParseBean.Province != null && !StringUtils.isEmpty(mParseBean.Province.name) &&
                mParseBean.City != null && !StringUtils.isEmpty(mParseBean.City.name) &&
                mParseBean.County != null && !StringUtils.isEmpty(mParseBean.County.name)) {
            mTvSsq.setText(mParseBean.Province.name + "  " + mParseBean.City.name + "  " + mParseBean.County.name);
        }

        if (!StringUtils.isEmpty(mParseBean.Address)) {
            mTvDetailAddress.setText(mParseBean.Address);
        }
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return getDefaultScaleAnimation();

    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }

    /**
     * onParseEditAddress also receives the raw text that was parsed; onParseUseNow receives only
     * the parsed result.
     */
    public interface OnParseClickListener {
        void onParseEditAddress(AddressParseBean parseBean, String address);

        void onParseUseNow(AddressParseBean parseBean);
    }
}
