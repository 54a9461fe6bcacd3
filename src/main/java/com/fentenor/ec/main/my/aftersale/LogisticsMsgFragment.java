/*
 * Collects a courier company name and a tracking number for an after-sale return and posts them
 * with the order id and SKU code from the fragment arguments. Each text field shows its clear
 * button only while it holds text, and the confirm button runs submit. A successful reply posts
 * RefreshAfterSaleItemTwoEvent so list fragments reload, then finishes the hosting activity.
 */
package com.fentenor.ec.main.my.aftersale;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.event.RefreshAfterSaleItemTwoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;

public class LogisticsMsgFragment extends LatteFragment {

    private TitleBar mTopBar;

    private EditText mEtName;
    private ImageButton mBtnOneClear;
    private EditText mEtIdNumber;
    private ImageButton mBtnTwoClear;
    private RTextView mBtnConfirm;

    private String mOrderId;
    private String mSkuCode;

    @Override
    public Object setLayout() {
        return R.layout.fragment_logisticsmsg;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("提交物流信息");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        // Back on the title bar finishes the whole activity rather than popping the fragment.
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }
        });
        mEtName = $(R.id.et_name);
        mBtnOneClear = $(R.id.btnOne_clear);
        mEtIdNumber = $(R.id.et_id_number);
        mBtnTwoClear = $(R.id.btnTwo_clear);
        mBtnConfirm = $(R.id.btn_confirm);
        mBtnOneClear.setOnClickListener(v -> mEtName.setText(""));
        mBtnTwoClear.setOnClickListener(v -> mEtIdNumber.setText(""));
        mBtnConfirm.setOnClickListener(v -> submit());
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the text on every change, including the clear button's own
                // setText(""), which hides the button again.
                mBtnOneClear.setVisibility(StringUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mBtnTwoClear.setVisibility(StringUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Sets no arguments, so mOrderId and mSkuCode stay null unless the caller adds a bundle with
     * orderId and skuCode. Without them, submit returns silently.
     */
    public static LogisticsMsgFragment newInstance() {
        return new LogisticsMsgFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mOrderId = args.getString("orderId");
            mSkuCode = args.getString("skuCode");
        }
    }

    private void submit() {
        // Both fields are checked untrimmed, so text of only spaces passes. The company name is
        // checked before the number.
        if (mEtName.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入快递公司名称");
            return;
        }
        if (mEtIdNumber.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入快递单号");
            return;
        }
        // Missing ids end submit with no message, unlike the empty-field checks above.
        if (StringUtils.isEmpty(mOrderId)) {
            return;
        }
        if (StringUtils.isEmpty(mSkuCode)) {
            return;
        }
        RestClient.builder()
                .url("/blade-order/orderreturns/submit/logistic")
                .params("expressCode", mEtIdNumber.getText().toString())
                .params("expressName", mEtName.getText().toString())
                .params("orderId", mOrderId)
                .params("skuCode", mSkuCode)
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(
                            response,
                            new TypeReference<BaseBean<String>>() {
                            }
                    );
                    if (baseBean != null && baseBean.isSuccess()) {
                        // Posted before the isAdded check, so the list is told to refresh even if
                        // this fragment has been detached.
                        EventBusUtil.post(new RefreshAfterSaleItemTwoEvent());
                        if (isAdded()) {
                            getCurrentActivity().finish();
                            // Shown after finish, using the same activity reference and the
                            // server's message.
                            LatteToast.showSuccessful(getCurrentActivity(), baseBean.msg);
                        }
                    } else {
                        // A failed reply shows its message only when one is present and the
                        // fragment is still added.
                        if (baseBean != null && !StringUtils.isEmpty(baseBean.msg) && isAdded()) {
                            LatteToast.showError(getCurrentActivity(), baseBean.msg);
                        }
                    }
                }).build().post();

    }
}
