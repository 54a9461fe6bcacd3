/*
 * Drives a form for submitting one after-sale request (refund only, return, exchange, agreed
 * refund or repair) for a single order line. The order item and the agreed-refund type bean come
 * from the fragment arguments, and the order's returnType decides the title, which sections are
 * shown and which fields are checked and sent. Reason choices, picked addresses, photo taps and
 * photo removals arrive as EventBus events, subscribed from onCreate until onDestroy. A tap on the
 * title bar's right button checks the form and starts one upload per picked image. Each successful
 * upload adds its URL to mStringBuffer, and when the success count reaches the image count, the
 * JSON from getJson is posted.
 */
package com.fentenor.ec.main.my.aftersale;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.ImgBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.CameraAlbumPopBottom;
import com.fentenor.core.util.EditTextUtils;
import com.fentenor.core.util.ITakingPictureListener;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.GlideEngine;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.AddressActivity;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.aftersale.bean.ExchangeTypeBean;
import com.fentenor.ec.main.my.aftersale.bean.OrderSellBean;
import com.fentenor.ec.main.my.aftersale.event.RefreshAfterSaleItemEvent;
import com.fentenor.ec.main.my.aftersale.event.RefreshAfterSaleItemTwoEvent;
import com.fentenor.ec.main.my.aftersale.pop.AfterSaleApplyDetailPop;
import com.fentenor.ec.main.my.aftersale.pop.DeletePictureItemPop;
import com.fentenor.ec.main.my.bean.AfterSalesBean;
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.main.shopkeeper.event.ClickPhotoEvent;
import com.fentenor.ec.main.shopkeeper.event.DeleteItemEvent;
import com.fentenor.ec.main.shopkeeper.event.LongPressEvent;
import com.fentenor.ec.main.shopkeeper.event.RefreshAfterSalesEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ruffian.library.widget.RFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterSaleApplyDetailFragment extends LatteFragment implements ITakingPictureListener {

    //------view---------
    private TitleBar mTopBar;
    private RecyclerView recycler_view;
    private LinearLayout mInearExchange;
    private RelativeLayout mExchangeAddress;
    private AppCompatImageView mIvIcon;
    private AppCompatTextView mTvTitle;
    private AppCompatTextView mTvPrice;
    private AppCompatTextView mTvBuyCount;
    private AppCompatTextView mTvApplyCount;

    private RFrameLayout mFlReason;
    private TextView mTvReasonName;
    private TextView mTvReason;
    private EditText mEtReasonDescribe;
    private TextView mNumber;
    private RelativeLayout mExchange_address;
    private TextView mNamePhone;
    private TextView mTvStatement;
    private RFrameLayout mQMUIRoundFrameLayout;
    private AfterSaleApplyDetailAdapter mAfterSaleApplyDetailAdapter;
    /**
     * Local file paths of the picked images, in the order they were added; the adapter is refilled
     * from this list after every change, and its size limits how many more the picker may return.
     */
    private ArrayList<String> arrImg;
    private FrameLayout mFrameLayout;

    //协议退款
    private EditText mEtReturnFreight;//物流费
    private ImageView mZfb;//支付宝
    private ImageView mWx;//微信
    private EditText mCollection;//收款账号和微信号
    private EditText mCollectionName;//真实姓名
    private EditText mEtOpenBankCard;//开户银行
    private RelativeLayout mMRelaticveOpenBank;//开户行名称linear
    private LinearLayout mLinearmRefund;//内部linear

    /**
     * Created on the first long press and reused afterwards.
     */
    private DeletePictureItemPop deletePictureItemPop;//图片移除pop
    /**
     * 1 means camera and 2 means gallery; set in isTakingType and read when the storage permission
     * callback arrives.
     */
    private int mClickItem;//点击项
    private TextView join_img;                   //上传图片
    /**
     * Decides whether a successful submit finishes the host activity or only pops this fragment.
     */
    private boolean mIsHasParentAct;//是否有父Activity
    private AddressItemBean mAddressItemBean;     //地址
    private OrderSellBean orderSellBean;
    /**
     * Reason id from the reason popup; for returnType 4 it is also parsed as an integer and sent
     * as the request type.
     */
    private String tkid;//退货原因Id
    /**
     * Handed back to the reason popup so it can mark the earlier choice; -1 means nothing has been
     * chosen yet.
     */
    private int mSelectPosition = -1;//选择原因标志位
    /**
     * Number of uploads that succeeded during the current submit; submitData runs once this equals
     * arrImg.size().
     */
    private int tag;//上传多图时使用
    /**
     * Picker limit is number minus arrImg.size(), so with 2 photos already picked, at most 3 more
     * can be selected.
     */
    private int number = 5;//最大选择图片个数
    private int payType = 0;//支付方式0支付宝，1微信
    /**
     * Holds the consignee, phone and full address text joined by spaces, not an identifier; empty
     * means no address yet, which blocks submit for exchange and repair.
     */
    private String addressId = "";//地址信息
    /**
     * Uploaded image URLs, each followed by a comma; getJson drops the trailing comma.
     */
    private StringBuffer mStringBuffer = new StringBuffer();//图片路径拼接
    public ExchangeTypeBean mTypeBean;//协议退款类型 type == 4
    /**
     * These values match the type passed to isTakingType by the camera/album popup.
     */
    private final int photo = 1;// 相机
    private final int taking = 2;// 从相册选
    /**
     * Set to 1 when the address page is opened; address events are applied only after that.
     */
    private int theSelected = -1;

    @Override
    public Object setLayout() {
        return R.layout.fragment_after_sale_apply_detail;
    }

    public static AfterSaleApplyDetailFragment newInstance(Bundle args) {
        AfterSaleApplyDetailFragment fragment = new AfterSaleApplyDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the entry flags and beans from the arguments before any view exists, so initView can
     * branch on orderSellBean. Registering here pairs with the unregister in onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            mIsHasParentAct = arguments.getBoolean("isHasParentAct", false);
            final Serializable serializable = arguments.getSerializable("orderSellBean");//售后进入界面
            final Serializable typeBean = arguments.getSerializable("ExchangeTypeBean");//协议退款
            if (serializable != null) {
                orderSellBean = (OrderSellBean) serializable;
            }
            if (typeBean != null) {
                mTypeBean = (ExchangeTypeBean) typeBean;
            }
        }
        EventBusUtil.register(this);
    }

    /**
     * initView must run first, because initListener attaches to the views that initView looks up.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();//初始化布局
        initListener();//监听
    }

    //--------------初始化监听---------------
    private void initListener() {
        // The right button is the submit action: selectImage checks the form, uploads the images
        // and then submits.
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                goneKeyboard();
                pop();
            }

            @Override
            public void onRightClick(View view) {
                goneKeyboard();
                selectImage();
            }
        });
        //退货原因
        mFlReason.setOnClickListener(view -> {
            selectReason();
        });
        //键盘弹出时显示光标
        mQMUIRoundFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mQMUIRoundFrameLayout.getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = mQMUIRoundFrameLayout.getRootView().getHeight();
                //获取键盘高度
                int keyHeight = screenHeight - r.bottom;
                if (keyHeight > 200) {//软件盘弹出了
                    mEtReasonDescribe.setCursorVisible(true);
                } else {//软件盘未弹出
                    mEtReasonDescribe.setCursorVisible(false);
                }
            }
        });
        //地址
        mExchangeAddress.setOnClickListener(view -> {
            goToAddress();
        });
        //限制输入框只能输入200字
        mEtReasonDescribe.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.i("afterTextChanged", s.toString());
                if (s.length() > 200) {//当文本大于200个时
                    s.delete(200, s.length());//删除第200位之后的字符串
                }
                mNumber.setText(s.toString().trim().length() + "/200");
            }
        });
    }

    private void initView() {
        mTopBar = $(R.id.topBar);
        // Pushes the title bar below the status bar by that bar's height.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        arrImg = new ArrayList<>();
        recycler_view = $(R.id.recycler_view);
        mInearExchange = $(R.id.linear_exchange);
        mExchangeAddress = $(R.id.linear_exchange_address);
        mIvIcon = $(R.id.iv_icon);
        mTvTitle = $(R.id.tv_title);
        mTvPrice = $(R.id.tv_price);
        mTvBuyCount = $(R.id.tv_buy_count);
        mTvApplyCount = $(R.id.tv_apply_count);
        mTvReasonName = $(R.id.tv_reason_name);
        mTvReason = $(R.id.tv_reason);
        mFlReason = $(R.id.fl_reason);

        mEtReasonDescribe = $(R.id.et_reason_describe);
        expressionLimit(mEtReasonDescribe, 200);
        mNumber = $(R.id.tv_word_number);
        mExchange_address = $(R.id.exchange_address);
        mQMUIRoundFrameLayout = $(R.id.qmuir_edit);
        mNamePhone = $(R.id.tv_name_phone);
        mTvStatement = $(R.id.tv_statement);
        // Kept hidden until the switch below finds a known returnType.
        mInearExchange.setVisibility(View.GONE);
        mFrameLayout = $(R.id.frameLayout);

        // With no order bean, setup stops here: no product info is shown and no adapter is
        // attached.
        if (orderSellBean == null) return;
        // Types 1, 2 and 4 hide the address row, while 3 and 5 keep it. Types 2, 3 and 5 start the
        // default-address request.
        switch (orderSellBean.returnType) {
            case 1://"1 仅退款"
                mTopBar.setTitle("仅退款");
                mTvReasonName.setText("仅退款原因");
                mInearExchange.setVisibility(View.VISIBLE);
                mExchange_address.setVisibility(View.GONE);

                break;
            case 2://"2 退货"
                mTopBar.setTitle("退货");
                mTvReasonName.setText("退货原因");
                mInearExchange.setVisibility(View.VISIBLE);
                mExchange_address.setVisibility(View.GONE);
                getAddress();
                break;
            case 3://"3 换货"
                mTopBar.setTitle("换货");
                mTvReasonName.setText("换货原因");
                mInearExchange.setVisibility(View.VISIBLE);
                getAddress();
                break;
            case 4://"4 协议退款"
                mTopBar.setTitle("协议退款");
                mTvReasonName.setText("协议退款类型");
                // The agreed-refund fields exist only in this inflated layout, which is why every
                // later use of them sits behind returnType 4.
                final View inflate = View.inflate(this.getContext(), R.layout.include_agreement_refund, null);
                initViewAgreement(inflate);//初始化协议退款的view
                mFrameLayout.addView(inflate);
                mInearExchange.setVisibility(View.VISIBLE);
                mExchange_address.setVisibility(View.GONE);
                EditTextUtils.afterDotOne(mEtReturnFreight);
                expressionLimit(mCollectionName, 20);
                expressionLimit(mEtOpenBankCard, 20);

                break;
            case 5://"5 维修"
                mTopBar.setTitle("维修");
                mTvReasonName.setText("维修原因");
                mInearExchange.setVisibility(View.VISIBLE);
                // Repair has no reason picker, and getJson sends an empty reason id for this type.
                mFlReason.setVisibility(View.GONE);
                getAddress();
                break;
        }

        // Three-column grid for the photo thumbnails, starting from an empty list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getCurrentActivity(), 3);
        recycler_view.setLayoutManager(gridLayoutManager);
        mAfterSaleApplyDetailAdapter = new AfterSaleApplyDetailAdapter(5, "-1", getContext(), new ArrayList<>());
        recycler_view.setAdapter(mAfterSaleApplyDetailAdapter);
        if (orderSellBean != null) {
            mTvTitle.setText(orderSellBean.goodsName);
            // skuPrice is parsed as a double and rounded to two decimals before formatting; a
            // non-numeric string throws NumberFormatException here.
            mTvPrice.setText(PriceUtils.formatPriceWithSign(PriceUtils.round(Double.parseDouble(orderSellBean.skuPrice), 2, 5)));
            mTvBuyCount.setText("购买数量：" + orderSellBean.skuNum);
            mTvApplyCount.setText("申请数量：" + orderSellBean.tv_number);
            LatteImageLoader.loadImage(orderSellBean.skuPic, mIvIcon);
        }

    }

    //---------初始化 协议退款的view----------
    private void initViewAgreement(View includeAgreementRefund) {
        // Sets up the same initial state as choosing Alipay: the bank row is hidden and the
        // account field takes up to 30 letters, digits and the characters @ . - _.
        mLinearmRefund = includeAgreementRefund.findViewById(R.id.linear_refund);
        mEtReturnFreight = includeAgreementRefund.findViewById(R.id.et_return_freight);
        mZfb = includeAgreementRefund.findViewById(R.id.rd_zfb);
        mWx = includeAgreementRefund.findViewById(R.id.rd_wx);
        mCollection = includeAgreementRefund.findViewById(R.id.tv_collection);

        mCollection.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mCollection.setKeyListener(DigitsKeyListener.getInstance("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM@.-_"));
        mCollectionName = includeAgreementRefund.findViewById(R.id.et_collection_name);
        mMRelaticveOpenBank = includeAgreementRefund.findViewById(R.id.relaticve_Open_Bank);//开户行名称 根据支付方式选择进行隐藏或显示
        mMRelaticveOpenBank.setVisibility(View.GONE);
        mEtOpenBankCard = includeAgreementRefund.findViewById(R.id.et_openBankCard);

        mZfb.setOnClickListener(view -> {//支付宝选择按钮
            setZfbPayImg();
        });
        mWx.setOnClickListener(view -> {//微信选择按钮
            setWxPayImg();
        });
    }

    /**
     * Installs two filters on the field, replacing any it had. The first rejects the whole
     * inserted chunk if it contains a character from the listed emoji ranges or U+2600 to U+27FF,
     * and shows a toast only while the fragment is attached. Returning "" drops the input, while
     * null keeps it. The second caps the length at the given count.
     */
    private void expressionLimit(EditText editText, int expression) {
        editText.setFilters(new InputFilter[]{new InputFilter() {

            Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find() && isAdded()) {
                    LatteToast.showError(getCurrentActivity(), "不支持输入表情");
                    return "";
                }
                return null;
            }
        }, new InputFilter.LengthFilter(expression)});
    }

    /**
     * Setting the flag before opening the address page lets the AddressItemBean event sent back
     * from that page be applied.
     */
    private void goToAddress() {//是否接收到地址选择的回调 做判断
        theSelected = 1;
        openActivity(AddressActivity.class);
    }

    /**
     * Posts the member id and parses the reply with fastjson. A null reply, an unsuccessful reply
     * or an empty list leaves the address fields untouched, and there is no error handler.
     */
    private void getAddress() {//获取会员的地址
        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/frontend/list")
                .params("memberId", LatteCache.getUserId())
                .success(s -> {
                    final BaseBean<List<AddressItemBean>> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<List<AddressItemBean>>>() {
                    });
                    if (baseBean == null) {
                        return;
                    }
                    if (baseBean.isSuccess()) {
                        final List<AddressItemBean> addressItemBeans = baseBean.data;
                        if (addressItemBeans == null || addressItemBeans.size() == 0) {
                            return;
                        }
                        setAddress(addressItemBeans);//设置地址
                    }
                })
                .build()
                .post();
    }

    /**
     * Applies every entry flagged isDefault == 1 in list order, so the last default wins. If none
     * is flagged and no address was set before, the first entry is used. For example, [A(0), B(1)]
     * picks B, and [A(0), C(0)] picks A.
     */
    private void setAddress(List<AddressItemBean> addressItemBeans) {//设置地址
        for (int i = 0; i < addressItemBeans.size(); i++) {
            if (addressItemBeans.get(i).isDefault == 1) {
                setAddressData(addressItemBeans.get(i));
            }
        }
        if (StringUtils.isEmpty(addressId)) {
            setAddressData(addressItemBeans.get(0));
        }
    }

    /**
     * The display shows name and phone separated by two spaces, followed by the address parts
     * joined with no separators. addressId stores the same data with single spaces after the name
     * and phone, and it is sent as exchangeAddress.
     */
    private void setAddressData(AddressItemBean itemBean) {
        mNamePhone.setText(itemBean.consignee + "  " + itemBean.phone);
        mTvStatement.setText(itemBean.provinceName + itemBean.cityName + itemBean.regionName + itemBean.address);
        addressId = itemBean.consignee + " " + itemBean.phone + " " + itemBean.provinceName + itemBean.cityName + itemBean.regionName + itemBean.address;
    }

    /**
     * Ignored until goToAddress has set theSelected; the flag stays 1 afterwards, so every later
     * address event is applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAddress(AddressItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        if (theSelected == 1) {
            setAddressData(itemBean);//选择地址后设置地址
        }
    }

    /**
     * Events with an empty tk are ignored. Otherwise the id, label and popup position are kept for
     * submitting and for reopening the popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshAfterSalesEvent(RefreshAfterSalesEvent event) {//选中退货原因后的回调
        if (event == null) {
            return;
        }
        if (!StringUtils.isEmpty(event.tk)) {
            tkid = event.tk;
            mTvReason.setText(event.type);
            mSelectPosition = event.mSelectPosition;
        }
    }

    /**
     * The chooser answers through isTakingType on this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickPhotoEvent(ClickPhotoEvent event) {//点击图片时
        new CameraAlbumPopBottom(getContext()).setOnITakingPictureListener(this).showPopupWindow();//照相或者从相册里面挑选弹框
    }

    /**
     * A long press toggles the removal popup: it is shown if hidden and dismissed if already
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLongPressEvent(LongPressEvent event) {//长按图片时
        if (deletePictureItemPop == null) {
            deletePictureItemPop = new DeletePictureItemPop(getContext());
        }
        if (deletePictureItemPop.isShowing()) {
            deletePictureItemPop.dismiss();
        } else {
            deletePictureItemPop.showPopupWindow();//移除照片弹框
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteItemEvent(DeleteItemEvent event) {//移除图片
        if (event == null) {
            return;
        }
        deleteImg(event.position);
    }


    /**
     * Matches the register call in onCreate, so no events reach this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Clearing the account field is needed because text typed under WeChat's digits-only rule and
     * Alipay's 30-character rule may not fit the other rule. This choice hides the bank row and
     * sets payType to 0.
     */
    private void setZfbPayImg() {//协议退款中支付宝选项
        mZfb.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
        mWx.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
        payType = 0;
        mMRelaticveOpenBank.setVisibility(View.GONE);
        mCollection.setText("");
        mCollection.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        mCollection.setKeyListener(DigitsKeyListener.getInstance("0123456789qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM@.-_"));
    }

    /**
     * WeChat mode takes digits only, up to 20 of them, and shows the bank row, which selectImage
     * then requires.
     */
    private void setWxPayImg() {//协议退款中微信选项
        mMRelaticveOpenBank.setVisibility(View.VISIBLE);
        mZfb.setImageResource(R.mipmap.icon_fuxuankuang_weixuanzhong);
        mWx.setImageResource(R.mipmap.icon_fuxuankuang_xuanzhong);
        payType = 1;
        mCollection.setText("");
        mCollection.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mCollection.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    /**
     * Records the chosen action, then goes through the permission check; the actual opening
     * happens in onStoragePermissionSuccess.
     */
    @Override
    public void isTakingType(int type) {
        switch (type) {
            case photo:
                mClickItem = 1;
                startCameraWithCheck();
                break;
            case taking:
                mClickItem = 2;
                storagePermissionWithCheck();
                break;
            default:
                break;
        }
    }

    /**
     * Both branches continue here once the permission is granted, using mClickItem to pick camera
     * or gallery.
     */
    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        if (mClickItem == 1) {
            openCamera();
        } else if (mClickItem == 2) {
            //从相册里面选择
            openGallery();
        }
    }

    /**
     * Opens the multi-select gallery for the remaining slots with compression on. Request code 188
     * is what onActivityResult matches.
     */
    private void openGallery() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(number - arrImg.size())
                .minSelectNum(0)
                .selectionMode(2)//多选
                .previewImage(true)
                .isCamera(false)
                .enableCrop(false)//裁剪
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * Opens the camera in single-select mode with the same 188 request code, so its result goes
     * through the same handling as gallery picks.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(number - arrImg.size())
                .minSelectNum(0)
                .selectionMode(1)//单选
                .previewImage(true)
                .enableCrop(false)//裁剪
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    //--------------方法-------------
    private void selectImage() {
        switch (orderSellBean.returnType) {
            case 1://仅退款检查是否填写原因
                if (StringUtils.isEmpty(tkid)) {
                    LatteToast.showWarn(getCurrentActivity(), "请选择仅退款原因");
                    return;
                }
                break;
            case 2://退货
                if (StringUtils.isEmpty(tkid)) {
                    LatteToast.showWarn(getCurrentActivity(), "请选择退货原因");
                    return;
                }
                break;
            case 3://换货
                if (StringUtils.isEmpty(tkid)) {
                    LatteToast.showWarn(getCurrentActivity(), "请选择换货原因");
                    return;
                }
                if (StringUtils.isEmpty(addressId)) {
                    LatteToast.showWarn(getCurrentActivity(), "请选择换货地址");
                    return;
                }
                break;
            case 4:
                if (StringUtils.isEmpty(tkid)) {
                    LatteToast.showWarn(getCurrentActivity(), "请选择退款类型");
                    return;
                }
                if (StringUtils.isEmpty(mEtReturnFreight.getText().toString().trim())) {
                    LatteToast.showWarn(getCurrentActivity(), "请输入协议退款金额");
                    return;
                }
                if (StringUtils.isEmpty(mCollection.getText().toString().trim())) {
                    LatteToast.showWarn(getCurrentActivity(), "请输入收款账号");
                    return;
                }
                if (StringUtils.isEmpty(mCollection.getText().toString().trim())) {
                    LatteToast.showWarn(getCurrentActivity(), "请输入收款账号");
                    return;
                }
                if (StringUtils.isEmpty(mCollectionName.getText().toString().trim())) {
                    LatteToast.showWarn(getCurrentActivity(), "请输入收款人姓名");
                    return;
                }

                // The bank field is shown and required only for payType 1.
                if (payType == 1) {//微信支付
                    if (StringUtils.isEmpty(mEtOpenBankCard.getText().toString().trim())) {
                        LatteToast.showWarn(getCurrentActivity(), "请输入开户银行");
                        return;
                    }
                }
                break;
            // Repair skips the reason check because its reason picker is hidden.
            case 5://维修
                if (StringUtils.isEmpty(addressId)) {
                    LatteToast.showWarn(getCurrentActivity(), "请选择换货地址");
                    return;
                }
                break;
        }

        if (mEtReasonDescribe.getText().toString().trim().isEmpty()) {
            LatteToast.showWarn(getCurrentActivity(), "请填写描述原因");
            return;
        }
        if (arrImg.size() == 0) {
            submitData();
        } else {
            // Resetting the counter and the URL buffer makes a second tap start a fresh count
            // instead of adding to the first.
            tag = 0;
            mStringBuffer = new StringBuffer();
            for (int i = 0; i < arrImg.size(); i++) {
                RestClient.builder()
                        .url("/blade-filecenter/filecenter/frontend/files-anon")
                        .loader(getCurrentActivity())
                        .file(arrImg.get(i))
                        .success(s -> {
                            final BaseBean<ImgBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<ImgBean>>() {
                            });
                            if (baseBean == null || !baseBean.isSuccess()) {
                                return;
                            }
                            tag++;
                            // URLs are appended in the order replies arrive, which may differ from
                            // arrImg order.
                            mStringBuffer.append(baseBean.data.url + ",");
                            // With 3 photos, the third successful reply brings tag to 3 and
                            // triggers the single submit.
                            if (tag == arrImg.size()) {
                                submitData();
                            }
                        })
                        .error((code, code1, msg) -> {
                            if (isAdded()) {
                                LatteToast.showError(getCurrentActivity(), msg);
                            }
                        })
                        .failure(() -> {
                            if (isAdded()) {
                                LatteToast.showError(getCurrentActivity(), "图片上传失败");
                            }
                        })
                        .build()
                        .upload();
            }
        }
    }


    /**
     * Posts the JSON body. On success it shows the server message, posts two refresh events, and
     * then either finishes the host activity or pops this fragment, depending on mIsHasParentAct.
     * An unsuccessful reply shows the server message only while the fragment is attached.
     */
    private void submitData() {
        if (orderSellBean == null) {
            return;
        }
        LogUtils.json("latte", getJson());
        RestClient.builder()
                .url("/blade-order/orderreturns/save")
                .raw(getJson())
                .loader(getCurrentActivity())
                .success(s -> {
                    final BaseBean<Object> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<Object>>() {
                    });
                    if (baseBean == null || !baseBean.isSuccess()) {
                        if (isAdded() && baseBean != null) {
                            LatteToast.showError(getCurrentActivity(), baseBean.msg);
                        }
                        return;
                    }
                    if (isAdded()) {
                        LatteToast.showSuccessful(getCurrentActivity(), baseBean.msg);
                    }
                    EventBusUtil.post(new RefreshAfterSaleItemEvent());
                    EventBusUtil.post(new RefreshAfterSaleItemTwoEvent());
                    if (mIsHasParentAct) {
                        if (isAdded()) {
                            getCurrentActivity().finish();
                        }
                    } else {
                        pop();
                    }
                })
                .error((i, i1, msg) -> {
                    if (isAdded()) {
                        LatteToast.showError(getCurrentActivity(), msg);
                    }
                })
                .build()
                .post();
    }


    /**
     * Builds the request body from the form state. For example, a buffer of "u1,u2," becomes
     * returnsPic "u1,u2", and an empty buffer becomes "". Which fields are filled depends on
     * returnType.
     */
    private String getJson() {
        final AfterSalesBean afterSalesBean = new AfterSalesBean();
        if (!StringUtils.isEmpty(mStringBuffer.toString())) {
            afterSalesBean.returnsPic = mStringBuffer.toString().substring(0, mStringBuffer.length() - 1);
        } else {
            afterSalesBean.returnsPic = "";
        }
        afterSalesBean.returnsNum = orderSellBean.tv_number;
        switch (orderSellBean.returnType) {
            case 1://仅退款
                afterSalesBean.refReturnsReasonId = tkid;
                break;
            case 2://退货原因
                afterSalesBean.refReturnsReasonId = tkid;
                break;
            case 3://换货原因
                afterSalesBean.exchangeAddress = addressId;
                afterSalesBean.refReturnsReasonId = tkid;
                break;
            case 4://协议退款
                afterSalesBean.returnsLogisticsFee = mEtReturnFreight.getText().toString().trim();//物流费
                afterSalesBean.accountType = payType;//收款类型（微信/支付宝）
                afterSalesBean.accountNo = mCollection.getText().toString().trim();//收款账号
                afterSalesBean.accountName = mCollectionName.getText().toString().trim();//收款人姓名
                afterSalesBean.refReturnsReasonId = tkid;
                if (payType == 1) {//微信支付
                    afterSalesBean.openBankCard = mEtOpenBankCard.getText().toString().trim();//开户银行
                }
                break;
            case 5://维修原因
                afterSalesBean.exchangeAddress = addressId;
                afterSalesBean.refReturnsReasonId = "";//类型
                break;
        }
        afterSalesBean.returnsReasonDesc = mEtReasonDescribe.getText().toString().trim();
        afterSalesBean.refOrderDetailId = orderSellBean.id;
        afterSalesBean.type = orderSellBean.returnType;
        //type == 4  时候做个切换
        if (orderSellBean.returnType == 4) {
            afterSalesBean.type = Integer.parseInt(tkid);
        } else {
            afterSalesBean.type = orderSellBean.returnType;
        }
        // The order's member phone is sent as memberAccount, and the cached login phone is sent as
        // memberPhone.
        afterSalesBean.memberAccount = orderSellBean.memberPhone;
        afterSalesBean.memberPhone = LatteCache.getPhone();
        return new Gson().toJson(afterSalesBean);
    }

    /**
     * The popup reports the chosen reason back through RefreshAfterSalesEvent.
     */
    private void selectReason() {//选择退货原因
        goneKeyboard();
        new AfterSaleApplyDetailPop(mSelectPosition, orderSellBean, mTypeBean, getContext()).showPopupWindow();
    }

    /**
     * Hides the keyboard only while the fragment is attached and the keyboard is actually showing.
     */
    private void goneKeyboard() {//收缩键盘
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
    }

    //返回多张图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 188) {
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                for (int index = 0; index < result.size(); index++) {
                    LocalMedia media = result.get(index);
                    String path = media.getPath();
                    LogUtils.d("选择的原图path =" + path);
                    if (media.isCut()) {
                        path = media.getCutPath();
                        LogUtils.d("选择的裁剪后path =" + path);
                    }
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                        LogUtils.d("选择的压缩后path =" + path);
                    }
                    arrImg.add(path);
                }
                mAfterSaleApplyDetailAdapter.addPhoto(arrImg);
                mAfterSaleApplyDetailAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the photo at the given index, which must be within arrImg or remove throws
     * IndexOutOfBoundsException, then refills the adapter with the remaining paths.
     */
    public void deleteImg(int position) {//删除图片信息
        arrImg.remove(position);
        mAfterSaleApplyDetailAdapter.addPhoto(arrImg);
        mAfterSaleApplyDetailAdapter.notifyDataSetChanged();
    }
}
