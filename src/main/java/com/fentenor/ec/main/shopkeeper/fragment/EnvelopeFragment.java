/*
 * Lets the user send a points red envelope. The amount field times the count field gives a live
 * total, which is subtracted from the available balance passed in as an argument. The send button
 * validates the inputs and posts an order to the redEnvelope submit endpoint. On success the
 * returned envelope is kept in mEnvelopeBean, the form is cleared with recalculation switched off,
 * a balance-refresh event is posted, and a dialog offers sharing a web link or forwarding to
 * chosen mall users. The sharing and forwarding paths read mEnvelopeBean and hbNumber, so they
 * depend on a successful submit having happened first.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.callback.IError;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.main.shopkeeper.bean.EnvelopeBean;
import com.fentenor.ec.main.shopkeeper.event.TheAvailableCurrencyEvent;
import com.fentenor.ec.main.shopkeeper.view.SomeMonitorEditText;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 发红包页面
 */
@SuppressWarnings("ConstantConditions")
public class EnvelopeFragment extends LatteFragment {

    /**
     * Available balance as text, taken from the NUMBER argument or from setJXBNumber. Both
     * calculate and sendBao parse it with Integer.parseInt, so it has to hold a whole number by
     * the time either runs.
     */
    private String iNumber="";
    /**
     * Envelope returned by the last successful submit. It stays null until then, and clickshare
     * and goMallUser do nothing while it is null.
     */
    private EnvelopeBean mEnvelopeBean;
    private RTextView mRButton;
    private EditText mEtNumber;
    private TextView mTvNumberBi;
    private TextView mTvTotalBi;
    private EditText mEd_bi;
    private EditText mEtRemark;

    /**
     * Count text captured at the moment a submit succeeds, before the form is cleared, so that
     * goMallUser can still pass it to ChooseMallUserFragment afterwards.
     */
    private String hbNumber="";//红包个数


    /**
     * @param number 金额
     */
    public static EnvelopeFragment newInstance(String number){
        // The balance goes in under the NUMBER key, and onCreate reads it back into iNumber.
        Bundle args = new Bundle();
        args.putString("NUMBER",number);
        EnvelopeFragment fragment = new EnvelopeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments iNumber keeps its empty default.
        if (arguments!=null)
            iNumber = arguments.getString("NUMBER");
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_envelope;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initListener() {
        //发红包
        mRButton.setOnClickListener(view -> {
            sendBao();
        });


        mEd_bi.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                calculate();
            }
        });

        mEtNumber.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                calculate();
            }
        });
    }

    /**
     * Gate for calculate. sendBao sets it false while it clears the fields, because each
     * setText("") fires the watchers below, and sets it true again afterwards.
     */
    private boolean boo=true; //设置是否计算
    private void calculate(){
        if(boo==false){
            return;
        }
        // An empty amount or empty count resets the total to 0 and the remaining label to the full
        // balance.
        if(StringUtils.isEmpty(mEd_bi.getText().toString())==true){
            mTvTotalBi.setText(String.valueOf( 0));
            mTvNumberBi.setText(iNumber );
            return;
        }
        int jifen=Integer.parseInt(mEd_bi.getText().toString());
        if(StringUtils.isEmpty(mEtNumber.getText().toString())==true){
            mTvTotalBi.setText(String.valueOf( 0));
            mTvNumberBi.setText(iNumber  );
            return;
        }
        int hongbao=Integer.parseInt(mEtNumber.getText().toString());
        // Total is the amount per envelope times the count. Example: amount 5, count 3 gives 15.
        mTvTotalBi.setText(String.valueOf( (jifen * hongbao)));
        // Remaining is the balance minus the total. With balance "100" and total 15 the label
        // shows 85. The result is built into a string by appending "".
        String  bao=Integer.parseInt(iNumber)-(jifen *hongbao)+"";
        mTvNumberBi.setText(bao  );

    }

    /**
     * Replaces the balance from outside and shows it as is, without recalculating, so the
     * remaining label shows the full balance until the next edit. The view must already be bound,
     * since mTvNumberBi is set in initView.
     */
    public void setJXBNumber(String jxbNumber) {
        iNumber=jxbNumber;
        mTvNumberBi.setText(iNumber);
    }

    private void sendBao() {
        //键盘隐藏
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
        //判断是否符合发送规则
        double coin = Double.parseDouble(mEd_bi.getText().toString());
        int quantity = Integer.parseInt(mEtNumber.getText().toString());
        if (coin<= 0) {
            LatteToast.showCenterLong("输入总金额不合法");
            return;
        }
        if (quantity <= 0) {
            LatteToast.showCenterLong("输入发放个数不合法");
            return;
        }
        int iquantity = Integer.parseInt(mEtNumber.getText().toString());
        // The coin total sent to the server is read back from the label that calculate filled, not
        // recomputed here.
        int icoin=Integer.parseInt(mTvTotalBi.getText().toString());

        // Only a balance smaller than the total is rejected, so a total equal to the balance
        // passes. Example: balance 15 and total 15 is allowed.
        if(Integer.parseInt(iNumber)<icoin){
            LatteToast.showCenterLong("发放个数不能大于剩余个数");
            return;
        }
        String tmpRemark = mEtRemark.getText().toString().trim();
        // A blank or whitespace-only remark is replaced by the default greeting, because the text
        // is trimmed before the check.
        String remark = StringUtils.isEmpty(tmpRemark)?"红包天天有，开店更惊喜":tmpRemark;
        EnvelopeOrder envelopeOrder = new EnvelopeOrder();
        envelopeOrder.coinQuantity = icoin;
        envelopeOrder.quantity = iquantity;
        envelopeOrder.refMemberId = LatteCache.getUserId();
        envelopeOrder.remark = remark;
        // The key is the current time in milliseconds, so each tap that reaches this point sends a
        // new key.
        envelopeOrder.idempotentKey = String.valueOf(System.currentTimeMillis());
        envelopeOrder.type = 1;
        String toJson = new Gson().toJson(envelopeOrder);
        RestClient.builder()
                .url("/blade-pay/api/redEnvelope/submit")
                .raw(toJson)
                .loader(getContext())
                .success(response -> {
                    // The response is parsed with fastjson into the shared BaseBean wrapper. Only
                    // a successful result with data counts as a sent envelope; anything else shows
                    // the failure toast.
                    BaseBean<EnvelopeBean> baseBean =  JSON.parseObject(response, new TypeReference<BaseBean<EnvelopeBean>>() {});
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null) {
                        mEnvelopeBean = baseBean.data;
                        // This must run before the count field is cleared two lines below, or
                        // hbNumber would be empty.
                        hbNumber=mEtNumber.getText().toString();
                        // Recalculation is switched off while the fields are cleared and switched
                        // back on after, so the watchers fired by setText("") skip calculate.
                        boo=false;
                        mEd_bi.setText("");
                        mEtNumber.setText("");
                        mTvTotalBi.setText("0");
                        mEtRemark.setText("");
                        //通知购物币和积分余额刷新
                        EventBusUtil.post(new TheAvailableCurrencyEvent());
                        boo=true;
                        if(baseBean.data!=null){
                            popWindow(baseBean.data);
                        }

                    } else {
                        LatteToast.showCenterShort("发红包失败，请稍后重试");
                    }
                }).error(new IError() {
                    @Override
                    public void onError(String code, int code1, String msg) {
                        LatteToast.showCenterShort(msg);
                    }
                })
                .build()
                .post();
    }
    //弹出框
    private void popWindow(EnvelopeBean baseBean) {

        // The list position is tied to the dialog buttons: index 0 is used for img_friends and
        // index 1 for img_wechat.
        List<SharePlatformBean> sharePlatformBeanList = new ArrayList<>();
        sharePlatformBeanList.add(new SharePlatformBean(R.mipmap.icon_friends,"朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
        sharePlatformBeanList.add(new SharePlatformBean(R.mipmap.icon_wx,"微信", SHARE_MEDIA.WEIXIN));
        // The dialog is full screen width with a light dim behind it. The four ids registered here
        // are the only ones routed to the click listener below.
        TDialog tDialog =  new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.pop_share_hongbao)
                .setScreenWidthAspect(getCurrentActivity(), 1.0f)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.2f)
                .addOnClickListener(R.id.img_edit, R.id.img_friends, R.id.img_wechat, R.id.img_mall)
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        TextView tvStoreName = viewHolder.getView(R.id.tv_store_name);
                        TextView tvWenhou = viewHolder.getView(R.id.tv_wenhou);
                        tvStoreName.setText(baseBean.shopName);
                        tvWenhou.setText(baseBean.remark);
                        SimpleDraweeView avatar = viewHolder.getView(R.id.iv_avatar);
                        // The avatar comes from the cached head portrait of the current user, not
                        // from the envelope. It is loaded only while the fragment is attached.
                        if (isAdded()) {
                            LatteImageLoader.loadImage(LatteCache.getHeadPortrait(),avatar);
                        }
                    }
                })
                .setOnViewClickListener((viewHolder, view, tDialog1) -> {
                    int viewId = view.getId();
                    // img_edit takes no action of its own, and every registered click, including
                    // img_edit, dismisses the dialog.
                    if (viewId != R.id.img_edit) {
                        if (viewId == R.id.img_friends) {
                            clickshare(sharePlatformBeanList.get(0));
                        } else if (viewId == R.id.img_wechat) {
                            clickshare(sharePlatformBeanList.get(1));
                        } else if (viewId == R.id.img_mall) {
                            goMallUser();
                        }
                    }
                    tDialog1.dismiss();
                })
                .create();
        tDialog.show();
    }

    private void clickshare(SharePlatformBean itemTag) {
        // Nothing is shared until a submit has stored an envelope.
        if (mEnvelopeBean == null) return;
        // MORE is sent to the storage-permission path instead of a direct share.
        if (SHARE_MEDIA.MORE.getName().equals(itemTag.shareMedia.getName())) {
            storagePermissionWithCheck();
            return;
        }
        // For SINA, a missing client shows a warning and finishes the whole host activity, not
        // just this fragment.
        if (SHARE_MEDIA.SINA.getName().equals(itemTag.shareMedia.getName()) && !UMShareAPI.get(getContext()).isInstall(getCurrentActivity(), SHARE_MEDIA.SINA) && isAdded()) {
            LatteToast.showWarn(getContext(), "您未安装新浪微博客户端或者版本太旧，无法进行分享。");
            getCurrentActivity().finish();
            return;
        }
        share(itemTag.shareMedia);
    }

    private void share(SHARE_MEDIA share_media){
        // The share carries the web page built by getUMWeb. The loader is shown on start only for
        // SINA and QZONE and is stopped on error for those two. A cancel stops it for any
        // platform.
        ShareAction shareAction = new ShareAction(getCurrentActivity())
                .setPlatform(share_media);
        UMWeb umWeb = getUMWeb();
        if (umWeb != null)
            shareAction.withMedia(umWeb);
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.dTag("latte",share_media.getName());
                if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) || SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
                    if (isAdded())
                        DialogLoader.showLoading(getContext());
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LogUtils.dTag("latte",share_media.getName(),throwable.getMessage());
                if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) || SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
                    DialogLoader.stopLoading();
                }
                if (isAdded())
                    LatteToast.showError(getContext(), throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                DialogLoader.stopLoading();
                if (isAdded())
                LatteToast.showWarn(getContext(), "分享已取消");
            }
        }).share();
    }

    private UMWeb getUMWeb(){
        // The link is H5Url.RED_PACKAGE followed by the envelope id, a slash and the member invite
        // code. Example: id "42" and code "ab" append "42/ab". mEnvelopeBean must be non-null
        // here.
        String url = H5Url.RED_PACKAGE+mEnvelopeBean.refRedEnvelopeId+"/"+mEnvelopeBean.memberInviteCode;
        UMWeb umWeb = new UMWeb(url);
        UMImage image = new UMImage(getCurrentActivity(), R.mipmap.icon_envelope_share);
        umWeb.setTitle("发红包啦");
        umWeb.setThumb(image);
        umWeb.setDescription(mEnvelopeBean.remark);
        return umWeb;
    }

    //发给指定人，跳转到选择粉丝页面
    private void goMallUser() {
        // The count handed on is hbNumber, captured at submit time, since the field itself has
        // been cleared by then.
        if (mEnvelopeBean!=null) {
            //发送到商城用户
            getCurrentActivity().getSupportDelegate().start(ChooseMallUserFragment.newInstance(hbNumber, mEnvelopeBean.refRedEnvelopeId));
        }
    }


    /**
     * Gson serializes these public fields by name, so the field names are the JSON keys the submit
     * endpoint receives.
     */
    class EnvelopeOrder {
        public String refMemberId;
        public int coinQuantity;
        public int quantity;
        public int type;
        public String remark;
        public String idempotentKey;
    }

    private void initView() {
        // The activity is captured once here and reused by the title bar back handler.
        Activity activity = getCurrentActivity();
        mEd_bi = $(R.id.ed_bi);
        mEtRemark = $(R.id.et_remark);
        mTvNumberBi = $(R.id.tv_number_bi);
        mTvTotalBi = $(R.id.tv_total_bi);

        // Before any input, the remaining label shows the full balance.
        mTvNumberBi.setText(iNumber);//剩余积分个数

        mEtNumber = $(R.id.et_number);
        mRButton = $(R.id.tv_send_envelope);
        TitleBar topBar = $(R.id.topBar);
        topBar.setTitle("发红包");
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        topBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The keyboard is hidden before popping, and the pop only happens while the
                // fragment is still attached.
                if (activity != null && KeyboardUtils.isSoftInputVisible(activity))
                    KeyboardUtils.hideSoftInput(activity);
                if (isAdded())
                    pop();
            }
        });
        // The hint is sized at 16 dp on its own, separate from the text size of the field.
        setEditTextHintWithSize(mEtRemark,"红包天天有,开店更惊喜",16);
        new SomeMonitorEditText().SetMonitorEditText(mRButton, mEtNumber, mEd_bi);
        //监听备注输入字符
        InputFilter emojiFilter = new InputFilter() {
            // Matches characters in the two listed surrogate-pair ranges and in the U+2600 to
            // U+27FF block.
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // If any character of the inserted text matches, the whole insertion is dropped by
                // returning "" and a toast is shown. Returning null keeps the input unchanged.
                // When the fragment is not attached, matching text also passes through.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find() && isAdded()) {
                    LatteToast.showError(getCurrentActivity(), "不支持输入表情");
                    return "";
                }
                return null;
            }
        };

        // The emoji filter runs first, then the remark is capped at 20 characters.
        mEtRemark.setFilters(new InputFilter[]{emojiFilter,new InputFilter.LengthFilter(20)});
    }

    //设置编辑框提示文字大小
    private void setEditTextHintWithSize(EditText et, String str, int sizeDp) {
        // An empty string leaves the existing hint unchanged. Otherwise a span covering the whole
        // hint sets its size, and the boolean true makes the size count in dp.
        if(!TextUtils.isEmpty(str)) {
            SpannableString ss = new SpannableString(str);  //定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(sizeDp, true);  //设置字体大小 true表示单位是dp
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            et.setHint(new SpannedString(ss));
        }
    }

}
