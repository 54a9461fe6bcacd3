/*
 * Runs a screen for buying shops. Three independent requests load the package info, past purchases
 * and a coin balance. The user picks a quantity, and its product with the unit price is shown as
 * the total. The plus and minus buttons, package taps through select, and the quantity watcher all
 * read mTvNumber and mTvPrice, so both must hold integer text. Submitting opens a coin prompt
 * dialog, then a bottom sheet of payment types. Paying from the wallet asks the server whether a
 * payment password exists, then opens either the password dialog or the setup screen.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.view.PayPassDialog;
import com.fentenor.core.ui.view.PayPassView;
import com.fentenor.core.util.view.MyRecyclerView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.ForgetPswVerifyPhoneFragment;
import com.fentenor.ec.main.my.wallet.bean.ISPayBean;
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.main.shopkeeper.adapter.BuyStoreMealAdapter;
import com.fentenor.ec.main.shopkeeper.adapter.BuyStoreRecordsAdapter;
import com.fentenor.ec.main.shopkeeper.bean.BoughtStoreRecordBean;
import com.fentenor.ec.main.shopkeeper.bean.StoreInformationBean;
import com.fentenor.ec.main.shopkeeper.listener.IBoughtSelectStoreListener;
import com.fentenor.ec.pay.ConfirmPayTypeAdapter;
import com.fentenor.ec.pay.PayType;
import com.fentenor.ec.pay.TradePasswordSetFragment;
import com.fentenor.ec.pay.bean.ConfirmPayTypeBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：购买店铺
 */
public class BuyStoreFragment extends LatteFragment implements IBoughtSelectStoreListener {

    private TextView mTvNumber;
    private MyRecyclerView mYRecyclerView;
    private BuyStoreMealAdapter mBuyStoreMealAdapter;
    private TextView mTvPrice;
    private TextView mTvExplain;
    private TextView mTvTotalprice;
    private BuyStoreRecordsAdapter mAdapter;
    private MyRecyclerView myRecyclerviewrecord;
    /**
     * Rebuilt by initPayType each time the payment sheet binds, and read by toPay; it is null
     * until that sheet has been shown once.
     */
    private List<ConfirmPayTypeBean> mList;
    /**
     * Name of the chosen PayType; it keeps its previous value if toPay finds no selected entry.
     */
    private String mPayType;
    /**
     * Stays -1 until the coin balance request succeeds; the coin prompt only fills its text when
     * this is above zero.
     */
    private int coinBalance = -1;
    /**
     * Held in a field so the pay view callbacks wired in payDialong can dismiss it.
     */
    private PayPassDialog passDialog;
    private RTextView mTv_reduction;
    private RTextView mTvAdd;

    @Override
    public Object setLayout() {
        return R.layout.fragment_buy_store;
    }

    /**
     * initView runs first because initListener attaches listeners to the views it looks up.
     */
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    /**
     * getData's callbacks write to mTvPrice, mTvExplain and both adapters, so these must already
     * be set up by initView when a response arrives.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //获取数据
        getData();
    }

    /**
     * Fires three independent posts whose responses may arrive in any order. Each parses a
     * BaseBean whose data is itself a JSON string. A reply that is missing or unsuccessful leaves
     * the screen and coinBalance unchanged.
     */
    private void getData() {
        //获取套餐信息
        RestClient.builder()
                .url("/blade-member/api/membershop/shopAmountCopywriting")
                .success(s -> {
                    BaseBean<String> bean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (bean != null && bean.isSuccess()) {
                        // bean.data holds a second JSON document, so it is parsed again into the
                        // store information.
                        StoreInformationBean dataBean = JSON.parseObject(bean.data,StoreInformationBean.class);
                        if (dataBean != null) {
                            setData(dataBean);
                        }
                    }
                }).build().post();


        //获取购买记录
        RestClient.builder()
                .url("/blade-member/api/membershoppurchasehis/buyRecord")
                .params("refMemberId",
                        LatteCache.getUserId())
                .success(s -> {
                    BaseBean<String> bean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (bean != null && bean.isSuccess()) {
                        List<BoughtStoreRecordBean> dataList =
                                JSON.parseArray(bean.data,BoughtStoreRecordBean.class);
                        // An empty or missing list leaves the records adapter with whatever it
                        // already holds.
                        if (dataList != null && dataList.size() > 0) {
                            mAdapter.setNewData(dataList);
                        }
                    }
                }).build().post();

        //获取集需币余额
        RestClient.builder()
                .url("/blade-pay/api/coin/getCoinNum")
                .params("memberId",
                        LatteCache.getUserId())
                .success(s -> {
                    BaseBean<String> bean = JSON.parseObject(s,new TypeReference<BaseBean<String>>(){

                    });
                    if (bean != null && bean.isSuccess()) {
                        // The balance arrives as text and must parse as a whole number.
                        coinBalance = Integer.parseInt(bean.data);
                    }
                }).build().post();

    }

    private void setData(StoreInformationBean dataBean) {
        // Only the unit price is set here; the total is recomputed by the watcher on mTvNumber,
        // not when the price text changes.
        mTvPrice.setText(String.valueOf(dataBean.price));
        //店铺说明
        if (dataBean.shopExplainList != null && dataBean.shopExplainList.size() > 0) {
            // Joins the non-empty explanation lines with newlines, and only the entry at the last
            // index skips the separator. So ["a", "b", ""] yields "a\nb\n".
            StringBuffer buffer = new StringBuffer();
            for (int i=0; i < dataBean.shopExplainList.size(); i++) {
                if (!StringUtils.isEmpty(dataBean.shopExplainList.get(i))) {
                    if (i ==  dataBean.shopExplainList.size() - 1) {
                        buffer.append(dataBean.shopExplainList.get(i));
                    } else {
                        buffer.append(dataBean.shopExplainList.get(i)+"\n");
                    }
                }
            }
            mTvExplain.setText(buffer.toString());
            buffer.delete(0,buffer.length());
        }
        // 店铺套餐
        if (dataBean.shopAmountInfoList != null && dataBean.shopAmountInfoList.size() > 0) {
            // Flags the first package before the adapter receives the list, so the list starts
            // with entry 0 having boo set to true.
            dataBean.shopAmountInfoList.get(0).boo = true;
            // Registers this fragment as the adapter's IBoughtSelectStoreListener, whose select
            // callback copies a package's price and shop count into the text views.
            mBuyStoreMealAdapter.setIBoughtSelectStoreListener(BuyStoreFragment.this);
            mBuyStoreMealAdapter.setNewData(dataBean.shopAmountInfoList);
        }
    }

    private void initListener() {
        //加
        mTvAdd.setOnClickListener(view -> add());
        //减
        mTv_reduction.setOnClickListener(view -> reduction());

        $(R.id.tv_submit_orders).setOnClickListener(view -> submitOrders()); //提交订单

        // Recomputes the total whenever the quantity text changes, so 3 shops at a price of 100
        // show 300. Editing the price alone does not trigger it.
        mTvNumber.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int number = Integer.parseInt(mTvNumber.getText().toString());//数量
                int price = Integer.parseInt(mTvPrice.getText().toString());// 单价
                mTvTotalprice.setText(String.valueOf(number*price));

            }
        });
    }

    /**
     * Shows a centered coin dialog whose prompt is filled on bind. _tv_no_use closes it and opens
     * the payment sheet; _tv_use only shows a toast.
     */
    private void submitOrders() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.pop_type_pay)
                .setScreenWidthAspect(getCurrentActivity(), 1.0f)  //占屏宽相对比例，0-1
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.2f)     //灰色区域参数
                .addOnClickListener(R.id._tv_no_use,R.id._tv_use)//绑定 ClickListener
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        TextView tvprompt = viewHolder.getView(R.id.tv_prompt);

                        int number = Integer.parseInt(mTvNumber.getText().toString());//数量
                        int price = Integer.parseInt(mTvPrice.getText().toString());// 单价
                        // Leaves the prompt as laid out when the balance is unknown (-1) or zero,
                        // or when the quantity or price is not positive.
                        if (coinBalance > 0&&number > 0&&price > 0) {
                            int size = number * price;
                            if (coinBalance > 0) {
                                //判断余额是否足够
                                int payMoney = coinBalance - size;
                                if (payMoney > 0) {
                                    tvprompt.setText("可用"+size+"集需币抵用"+size+"元");
                                } else {
                                    tvprompt.setText("可用"+coinBalance+"集需币抵用"+coinBalance+"元");
                                }
                            }
                        }
                    }
                })
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    // Dismisses first, so only the payment sheet remains on screen.
                    if (view.getId() == R.id._tv_no_use) {//不使用集需币支付
                        tDialog.dismiss();//关闭当前列表弹窗
                        popwindowsOrder();//进行提交订单弹窗

                    } else if (view.getId() == R.id._tv_use) {// 使用集需币支付
                        LatteToast.showCenterLong("使用集需币支付");
                    }
                })
                .create()
                .show();
    }

    /**
     * Slides up a bottom sheet that lists the payment types and binds taps on img_down and
     * tv_send_envelope.
     */
    private void popwindowsOrder() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.fragment_buy_store_submit)
                .setScreenWidthAspect(getCurrentActivity(), 1.0f)  //占屏宽相对比例，0-1
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.2f)     //灰色区域参数
                .setDialogAnimationRes(R.style.anim_panel_up_from_bottom)  //弹窗移动动画
                .setOnBindViewListener(new OnBindViewListener() { //获取布局文件的控件，设置支付方式列表
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        RecyclerView mRecyclerView = viewHolder.getView(R.id.recyclerView);
                        mRecyclerView.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
                        // mList is rebuilt with its default selection every time the sheet binds.
                        initPayType(mRecyclerView);
                    }
                }
        ).addOnClickListener(R.id.img_down, R.id.tv_send_envelope)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    if (view.getId() == R.id.tv_send_envelope) {//生成订单，支付
                        toPay();
                    }
                    // Runs after toPay for the submit button and alone for img_down, so either tap
                    // closes the sheet.
                    tDialog.dismiss();//关闭弹窗
                }).create().show();
    }

    /**
     * 开始支付
     */
    private void toPay() {
        // Takes the first selected entry in list order (wallet, UnionPay, WeChat, Alipay); with
        // the defaults that is Alipay.
        for (ConfirmPayTypeBean typeBean : mList) {
            if (typeBean.isSelected()) {
                mPayType = typeBean.getPayType().name();//设置支付类型
                break;
            }
        }
        // getPayInfo compares mPayType with each PayType name, so mPayType must have been set by
        // this loop or an earlier call.
        getPayInfo();

    }

    /**
     * 按支付类型处理
     */
    private void getPayInfo(){
        // Dispatches on the stored type name. Alipay, WeChat and UnionPay only show a toast, and
        // the wallet branch starts the password check.
        if (mPayType.equals(PayType.ALIPAY.name())) {//支付宝
            LatteToast.showCenterLong("支付宝支付");

        } else if (mPayType.equals(PayType.WXPAY.name())) {//微信
            LatteToast.showCenterLong("微信支付");

        } else if (mPayType.equals(PayType.YEPAY.name())) {//余额
            // The check is asynchronous, so the toast below appears before its response is
            // handled.
            checkIsPayPassWord();
            LatteToast.showCenterLong("余额支付");
        } else if (mPayType.equals(PayType.UNION_PAY.name())) {//银联
            LatteToast.showCenterLong("银联支付");
        }

    }

    /**
     * 判断是否设置支付密码
     */
    private void checkIsPayPassWord() {
        // Shows a loader while asking the server whether this member has a payment password; a
        // reply that is missing or unsuccessful does nothing.
        RestClient.builder()
                .url("/blade-member/memberinfo/isSetUp")
                .params("memberId",LatteCache.getUserId())
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> bean = JSON.parseObject(response,new TypeReference<BaseBean<String>>(){

                    });
                    if (bean != null && bean.isSuccess()) {
                        isCheck(bean);
                    }
                })
                .build()
                .post();
    }
    private void isCheck(BaseBean<String> bean) {
        ISPayBean payBean = JSON.parseObject(bean.data,ISPayBean.class);
        // Only the value 1 counts as set; any other value sends the user to
        // TradePasswordSetFragment to create a password.
        if (payBean.paymentPassword == 1) { //已经设置密码
            payDialong();
        } else {//没有设置密码
            getSupportDelegate().start(new TradePasswordSetFragment());
        }
    }

    /**
     * Configures the password dialog at full width with bottom gravity and setOutColse(false),
     * then wires the callbacks of its pay view.
     */
    private void payDialong() {
        passDialog = new PayPassDialog(this.getCurrentActivity(), R.style.dialog_pay_theme);
        passDialog.setAlertDialog(false).setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f)
                .setOutColse(false)
                .setGravity(R.style.dialogOpenAnimation, Gravity.BOTTOM);
        PayPassView payViewPass = passDialog.getPayViewPass();
        payViewPass.setForgetText("忘记密码？");
        payViewPass.setForgetColor(getResources().getColor(R.color.black));
        payViewPass.setForgetSize(16);
        payViewPass.setPayClickListener(new PayPassView.OnPayClickListener() {
            @Override
            public void onPassFinish(String passContent) {// 输入密码完毕

            }

            @Override
            public void onPayClose() {//关闭当前界面
                passDialog.dismiss();

            }

            @Override
            public void onPayForget() {//点击忘记密码
                // Dismisses first so the dialog does not stay open behind the phone verification
                // screen it starts.
                passDialog.dismiss();
                getSupportDelegate().start(ForgetPswVerifyPhoneFragment.newInstance(2));

            }
        });
    }

    /**
     * Builds the four payment options in display order, with only Alipay preselected, and binds
     * them to a new ConfirmPayTypeAdapter.
     */
    private void initPayType(RecyclerView mRecyclerView) {
        ConfirmPayTypeBean currency = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhidu_icon_qianbao)
                .setTitle("钱包余额")
                .setDesc("可用余额0.0元")
                .setIsSelected(false)
                .setPayType(PayType.YEPAY)
                .build();
        ConfirmPayTypeBean unionPay = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.icon_bank)
                .setTitle("银联支付")
                .setDesc("银行安全支付")
                .setIsSelected(false)
                .setPayType(PayType.UNION_PAY)
                .build();
        ConfirmPayTypeBean weChat = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhifu_icon_weixin)
                .setTitle("微信支付")
                .setDesc("微信安全支付")
                .setIsSelected(false)
                .setPayType(PayType.WXPAY)
                .build();
        ConfirmPayTypeBean alipay = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhifu_icon_zhifubao)
                .setTitle("支付宝支付")
                .setDesc("支付宝安全支付")
                .setIsSelected(true)
                .setPayType(PayType.ALIPAY)
                .build();
        mList = new ArrayList<>();
        mList.add(currency);
        mList.add(unionPay);
        mList.add(weChat);
        mList.add(alipay);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ConfirmPayTypeAdapter typeAdapter = new ConfirmPayTypeAdapter(mList);
        mRecyclerView.setAdapter(typeAdapter);
    }

    /**
     * Lowers the quantity by one but never below 1; the text change lets the watcher refresh the
     * total.
     */
    private void reduction() {
        int number = Integer.parseInt(mTvNumber.getText().toString());
        if (number > 1) {
            mTvNumber.setText(String.valueOf(number - 1));
        }

    }

    /**
     * Raises the quantity by one, then selects the package with the highest index whose shopNum is
     * at most the new count. Each later match clears every flag and then sets its own.
     */
    private void add() {
        int number = Integer.parseInt(mTvNumber.getText().toString());
        int add = number + 1;
        mTvNumber.setText(String.valueOf(add));

        // For example, with packages of shopNum 1, 5 and 10 and a new count of 6, indexes 0 and 1
        // match, so index 1 ends up selected. A count below every shopNum changes no flag.
        for (int i = 0; i < mBuyStoreMealAdapter.getData().size(); i++) {
            if (add >= mBuyStoreMealAdapter.getData().get(i).shopNum) {
                for (int j = 0; j < mBuyStoreMealAdapter.getData().size(); j++) {
                    mBuyStoreMealAdapter.getData().get(j).boo = false;
                }
                mBuyStoreMealAdapter.getData().get(i).boo = true;
                mBuyStoreMealAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Looks up the views and creates both adapters with empty lists; later responses only replace
     * their contents.
     */
    private void initView() {
        TitleBar titleBar = $(R.id.topBar);
        titleBar.setTitle("购买店铺");
        // Top padding equal to the status bar height keeps the title below the status bar.
        titleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        titleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                //返回上页
                pop();
            }
        });

        //店铺数量
        mTvNumber = $(R.id.tv_number);
        //金额
        mTvPrice = $(R.id.tv_price);
        //店铺说明
        mTvExplain = $(R.id.tv_explain);
        //总金额
        mTvTotalprice = $(R.id.tv_totalprice);
        //减
        mTv_reduction = $(R.id.tv_reduction);
        //加
        mTvAdd = $(R.id.tv_add);
        mTv_reduction.setEnabled(true);
        mTvAdd.setEnabled(true);
        //店铺套餐
        mYRecyclerView =$(R.id.myrecyclerView);
        // Packages show in a two-column grid, while purchase records use a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getCurrentActivity(),2);
        mYRecyclerView.setLayoutManager(gridLayoutManager);
        mBuyStoreMealAdapter = new BuyStoreMealAdapter(R.layout.adapter_buy_store_meal,new ArrayList<>());
        mYRecyclerView.setAdapter(mBuyStoreMealAdapter);
        //购买记录
        myRecyclerviewrecord = $(R.id.my_recyclerview_record);
        myRecyclerviewrecord.setLayoutManager(new LinearLayoutManager(getCurrentActivity()));
        mAdapter = new BuyStoreRecordsAdapter(R.layout.adapter_buy_store_records,new ArrayList<>());
        myRecyclerviewrecord.setAdapter(mAdapter);

    }

    /**
     * Sets the price before the quantity because only the quantity change triggers the watcher, so
     * the total uses the new price; price "80" with 5 shops gives 400. The price must be integer
     * text.
     */
    @Override
    public void select(String price, int shopNum) {
        mTvPrice.setText(price);
        mTvNumber.setText(String.valueOf(shopNum));
    }
}
