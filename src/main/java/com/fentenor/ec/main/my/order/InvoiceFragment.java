/*
 * Runs the screen for applying for an invoice on one sub-order. The order arrives through
 * newInstance, and on lazy init getInvoiceDetails asks the server for that order's invoice detail.
 * The response code and status decide what is shown: an editable form (code 409, or status 3
 * prefilled from the rejected application), a notice (codes 410 and 411), or a read-only card
 * (status 1 pending, status 2 issued with a preview button). The fields tagPosition (style 1
 * ordinary, 2 special), invoiceType (1 personal, 2 enterprise) and isTaxpayers are shared by the
 * visibility helpers, the type popup, checkPersonal and submit. The type popup reports its choice
 * back through refresh, and submitting validates, confirms, validates again and posts a Gson-built
 * body.
 */
package com.fentenor.ec.main.my.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.view.ReboundScrollView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.InvoiceOrderDetailsBean;
import com.fentenor.ec.main.my.order.bean.InvoiceTpyeBean;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.pop.ApplyforInvoiceJsonBean;
import com.fentenor.ec.main.my.order.pop.InvoiceFragmentPop;
import com.fentenor.ec.main.my.order.pop.InvoiceFragmentTypePop;
import com.fentenor.ec.main.my.order.pop.InvoiceLookupListBean;
import com.fentenor.ec.main.my.order.pop.InvoiceLookupPop;
import com.fentenor.ec.main.my.order.pop.InvoiceRelatedPop;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements InvoiceTypeListener so InvoiceFragmentTypePop, built in initData with this fragment,
 * can call refresh after the user picks a style.
 */
public class InvoiceFragment extends LatteFragment implements InvoiceTypeListener {

    private TitleBar mTopBar;
    private TextView mTvOpenAmount;
    private TextView mTvSubOrderid;
    private TextView mTvInvoiceType;
    private RelativeLayout mRlInvoiceType;
    private RelativeLayout mRlInvoiceMsg;
    private RadioGroup mRadioInvoiceType;
    private RelativeLayout mRlInvoiceLookup;
    private RelativeLayout mRlInvoiceContext;
    private RelativeLayout mRlIncoiceReceipt;
    private RelativeLayout mRlContactPhone;
    private RelativeLayout mRlRegion;
    private RelativeLayout mRlAddress;
    private RelativeLayout mRlEmail;
    private RelativeLayout mRlIdentificationCode;
    private RelativeLayout mRlBusinessAddress;
    private RelativeLayout rlBusinessPhone;
    private RelativeLayout rlOpenAnAccountBank;
    private RelativeLayout rlBankAccount;

    private TextView mTvContentTheDetail;
    private TextView mTvInvoiceAddress;
    //编辑类
    private EditText mEtLookupContent;
    private EditText mEtIncoiceReceipt;
    private EditText mEtContactPhone;
    private EditText mEtDetailedAddress;
    private EditText mEt_email;
    private EditText mEtIdentificationCode;
    private EditText mTvEnterpriseAddress;
    private EditText mEtEnterprisePhone;
    private EditText mEtAnAccount;
    private EditText mEtBankAccount;

    private RadioButton mRadiobuttonPersonal;
    private RadioButton mRadiobuttonEnterprise;
    private ReboundScrollView mLlForm;
    private RTextView mTvSubmit;
    //发票状态显示
    private RLinearLayout mTvApplyStatus;
    private TextView mTvState;
    private TextView mTvRejectedMsg;
    private RelativeLayout mRlTimeout;
    private RelativeLayout mRlInvoiceState;

    /**
     * Entries for the style popup, rebuilt by initData: the ordinary entry (tag PAPER,
     * preselected) always, and the special entry (tag SPECIAL) only when isTaxpayers is 1. refresh
     * reads the selected flags from these same objects.
     */
    private List<InvoiceTpyeBean> mList;
    /**
     * Header kind: 1 personal, 2 enterprise. Starts at 1 and is changed by the radio group, the
     * default saved header, or a rejected application; visibleCorresponding1View and submit treat
     * -1 the same as 1.
     */
    private int invoiceType = 1;
    //是否为增值税纳税人
    private int isTaxpayers = -1;

    /**
     * Built in initData with the current mList; each initData call replaces it, and
     * chooseInvoiceType shows it.
     */
    private InvoiceFragmentTypePop popType;

    /**
     * Order passed through newInstance and read back in onCreate; supplies subOrderId for the
     * detail query and submission, orderId as the submit precondition, and orderPayAmount for the
     * amount label.
     */
    private MyOrderBean bean;

    //已经被拒绝的情况下（分2个部分）
    private InvoiceOrderDetailsBean orderDetailsBeanRejected;

    /**
     * Holds the issued invoice between toViewInvoice and the storage permission callback, which
     * opens the preview with it.
     */
    private InvoiceOrderDetailsBean mOrderDetailsBean = null;

    /**
     * 2:增值税专用发票  1::电子普通发票/纸质普通发票
     **/
    private int tagPosition = 1;
    /**
     * Tag values carried by InvoiceTpyeBean entries; refresh compares tagPosition against them to
     * choose the layout.
     */
    private final int PAPER = 1, SPECIAL = 2;

    /**
     * Layout resource that LatteFragment inflates before onBindView runs.
     */
    @Override
    public Object setLayout() {
        return R.layout.fragment_invoice;
    }

    /**
     * Sets the title, pads the bar by the status bar height, then binds views, wires listeners and
     * starts with the ordinary-style rows. The form container stays hidden until getInvoiceDetails
     * shows it.
     */
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        mTopBar = $(R.id.topBar);

        mTopBar.setTitle("申请开票");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {

            @Override
            public void onLeftClick(View v) {
                // Keyboard is hidden before the activity finishes, so it is not left open over the
                // next screen.
                goneKeyboard();
                getCurrentActivity().finish();
            }
        });

        initView();

        initListener();

        visibleCorresponding1View();
    }

    /**
     * Stores the order under the key "MyOrderBean"; onCreate reads the same key, so both must
     * change together. MyOrderBean has to be Serializable for putSerializable.
     */
    public static InvoiceFragment newInstance(MyOrderBean orderBean) {
        Bundle bundle = new Bundle();
        InvoiceFragment fragment = new InvoiceFragment();
        bundle.putSerializable("MyOrderBean", orderBean);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            bean = (MyOrderBean) bundle.getSerializable("MyOrderBean");
        }
    }

    /**
     * The detail request is started from LatteFragment's lazy init hook; its handler writes into
     * views that onBindView has already bound.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        getInvoiceDetails();
    }


    /**
     * 获取发票订单详情
     */
    private void getInvoiceDetails() {
        // With no order or an empty subOrderId no request is made, and the form, notice and state
        // containers all stay hidden.
        if (bean != null && !StringUtils.isEmpty(bean.subOrderId)) {
            RestClient.builder()
                    .url("/blade-order/api/frontend/invoice/detail")
                    .params("refOrderId", bean.subOrderId)
                    .loader(getContext())
                    .success(response -> {
                        LogUtils.dTag("获取发票订单详情", response);

                        // The body is parsed with fastjson into BaseBean wrapping
                        // InvoiceOrderDetailsBean. Codes 409, 410 and 411 are handled before
                        // isSuccess is checked.
                        BaseBean<InvoiceOrderDetailsBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<InvoiceOrderDetailsBean>>() {
                        });

                        // Code 409 opens a fresh form: saved headers are loaded to prefill it and
                        // the form becomes visible.
                        if (baseBean.code == 409) {
                            getLookupList();
                            mLlForm.setVisibility(View.VISIBLE);
                        }
                        if (baseBean.code == 409) {
                            // isTaxpayers is only written when the data reports 1; otherwise it
                            // stays -1 and initData offers only the ordinary style.
                            if (baseBean.data != null && baseBean.data.isTaxpayers == 1) {
                                isTaxpayers = baseBean.data.isTaxpayers;
                            }
                            initData();
                        } else if (baseBean.code == 410) {
                            // Inflates a notice with the timeout text and appends it to
                            // mRlTimeout; every call adds another child.
                            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.invoice_order_timeout, null);
                            TextView mTvDescribe = view1.findViewById(R.id.tv_describe);
                            mTvDescribe.setText("该订单发票在线申请已超时，请联系商家");
                            mRlTimeout.addView(view1);
                            mRlTimeout.setVisibility(View.VISIBLE);
                        } else if (baseBean.code == 411) {
                            // Same notice as 410, with the text saying the order was refunded and
                            // cannot be invoiced.
                            View view1 = LayoutInflater.from(getContext()).inflate(R.layout.invoice_order_timeout, null);
                            TextView mTvDescribe = view1.findViewById(R.id.tv_describe);
                            mTvDescribe.setText("此订单已完成退款,不能开票");
                            mRlTimeout.addView(view1);
                            mRlTimeout.setVisibility(View.VISIBLE);
                        } else {

                            // Any other code falls through to status handling, which needs a
                            // successful response with data; otherwise nothing is shown.
                            if (baseBean == null || !baseBean.isSuccess()) {
                                return;
                            }

                            if (baseBean.data == null) {
                                return;
                            }
                            //查询详情成功

                            InvoiceOrderDetailsBean bean = baseBean.data;

                            //获取发票状态：1:申请中  2：已开票  3:拒绝
                            int status = baseBean.data.status;

                            // Status 1 pending, 2 issued, 3 rejected; any other status shows
                            // nothing.
                            switch (status) {
                                case 1://申请中
                                    //申请中只展示，不需要修改数据
                                    View inflate = LayoutInflater.from(getContext()).inflate(R.layout.include_invoice_state, null);
                                    View viewById = inflate.findViewById(R.id.linar_applyfor_send);
                                    viewById.setVisibility(View.GONE);
                                    RTextView viewById1 = inflate.findViewById(R.id.rv_Toview_invoice);
                                    viewById1.setVisibility(View.GONE);
                                    TextView mIncludeTv = inflate.findViewById(R.id.tv_invoice_state);
                                    mIncludeTv.setText("申请中");
                                    setInvoiceData(inflate, bean);
                                    mRlInvoiceState.addView(inflate);
                                    mRlInvoiceState.setVisibility(View.VISIBLE);
                                    break;
                                case 2://已开票 (只是显示，不能编辑)
                                    View inflate1 = LayoutInflater.from(getContext()).inflate(R.layout.include_invoice_state, null);
                                    TextView mIncludeTv1 = inflate1.findViewById(R.id.tv_invoice_state);
                                    mIncludeTv1.setText("已开票");
                                    RTextView viewById2 = inflate1.findViewById(R.id.rv_Toview_invoice);
                                    // The preview button goes through toViewInvoice, which asks
                                    // for storage permission before opening
                                    // InvoicePreviewFragment.
                                    viewById2.setOnClickListener(v -> toViewInvoice(bean));

                                    //没有快递单号时隐藏寄送信息
                                    if (StringUtils.isEmpty(bean.expressCode)) {
                                        View viewById4 = inflate1.findViewById(R.id.linar_applyfor_send);
                                        viewById4.setVisibility(View.GONE);

                                    }

                                    TextView mTvExpress = inflate1.findViewById(R.id.tv_Courier_Orderno);
                                    // Text is built as name, colon, code; with an empty code this
                                    // row's section was hidden just above.
                                    mTvExpress.setText(bean.expressName + ": " + bean.expressCode);

                                    setInvoiceData(inflate1, bean);
                                    mRlInvoiceState.addView(inflate1);
                                    mRlInvoiceState.setVisibility(View.VISIBLE);

                                    // The preview button shows only when there is no express code;
                                    // with a code, the shipping section shows instead.
                                    if (!StringUtils.isEmpty(bean.expressCode)) {
                                        viewById2.setVisibility(View.GONE);
                                    } else {
                                        viewById2.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                case 3://拒绝---根据情况布局展示。可编辑
                                    // Keeping the rejected detail lets submit send its id, so the
                                    // new request refers to the rejected application.
                                    orderDetailsBeanRejected = bean;
                                    mTvApplyStatus.setVisibility(View.VISIBLE);
                                    mTvState.setText("申请被驳回");
                                    mTvRejectedMsg.setText(bean.remark);

                                    mLlForm.setVisibility(View.VISIBLE);
                                    if (baseBean.data != null && baseBean.data.isTaxpayers == 1) {
                                        isTaxpayers = baseBean.data.isTaxpayers;
                                    }
                                    //1电子，2专用
                                    if (bean.invoiceStyle == 1) {
                                        visibleCorresponding1View();
                                    } else if (bean.invoiceStyle == 2) {
                                        visibleCorresponding2View();
                                    }
                                    // initData runs first so the style popup exists.
                                    // setInvoiceOrderData then writes tagPosition, invoiceType and
                                    // the radio button, and the radio listener toggles the
                                    // enterprise rows.
                                    initData();
                                    setInvoiceOrderData(bean);
                                    break;
                            }
                        }

                    })
                    .build()
                    .get();
        }
    }

    /**
     * 获取发票抬头列表
     */
    private void getLookupList() {
        // The current member id is sent as a raw JSON body to the paging endpoint for saved
        // invoice headers.
        JSONObject object = new JSONObject();
        object.put("refMemberId", LatteCache.getUserId());
        RestClient.builder()
                .url("/blade-member/api/frontend/memberinvoiceinfo/page")
                .raw(object.toJSONString())
                .success(response -> {
                    LogUtils.dTag("发票抬头列表", response);
                    BaseBean<BasePagingBean<List<InvoiceLookupListBean>>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<List<InvoiceLookupListBean>>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {

                        if (baseBean.data == null) {
                            return;
                        }

                        // Only a non-empty records list reaches LookupData; errors are ignored and
                        // failures just log.
                        List<InvoiceLookupListBean> records = baseBean.data.records;
                        if (records.size() > 0) {
                            LookupData(records);
                        }
                    }
                })
                .error((code, msg, throwable) -> {

                })
                .failure(() -> LogUtils.d("请求失败"))
                .build()
                .post();
    }


    /**
     * 用默认抬头填充表单
     */
    private void LookupData(List<InvoiceLookupListBean> mListLookup) {

        // Every entry whose isDefault equals "1" overwrites the form, so with several defaults the
        // last one wins. An entry with invoiceType other than 1 or 2 still fills the texts but
        // leaves invoiceType and the radio as they were.
        for (int i = 0; i < mListLookup.size(); i++) {
            if (mListLookup.get(i).isDefault.equals("1")) {
                if (mListLookup.get(i).invoiceType == 1) {
                    invoiceType = 1;
                    // setChecked fires the radio group listener, which also shows or hides the
                    // five enterprise rows.
                    mRadiobuttonPersonal.setChecked(true);
                } else if (mListLookup.get(i).invoiceType == 2) {
                    invoiceType = 2;
                    mRadiobuttonEnterprise.setChecked(true);
                }
                //抬头
                mEtLookupContent.setText(mListLookup.get(i).headerDesc);
                //纳税人识别码
                mEtIdentificationCode.setText(mListLookup.get(i).taxpayerCode);
                //开户银行
                mEtAnAccount.setText(mListLookup.get(i).bankName);
                //银行账户
                mEtBankAccount.setText(mListLookup.get(i).bankAccount);
                //企业地址
                mTvEnterpriseAddress.setText(mListLookup.get(i).companyAddress);
                //企业电话
                mEtEnterprisePhone.setText(mListLookup.get(i).companyPhone);
            }
        }

    }


    /**
     * 查看发票
     */
    private void toViewInvoice(InvoiceOrderDetailsBean bean) {
        // Saved because the permission result arrives later in onStoragePermissionSuccess, which
        // reads this field.
        mOrderDetailsBean = bean;
        storagePermissionWithCheck();
    }


    /**
     * 存储权限申请成功
     */
    @Override
    protected void onStoragePermissionSuccess() {
        startInvoicePreview(mOrderDetailsBean);
    }


    /**
     * Fills the read-only state card inflated in getInvoiceDetails with header, style, contents,
     * apply time and amount.
     */
    private void setInvoiceData(View inflate, InvoiceOrderDetailsBean bean) {
        TextView mTvInvoiceTypeView = inflate.findViewById(R.id.tv_invoice_type);
        mTvInvoiceTypeView.setText(bean.headerDesc);

        TextView mTvInvoiceStyle = inflate.findViewById(R.id.tv_invoice_style);
        // Any style other than 1 is labelled as special here, while the row below labels only 1
        // and 2.
        String s = bean.invoiceStyle == 1 ? "电子发票/纸质普通发票" : "专用发票";
        mTvInvoiceStyle.setText(s);

        TextView mTvInvoiceContent = inflate.findViewById(R.id.tv_detail);
        mTvInvoiceContent.setText(bean.contents);

        TextView mTvApplyforTime = inflate.findViewById(R.id.tv_applyfor_time);
        mTvApplyforTime.setText(bean.createTime);

        TextView mTvInvoiceTypeStyle = inflate.findViewById(R.id.tv_invoice_type_style);
        if (bean.invoiceStyle == 1) {
            mTvInvoiceTypeStyle.setText("增值税电子普通发票");
        } else if (bean.invoiceStyle == 2) {
            mTvInvoiceTypeStyle.setText("增值税专用发票");
        }

        // Double.valueOf throws on a null or non-numeric amount; the catch logs it and leaves the
        // amount label unset. Example: amount "12.5" shows "12.50元".
        try {
            String format = String.format("%.2f", Double.valueOf(bean.amount));
            TextView mTvAmount = inflate.findViewById(R.id.tv_amount);
            mTvAmount.setText(format + "元");

        } catch (Exception e) {

            LogUtils.d(e.getMessage());

        }

    }


    private void startInvoicePreview(InvoiceOrderDetailsBean bean) {
        // Pushes the preview fragment on top of this one through LatteFragment's start.
        start(InvoicePreviewFragment.newInstance(bean));
    }

    /**
     * Prefills the form from a rejected application. Styles other than 1 or 2 leave tagPosition
     * and the style label unchanged, and the same holds for invoiceType with header kinds other
     * than 1 or 2.
     */
    private void setInvoiceOrderData(InvoiceOrderDetailsBean bean) {
        if (bean.invoiceStyle == 1) {
            tagPosition = bean.invoiceStyle;
            mTvInvoiceType.setText("电子发票/纸质普通发票");

        } else if (bean.invoiceStyle == 2) {
            tagPosition = bean.invoiceStyle;
            mTvInvoiceType.setText("专用发票");
        }


        if (bean.invoiceType == 1) {
            invoiceType = bean.invoiceType;
            // setChecked fires the radio listener, which updates invoiceType again and toggles the
            // enterprise rows.
            mRadiobuttonPersonal.setChecked(true);

        } else if (bean.invoiceType == 2) {
            invoiceType = bean.invoiceType;
            mRadiobuttonEnterprise.setChecked(true);

        }
        mEtLookupContent.setText(bean.headerDesc);
        mTvContentTheDetail.setText(bean.contents);
        mEtIncoiceReceipt.setText(bean.receiver);
        mEtContactPhone.setText(bean.phone);
        mTvInvoiceAddress.setText(bean.receiveArea);
        mEtDetailedAddress.setText(bean.address);
        mEt_email.setText(bean.email);

        mEtIdentificationCode.setText(bean.taxpayerCode);
        mTvEnterpriseAddress.setText(bean.companyAddress);
        mEtEnterprisePhone.setText(bean.companyPhone);
        mEtAnAccount.setText(bean.bankName);
        mEtBankAccount.setText(bean.bankAccount);
    }


    /**
     * Binds all views and sets the order amount and sub-order id labels from the order passed in.
     */
    private void initView() {
        //发票金额
        mTvOpenAmount = $(R.id.tv_open_amount);
        if (bean != null) {
            // The amount label is formatted by PriceUtils; submit later sends this label text as
            // the invoice amount.
            mTvOpenAmount.setText(PriceUtils.formatPrice(bean.orderPayAmount));
        }
        //订单编号
        mTvSubOrderid = $(R.id.tv_sub_order_id);
        mTvSubOrderid.setText(bean.subOrderId);

        mTvInvoiceType = $(R.id.tv_invoice_type);
        mRlInvoiceType = $(R.id.rl_invoice_type);
        mRlInvoiceMsg = $(R.id.rl_invoice_msg);
        mRadioInvoiceType = $(R.id.radio_invoice_type);
        mRlInvoiceLookup = $(R.id.rl_invoice_Lookup);
        mRlInvoiceContext = $(R.id.rl_invoice_context);
        mRlIncoiceReceipt = $(R.id.rl_incoice_receipt);
        mRlContactPhone = $(R.id.rl_contact_phone);
        mRlRegion = $(R.id.rl_region);
        mRlAddress = $(R.id.rl_address);
        mRlEmail = $(R.id.rl_email);
        mRlIdentificationCode = $(R.id.rl_identification_code);
        mEtLookupContent = $(R.id.et_Lookup_content);
        // Each editable field gets the same focus listener, which moves the caret to the start
        // when focus leaves.
        editViewFocusChangeListener(mEtLookupContent);
        mRlBusinessAddress = $(R.id.rl_Business_address);
        rlBusinessPhone = $(R.id.rl_Business_phone);
        rlOpenAnAccountBank = $(R.id.rl_Open_an_account_bank);
        rlBankAccount = $(R.id.rl_bank_account);
        mTvInvoiceAddress = $(R.id.tv_invoice_address);
        mEtIdentificationCode = $(R.id.et_Identification_Code);
        editViewFocusChangeListener(mEtIdentificationCode);

        mTvEnterpriseAddress = $(R.id.tv_enterpriseAddress);
        editViewFocusChangeListener(mTvEnterpriseAddress);

        mEtEnterprisePhone = $(R.id.et_enterprise_phone);
        editViewFocusChangeListener(mEtEnterprisePhone);

        mEtAnAccount = $(R.id.et_AnAccount);
        editViewFocusChangeListener(mEtAnAccount);

        mEtBankAccount = $(R.id.et_bank_account);
        editViewFocusChangeListener(mEtBankAccount);

        mTvContentTheDetail = $(R.id.tv_content_The_detail);
        mEtIncoiceReceipt = $(R.id.et_incoice_receipt);
        editViewFocusChangeListener(mEtIncoiceReceipt);

        mEtContactPhone = $(R.id.et_contact_phone);
        editViewFocusChangeListener(mEtContactPhone);

        mEtDetailedAddress = $(R.id.et_detailed_address);
        editViewFocusChangeListener(mEtDetailedAddress);

        mEt_email = $(R.id.et_email);
        editViewFocusChangeListener(mEt_email);

        mRadiobuttonPersonal = $(R.id.radiobutton_personal);
        mRadiobuttonEnterprise = $(R.id.radiobutton_enterprise);
        mLlForm = ($(R.id.ll_form));
        // Form, timeout and state containers start hidden; getInvoiceDetails reveals the ones the
        // response selects.
        mLlForm.setVisibility(View.GONE);
        mTvSubmit = $(R.id.tv_submit);

        //发票超时
        mRlTimeout = ($(R.id.rl_timeout));
        mRlTimeout.setVisibility(View.GONE);

        mRlInvoiceState = $(R.id.rl_invoice_state);
        mRlInvoiceState.setVisibility(View.GONE);

        mTvApplyStatus = $(R.id.tv_apply_status);
        mTvState = $(R.id.tv_state);
        mTvRejectedMsg = $(R.id.tv_rejected_msg);
    }


    /**
     * When a field loses focus, its caret moves to position 0 so a long value shows its start
     * instead of its end.
     */
    private void editViewFocusChangeListener(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    editText.setSelection(0);
                }
            }
        });
    }

    /**
     * Rebuilds the style list and popup from isTaxpayers and syncs the enterprise rows with
     * invoiceType. It is called on code 409 and on a rejected status, after isTaxpayers is set.
     */
    private void initData() {

        mList = new ArrayList<>();

        //默认值
        InvoiceTpyeBean invoiceTpyeBean = new InvoiceTpyeBean("电子发票/纸质普通发票", true, PAPER);
        mList.add(invoiceTpyeBean);


        //获取纳税类型 增值税纳税人，增值税专用发票
        if (isTaxpayers == 1) {
            InvoiceTpyeBean invoiceTpyeBean1 = new InvoiceTpyeBean("专用发票", false, SPECIAL);
            mList.add(invoiceTpyeBean1);
        }
        popType = new InvoiceFragmentTypePop(getContext(), mList, this);

        // invoiceType -1 matches neither branch and leaves the enterprise rows as they were.
        if (invoiceType == 1) {
            hiddenDifferentType(View.GONE);
        } else if (invoiceType == 2) {
            hiddenDifferentType(View.VISIBLE);
        }

    }

    private void initListener() {
        // Both help triggers open InvoiceFragmentPop; the tag, 2 for the icon and 1 for the text,
        // selects which help content it shows.
        $(R.id.img_pop).setOnClickListener(v -> invoiceDoubt(2));
        $(R.id.tv_context_pop).setOnClickListener(v -> invoiceDoubt(1));

        //点击发票类型
        mRlInvoiceType.setOnClickListener(v -> chooseInvoiceType());

        //发票定义
        mRadioInvoiceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching the header kind toggles the enterprise rows as well as updating
                // invoiceType, whichever style is active.
                if (checkedId == R.id.radiobutton_personal) {
                    invoiceType = 1;
                    hiddenDifferentType(View.GONE);
                } else if (checkedId == R.id.radiobutton_enterprise) {
                    invoiceType = 2;
                    hiddenDifferentType(View.VISIBLE);
                }
            }
        });
        //所在区域
        mTvInvoiceAddress.setOnClickListener(v -> chooseAddr());
        //点击查看抬头纳税号
        $(R.id.img_go_Lookup).setOnClickListener(v -> popLookup());
        //提交事件
        mTvSubmit.setOnClickListener(v -> {
            submitData();
        });

    }

    /**
     * 提交数据验证
     */
    private void submitData() {
        if (checkPersonal()) {
            InvoiceRelatedPop relatedPop = new InvoiceRelatedPop(getContext(), "是否确定提交该发票申请?", "确定", new InvoiceRelatedPop.onIDeleteListening() {
                @Override
                public void sure() {

                    if (checkPersonal()) {
                        submit();
                    }
                }
            });
            relatedPop.showPopupWindow();
        }
    }

    /**
     * 检查抬头信息
     */
    private boolean checkPersonal() {
        // Returns false at the first empty field after a centered toast. Order: header,
        // style-specific fields, receiver, phone, region, detailed address, then email for
        // ordinary style.
        if (StringUtils.isEmpty(mEtLookupContent.getText().toString().trim())) {
            LatteToast.showCenterLong("请填写发票抬头");
            return false;
        }

        //专用发票
        if (tagPosition != 1) {
            // 抬头为企业类型时，提交失败弹窗提示用户；企业：企业地址、电话、开户行、银行账号、纳税人识别号
            if (StringUtils.isEmpty(mTvEnterpriseAddress.getText().toString().trim())) {
                // Any style other than 1 requires all five enterprise fields, whether the header
                // kind is personal or enterprise.
                LatteToast.showCenterLong("请输入企业地址");
                return false;
            }

            if (StringUtils.isEmpty(mEtEnterprisePhone.getText().toString().trim())) {
                LatteToast.showCenterLong("请输入企业电话");
                return false;
            }

            if (StringUtils.isEmpty(mEtAnAccount.getText().toString().trim())) {
                LatteToast.showCenterLong("请输入开户银行");
                return false;
            }
            if (StringUtils.isEmpty(mEtBankAccount.getText().toString().trim())) {
                LatteToast.showCenterLong("请输入银行账户");
                return false;
            }

            if (StringUtils.isEmpty(mEtIdentificationCode.getText().toString().trim())) {
                LatteToast.showCenterLong("请输入纳税人识别码");
                return false;
            }

        } else {
            //普通发票且发票定义为企业时
            if (invoiceType == 2) {
                // An ordinary invoice with an enterprise header needs only the taxpayer code; the
                // bank and company fields stay optional.
                if (StringUtils.isEmpty(mEtIdentificationCode.getText().toString().trim())) {
                    LatteToast.showCenterLong("请输入纳税人识别码");
                    return false;
                }
            }
        }
        if (StringUtils.isEmpty(mEtIncoiceReceipt.getText().toString().trim())) {
            LatteToast.showCenterLong("请填写收件人姓名");
            return false;
        }

        if (StringUtils.isEmpty(mEtContactPhone.getText().toString().trim())) {
            LatteToast.showCenterLong("请填写联系电话");
            return false;
        }

        // The region label is only filled by chooseAddr, so this fails until the user picks an
        // area.
        if (StringUtils.isEmpty(mTvInvoiceAddress.getText().toString().trim())) {
            LatteToast.showCenterLong("请选择所在地区");
            return false;
        }
        if (StringUtils.isEmpty(mEtDetailedAddress.getText().toString().trim())) {
            LatteToast.showCenterLong("请输入详细地址");
            return false;
        }


        if (tagPosition == 1) {
            // Email is required only for the ordinary style, matching visibleCorresponding1View,
            // which is the only helper that shows the email row.
            if (StringUtils.isEmpty(mEt_email.getText().toString().trim())) {
                LatteToast.showCenterLong("请输入邮箱地址");
                return false;
            }
        }
        return true;
    }


    /**
     * 隐藏不同类型
     *
     * @param visible
     */
    private void hiddenDifferentType(int visible) {
        mRlIdentificationCode.setVisibility(visible);
        mRlBusinessAddress.setVisibility(visible);
        rlBusinessPhone.setVisibility(visible);
        rlOpenAnAccountBank.setVisibility(visible);
        rlBankAccount.setVisibility(visible);
    }

    /**
     * 提交申请
     */
    private void submit() {
        // Without an order or its orderId the request is silently skipped, even after the user has
        // confirmed.
        if (bean == null || StringUtils.isEmpty(bean.orderId)) {
            return;
        }

        ApplyforInvoiceJsonBean json = new ApplyforInvoiceJsonBean();

        json.invoiceStyle = tagPosition;
        // invoiceType is only assigned for style 1, where -1 or 1 becomes 1 and anything else 2;
        // for style 2 this method leaves it unset.
        if (json.invoiceStyle == 1) {
            if (invoiceType == -1 || invoiceType == 1) {
                json.invoiceType = 1;
            } else {
                json.invoiceType = 2;
            }
        }

        // Enterprise fields are copied for an ordinary invoice with an enterprise header and for
        // every special invoice; a personal ordinary invoice sends none.
        if (tagPosition == 1 && json.invoiceType == 2) {
            lnCommon(json);
        } else if (tagPosition == 2) {
            lnCommon(json);
        }


        json.refMemberId = LatteCache.getUserId();
        json.refOrderId = bean.subOrderId;
        // Sends the amount label text as PriceUtils formatted it in initView.
        json.amount = mTvOpenAmount.getText().toString().trim();
        json.headerDesc = mEtLookupContent.getText().toString().trim();
        json.contents = mTvContentTheDetail.getText().toString().trim();
        json.receiver = mEtIncoiceReceipt.getText().toString().trim();
        json.phone = mEtContactPhone.getText().toString().trim();
        json.receiveArea = mTvInvoiceAddress.getText().toString().trim();
        json.address = mEtDetailedAddress.getText().toString().trim();
        // Email goes into the body only for style 1, matching the validation in checkPersonal.
        if (json.invoiceStyle == 1) {
            json.email = mEt_email.getText().toString().trim();
        }

        // Set only after a rejected status, so a resubmission carries the rejected application's
        // id and a first application sends none.
        if (orderDetailsBeanRejected != null) {
            json.id = orderDetailsBeanRejected.id;
        }

        // The body is serialized with Gson while responses are parsed with fastjson, so field
        // names must match for both.
        Gson gson = new Gson();
        String raw = gson.toJson(json);
        RestClient.builder()
                .url("/blade-order/api/frontend/invoice/apply")
                .raw(raw)
                .success(response -> {

                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });

                    // A failed response returns with no message; on success the server message is
                    // toasted and the host activity closes.
                    if (baseBean == null || !baseBean.isSuccess()) {
                        return;
                    }
                    LatteToast.showSuccessful(getContext(), baseBean.msg);
                    getActivity().finish();
                })
                .build()
                .post();
    }

    /**
     * Copies the enterprise inputs into the request body. taxpayerCode is always written, even
     * when empty; the other four are written only when non-empty.
     */
    private void lnCommon(ApplyforInvoiceJsonBean json) {
        //纳税人识别码，专用+企业，才需要必填
        json.taxpayerCode = mEtIdentificationCode.getText().toString().trim();

        String enterpriseAddress = mTvEnterpriseAddress.getText().toString().trim();
        if (!StringUtils.isEmpty(enterpriseAddress)) {
            json.companyAddress = enterpriseAddress;
        }
        String mEtEnterprisePhoneString = mEtEnterprisePhone.getText().toString().trim();
        if (!StringUtils.isEmpty(mEtEnterprisePhoneString)) {
            json.companyPhone = mEtEnterprisePhoneString;
        }
        String AnAccount = mEtAnAccount.getText().toString().trim();
        if (!StringUtils.isEmpty(AnAccount)) {
            json.bankName = AnAccount;
        }
        String BankAccount = mEtBankAccount.getText().toString().trim();
        if (!StringUtils.isEmpty(BankAccount)) {
            json.bankAccount = BankAccount;
        }
    }


    /**
     * 发票抬头信息展示
     */
    private void popLookup() {
        goneKeyboard();
        InvoiceLookupPop pop = new InvoiceLookupPop(getContext(), this, new InvoiceLookupPop.onIcallbackListener() {
            @Override
            public void describe(InvoiceLookupListBean bean) {
                //选择一个信息
                //抬头
                mEtLookupContent.setText(bean.headerDesc);
                //纳税人识别码
                mEtIdentificationCode.setText(bean.taxpayerCode);
                //开户银行
                mEtAnAccount.setText(bean.bankName);
                //银行账户
                mEtBankAccount.setText(bean.bankAccount);
                //企业地址
                mTvEnterpriseAddress.setText(bean.companyAddress);
                //企业电话
                mEtEnterprisePhone.setText(bean.companyPhone);
            }
        });
        pop.showPopupWindow();
    }

    /**
     * 区域地址请求
     */
    private void chooseAddr() {
        // goneKeyboard only hides when the fragment is attached and the keyboard is open; the next
        // call hides it without those checks.
        goneKeyboard();
        KeyboardUtils.hideSoftInput(getCurrentActivity());
        JDCityPicker cityJDPicker = new JDCityPicker();
        cityJDPicker.init(getCurrentActivity());
        cityJDPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // Taiwan, Hong Kong and Macau are refused with a warning, and the region field
                // keeps its earlier value.
                if ("台湾省".equals(province.getName()) || "香港".equals(province.getName()) || "澳门".equals(province.getName())) {

                    if (getContext() != null) {
                        LatteToast.showWarn(getContext(), "暂不支持港澳台地区，请您选择其他地区");
                    }

                } else {
                    // The region is set only when all three names are non-empty, joined by two
                    // spaces; for example "A", "B", "C" gives "A  B  C", which submit sends as
                    // receiveArea.
                    if (!StringUtils.isEmpty(province.getName()) && !StringUtils.isEmpty(city.getName()) && !StringUtils.isEmpty(district.getName())) {
                        mTvInvoiceAddress.setText(province.getName() + "  " + city.getName() + "  " + district.getName());
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        cityJDPicker.showCityPicker();
    }

    /**
     * 选择类型提示弹框
     */
    private void chooseInvoiceType() {

        // popType is the popup built in initData, so this shows the style list built there.
        popType.showPopupWindow();
    }

    /**
     * 常见问题
     */
    private void invoiceDoubt(int tag) {
        goneKeyboard();
        // The tag chooses which help content InvoiceFragmentPop shows: 2 from the icon, 1 from the
        // text.
        InvoiceFragmentPop pop = new InvoiceFragmentPop(getContext(), tag);
        pop.showPopupWindow();
    }

    /**
     * Called by the style popup after a choice. It reads the selected flags from the shared mList,
     * so the popup must mark entries in that list; if several are selected, the last one wins.
     */
    @Override
    public void refresh() {

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).selected) {
                tagPosition = mList.get(i).tag;
                mTvInvoiceType.setText(mList.get(i).invoiceName);
            }
        }
        // Re-lays out the form for the chosen style; a tag other than PAPER or SPECIAL leaves the
        // rows unchanged.
        if (tagPosition == PAPER) {
            visibleCorresponding1View();
        } else if (tagPosition == SPECIAL) {
            visibleCorresponding2View();
        }

    }

    /**
     * Special-style layout: hides email and the personal/enterprise choice, and always shows the
     * five enterprise rows, taxpayer code included.
     */
    private void visibleCorresponding2View() {
        mRlInvoiceType.setVisibility(View.VISIBLE);//发票类型

        mRlInvoiceLookup.setVisibility(View.VISIBLE);//抬头

        mRlBusinessAddress.setVisibility(View.VISIBLE);//企业地址
        rlBusinessPhone.setVisibility(View.VISIBLE);//企业电话
        rlOpenAnAccountBank.setVisibility(View.VISIBLE);//开户银行
        rlBankAccount.setVisibility(View.VISIBLE);//银行账户

        mRlInvoiceContext.setVisibility(View.VISIBLE);//开票内容
        mRlIncoiceReceipt.setVisibility(View.VISIBLE);//收件人姓名
        mRlContactPhone.setVisibility(View.VISIBLE);//联系电话
        mRlRegion.setVisibility(View.VISIBLE);//地区
        mRlAddress.setVisibility(View.VISIBLE);//详细地址

        mRlEmail.setVisibility(View.GONE);//邮箱地址
        mRlInvoiceMsg.setVisibility(View.GONE);//发票定义

        hiddenDifferentType(View.VISIBLE);
    }

    /**
     * isAdded keeps the activity lookup from running while the fragment is detached.
     */
    private void goneKeyboard() {
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            // 隐藏键盘
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
    }


    /**
     * Ordinary-style layout: shows the header choice and email and hides the company and bank
     * rows. hiddenDifferentType at the end then sets all five enterprise rows, taxpayer code
     * included, from invoiceType.
     */
    private void visibleCorresponding1View() {

        mRlInvoiceType.setVisibility(View.VISIBLE);//发票类型
        mRlInvoiceMsg.setVisibility(View.VISIBLE);//发票定义
        mRlInvoiceLookup.setVisibility(View.VISIBLE);//抬头
        mRlInvoiceContext.setVisibility(View.VISIBLE);//开票内容
        mRlIncoiceReceipt.setVisibility(View.VISIBLE);//收件人姓名
        mRlContactPhone.setVisibility(View.VISIBLE);//联系电话
        mRlRegion.setVisibility(View.VISIBLE);//地区
        mRlAddress.setVisibility(View.VISIBLE);//详细地址
        mRlEmail.setVisibility(View.VISIBLE);//邮箱地址

        mRlBusinessAddress.setVisibility(View.GONE);//企业地址
        rlBusinessPhone.setVisibility(View.GONE);//企业电话

        rlOpenAnAccountBank.setVisibility(View.GONE);//开户银行
        rlBankAccount.setVisibility(View.GONE);//银行账户

        //个人
        if (invoiceType == -1 || invoiceType == 1) {
            hiddenDifferentType(View.GONE);
        } else if (invoiceType == 2) {//企业
            hiddenDifferentType(View.VISIBLE);
        }
    }
}
