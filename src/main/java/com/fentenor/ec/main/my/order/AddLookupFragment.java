/*
 * Lets the user add a new invoice header or edit an existing one, chosen by whether newInstance
 * was given an InvoiceLookupListBean. onCreate reads that bean from the arguments, and onBindView
 * prefills the form from it and shows a delete icon in edit mode. The fields invoiceType (-1
 * unset, 1 personal, 2 enterprise) and isDefault ("0" or "1") are shared state: the radio group
 * and the default icon change them, and saveLookup reads them. The complete button runs
 * checkLookup, which validates and then calls saveLookup to post JSON to the save or update
 * endpoint. The confirmed delete posts to the remove endpoint, and each request toasts and pops
 * back on success while the fragment is still attached.
 */
package com.fentenor.ec.main.my.order;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.pop.InvoiceLookupListBean;
import com.fentenor.ec.main.my.order.pop.InvoiceRelatedPop;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

/**
 * 添加或修改抬头
 */
public class AddLookupFragment extends LatteFragment {

    private TitleBar mTopBar;
    private ImageView mImgDefault;
    private RadioGroup mRadioInvoiceType;
    private RadioButton mRadiobuttonPersonal, radiobuttonEnterprise;
    private RelativeLayout mRlInvoiceLookup, mRlTallage;
    private LinearLayout mLlOptionalInformation;
    /**
     * Set from the bean in edit mode and from the radio group's checked id afterwards; -1 blocks
     * saving in checkLookup.
     */
    private int invoiceType = -1; //默认不选
    /**
     * Null in add mode. When non-null it supplies the id for update and delete, and it enables the
     * delete action.
     */
    private InvoiceLookupListBean invoiceLookupListBean;

    private EditText mEtInvoiceLookup, mEtTallage, mEtAnAccount, mEtBankAccount, mTvEnterpriseAddress,
            mEtEnterprisePhone;

    /**
     * Toggled by setDefault and sent unchanged as the isDefault parameter; any value other than
     * "0" shows the checked icon.
     */
    private String isDefault = "0";

    @Override
    public Object setLayout() {
        return R.layout.fragment_addlookup;
    }

    /**
     * The argument key must match the one read in onCreate; passing null yields add mode.
     */
    public static AddLookupFragment newInstance(InvoiceLookupListBean invoiceLookupListBean) {
        Bundle args = new Bundle();
        args.putSerializable("InvoiceLookupListBean", invoiceLookupListBean);
        AddLookupFragment fragment = new AddLookupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments are null when the fragment is built without newInstance, leaving the bean
        // null, so the page opens in add mode.
        if (arguments != null) {
             invoiceLookupListBean = (InvoiceLookupListBean) arguments.getSerializable("InvoiceLookupListBean");
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {

        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("发票抬头");
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The keyboard is hidden before pop so it does not stay open over the previous
                // page.
                goneKeyboard();
                pop();
            }

            @Override
            public void onRightClick(View v) {
                if (invoiceLookupListBean != null) {  //如果为空是添加，不为空是删除
                    // Deletion only runs from the popup's sure() callback, so dismissing the
                    // confirmation sends nothing.
                    new InvoiceRelatedPop(getContext(), "确定要删除该发票抬头", "删除", new InvoiceRelatedPop.onIDeleteListening() {
                        @Override
                        public void sure() {
                            deleteItem();
                        }
                    }).showPopupWindow();
                }
            }
        });

        mImgDefault = $(R.id.img_default);

        mRadioInvoiceType = $(R.id.radio_invoice_type);
        mRadiobuttonPersonal = $(R.id.radiobutton_personal);
        radiobuttonEnterprise = $(R.id.radiobutton_enterprise);
        mRlInvoiceLookup = $(R.id.rl_invoice_Lookup);
        mRlTallage = $(R.id.rl_tallage);
        mLlOptionalInformation = $(R.id.ll_optional_information);

        mEtInvoiceLookup = $(R.id.et_invoice_Lookup);
        // Every input gets the same focus listener, so each one scrolls back to its start when it
        // loses focus.
        editViewFocusChangeListener(mEtInvoiceLookup);
        mEtTallage = $(R.id.et_tallage);
        editViewFocusChangeListener(mEtTallage);
        mEtAnAccount = $(R.id.et_AnAccount);
        editViewFocusChangeListener(mEtAnAccount);
        mEtBankAccount = $(R.id.et_bank_account);
        editViewFocusChangeListener(mEtBankAccount);
        mTvEnterpriseAddress = $(R.id.tv_enterpriseAddress);
        editViewFocusChangeListener(mTvEnterpriseAddress);
        mEtEnterprisePhone = $(R.id.et_enterprise_phone);
        editViewFocusChangeListener(mEtEnterprisePhone);

        if (invoiceLookupListBean != null) {
            // These assignments must come before the icon and radio choices below, which read
            // isDefault and invoiceType.
            isDefault = invoiceLookupListBean.isDefault;
            invoiceType = invoiceLookupListBean.invoiceType;
            mEtInvoiceLookup.setText(invoiceLookupListBean.headerDesc);
            mEtTallage.setText(invoiceLookupListBean.taxpayerCode);
            mEtAnAccount.setText(invoiceLookupListBean.bankName);
            mEtBankAccount.setText(invoiceLookupListBean.bankAccount);
            mTvEnterpriseAddress.setText(invoiceLookupListBean.companyAddress);
            mEtEnterprisePhone.setText(invoiceLookupListBean.companyPhone);
            mTopBar.setRightIcon(R.mipmap.icon_delete_item);  //页面为修改时是显示右上角的删除按钮
        }

        if (isDefault.equals("0")) {
            mImgDefault.setImageResource(R.mipmap.icon_checked_no);
        } else {
            mImgDefault.setImageResource(R.mipmap.icon_checked_yes);
        }

        // Both the unset and personal cases hide the tax number row and optional block; a stored
        // type other than -1, 1 or 2 checks neither radio and changes no visibility.
        if (invoiceType == -1) {
            personalVisibility();
        } else {
            if (invoiceType == 1) {
                // Setting the checked radio here does not reach onCheckedChanged, because
                // initListener attaches that listener only afterwards.
                mRadiobuttonPersonal.setChecked(true);
                personalVisibility();
            } else if (invoiceType == 2) {
                radiobuttonEnterprise.setChecked(true);
                enterpriseVisibility();
            }
        }

        // Listeners are attached last so that restoring the edit-mode state above triggers none of
        // their side effects.
        initListener();
    }

    /**
     * 输入框焦点改变监听，默认显示头部
     */
    private void editViewFocusChangeListener(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Moving the cursor to position 0 scrolls a long single-line value back to its
                    // beginning once editing ends.
                    editText.setSelection(0);
                }
            }
        });
    }

    /**
     * 删除发票抬头
     */
    private void deleteItem() {
        // Reached only from the edit-mode confirmation, so invoiceLookupListBean is non-null here
        // and its id is the one removed.
        RestClient.builder()
                .url( "/blade-member/api/frontend/memberinvoiceinfo/remove")
                .params("ids", invoiceLookupListBean.id)
                .loader(getContext())
                .success(response -> {
                    LogUtils.dTag("删除抬头", response);
                    // The body is parsed as BaseBean<String>; a null or unsuccessful result does
                    // nothing, so the page stays open without a message.
                    BaseBean<String> result = JSON.parseObject(response, new TypeReference<BaseBean<String>>(){});
                    if (result != null && result.isSuccess()) {
                        // The response can arrive after the fragment is detached; isAdded keeps
                        // the toast and pop from running without a host activity.
                        if (isAdded()) {
                            LatteToast.showSuccessful(getCurrentActivity(), result.msg);
                            pop();
                        }
                    }
                })
                .error((code, msg, message) -> {
                    // Only the third error argument is shown to the user; code and msg are
                    // ignored.
                    if (isAdded()) {
                        LatteToast.showError(getCurrentActivity(), message);
                    }
                    })
                .failure(() -> LogUtils.d("请求失败"))
                .build()
                .post();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // Switching type updates invoiceType and the visible fields; values typed into hidden
        // enterprise fields remain in the views but are not sent for a personal header.
        mRadioInvoiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                goneKeyboard();
                if (checkedId == R.id.radiobutton_personal) {
                    invoiceType = 1;
                    personalVisibility();
                } else if (checkedId == R.id.radiobutton_enterprise) {
                    invoiceType = 2;
                    enterpriseVisibility();
                }
            }
        });

        // Saving always goes through checkLookup first, which is the only caller of saveLookup.
        $(R.id.tv_complete).setOnClickListener(view -> checkLookup());

        mImgDefault.setOnClickListener(view -> setDefault());
    }

    /**
     * 单位默认显示
     */
    private void enterpriseVisibility() {
        mRlTallage.setVisibility(View.VISIBLE);
        mLlOptionalInformation.setVisibility(View.VISIBLE);
    }

    /**
     * 个人默认显示
     */
    private void personalVisibility() {
        mRlTallage.setVisibility(View.GONE);
        mLlOptionalInformation.setVisibility(View.GONE);
    }

    /**
     * 保存发票抬头检测
     */
    private void checkLookup() {
        // Checks run in a fixed order (type, header, then tax number for enterprise only), and the
        // first failure shows a toast and stops.
        if (invoiceType == -1) {
            LatteToast.showCenterLong("请选择发票信息类型");
            return;
        }

        // Trimming makes a whitespace-only header count as empty.
        String toString = mEtInvoiceLookup.getText().toString().trim();
        if (StringUtils.isEmpty(toString)) {
            LatteToast.showCenterLong("请填写发票抬头");
            return;
        }

        if (invoiceType == 2) {  //单位
            String tallage = mEtTallage.getText().toString().trim();
            if (StringUtils.isEmpty(tallage)) {
                LatteToast.showCenterLong("请填写税号");
                return;
            }
        }

        saveLookup();
    }

    /**
     * 保存发票抬头
     */
    private void saveLookup() {

        JSONObject params = new JSONObject();

        // Personal headers send the five enterprise keys as empty strings, so the request carries
        // them blanked rather than omitted.
        if (invoiceType == -1 || invoiceType == 1) {
            invoiceType = 1;
            params.put("taxpayerCode", "");
            params.put("bankName", "");
            params.put("bankAccount", "");
            params.put("companyAddress", "");
            params.put("companyPhone", "");
        } else if (invoiceType == 2) {
            invoiceType = 2;
            String tallage = mEtTallage.getText().toString().trim();
            if (!StringUtils.isEmpty(tallage)) {
                params.put("taxpayerCode", tallage);
            }

            String anAccount = mEtAnAccount.getText().toString().trim();
            if (!StringUtils.isEmpty(anAccount)) {
                params.put("bankName", anAccount);
            }

            String bankAccount = mEtBankAccount.getText().toString().trim();
            if (!StringUtils.isEmpty(bankAccount)) {
                params.put("bankAccount", bankAccount);
            }

            String enterpriseAddress = mTvEnterpriseAddress.getText().toString().trim();
            if (!StringUtils.isEmpty(enterpriseAddress)) {
                params.put("companyAddress", enterpriseAddress);
            }

            String toString = mEtEnterprisePhone.getText().toString().trim();
            if (!StringUtils.isEmpty(toString)) {
                params.put("companyPhone", toString);
            }
        }

        // These keys are sent in both branches; invoiceType has been forced to 1 or 2 above.
        params.put("invoiceType", invoiceType);
        String InvoiceLookup = mEtInvoiceLookup.getText().toString().trim();
        params.put("headerDesc", InvoiceLookup);
        params.put("isDefault", isDefault);

        RestClientBuilder builder = RestClient.builder();
        // Add mode attaches the current user id from LatteCache and calls save; edit mode attaches
        // the header's own id and calls update.
        if (invoiceLookupListBean == null) {  //为空添加
            params.put("refMemberId",LatteCache.getUserId());
            builder.url("/blade-member/api/frontend/memberinvoiceinfo/save");
        } else {  //不为空修改
            params.put("id", invoiceLookupListBean.id);
            builder.url("/blade-member/api/frontend/memberinvoiceinfo/update");
        }

        // The parameters go as a raw JSON string body; success and error handling match
        // deleteItem, including the isAdded guard.
        builder.raw(params.toJSONString())
                .success(response -> {
                    LogUtils.dTag("添加抬头", response);
                    BaseBean<String> result = JSON.parseObject(response, new TypeReference<BaseBean<String>>(){});
                    if (result != null && result.isSuccess()) {
                        if (isAdded()) {
                            LatteToast.showSuccessful(getCurrentActivity(), result.msg);
                            pop();
                        }
                    }
                })
                .error((code, msg, message) -> {
                    if (isAdded()) {
                        LatteToast.showError(getCurrentActivity(), message);
                    }
                    })
                .failure(() -> LogUtils.d("请求失败"))
                .build()
                .post();
    }

    /**
     * 设置默认
     */
    private void setDefault() {
        goneKeyboard();
        // Only local state and the icon change here; the new value reaches the server only when
        // the header is saved.
        if (isDefault.equals("0")) {  //未选中
            mImgDefault.setImageResource(R.mipmap.icon_checked_yes);
            isDefault = "1";
        } else {  //已选中
            mImgDefault.setImageResource(R.mipmap.icon_checked_no);
            isDefault = "0";
        }
    }

    /**
     * 隐藏键盘
     */
    private void goneKeyboard() {
        // getCurrentActivity needs an attached host, so the keyboard check is skipped once the
        // fragment is detached.
        if (isAdded()) {
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
        }
    }

}
