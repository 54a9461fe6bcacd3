/*
 * Shows a login entry screen offering carrier one-key login through JVerification, a switch to SMS
 * code login, WeChat login through UMeng, and links to the service and privacy pages. onBindView
 * prefetches the number and wires the clicks, and onLazyInitView shows the treaty popup, whose
 * disagree button closes the activity. One-key login opens a dialog-style auth page built by
 * getDialogPortraitConfig and, on code 6000, posts the returned token in oneKeyLogin; WeChat login
 * fetches an openid and posts it in wechatLogin. Both posts cache tokens and profile in
 * LatteCache, register the chat id, then branch on the response action into inviter binding, the
 * invitation-code page, or finishing as logged in.
 */
package com.fentenor.ec.sign;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;
import cn.jiguang.verifysdk.api.PreLoginListener;
import cn.jiguang.verifysdk.api.VerifyListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.util.HXRegisteredUtil;
import com.fentenor.ec.sign.bean.LoginInfoBean;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 一键登录界面
 */
public class LoginPreFragment extends LatteFragment {
    private RTextView mBtnOneKeyLogin;//一键登录
    private RTextView mBtnCodeLogin;//手机号登录
    private ImageView mIvWechat;//微信登录
    private LinearLayout mLlContent;//内容
    private ImageView mBtnBack;//返回键
    private FrameLayout mTopBar;//标题
    private TextView mTvUserTreaty,mTvPrivacyPolicy;//用户服务协议

    /**
     * Both stay null when the fragment has no arguments; after a "register" action they decide
     * whether the inviter is bound directly or the invitation-code page is opened, and they are
     * handed on to every follow-up login screen.
     */
    private String mInviteCode = null;//邀请码
    private String mInviterUserId = null;//邀请人userId

    /**
     * Puts both values in the arguments bundle so they survive fragment recreation; onCreate reads
     * them back, and null values are allowed.
     */
    public static LoginPreFragment newInstance(String inviteCode, String inviterUserId) {
        Bundle args = new Bundle();
        args.putString("inviteCode",inviteCode);
        args.putString("inviterUserId",inviterUserId);
        LoginPreFragment fragment = new LoginPreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null if the fragment was built with the plain constructor instead of
        // newInstance, in which case both invite fields keep null.
        Bundle args = getArguments();
        if (args != null) {
            mInviteCode = args.getString("inviteCode");
            mInviterUserId = args.getString("inviterUserId");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_login_pre;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mBtnOneKeyLogin = $(R.id.btn_one_key_login);
        mBtnCodeLogin = $(R.id.btn_code_login);
        mIvWechat = $(R.id.iv_wechat);
        mLlContent = $(R.id.ll_content);
        mBtnBack = $(R.id.btn_back);
        mTopBar = $(R.id.topBar);
        mTvUserTreaty = $(R.id.tv_user_treaty);
        mTvPrivacyPolicy = $(R.id.tv_privacy_policy);
        // Pads the title bar down by the cached status-bar height so its content is not covered by
        // the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        // Prefetching runs before the listeners are set; its result is only logged, so a failure
        // here never blocks the buttons.
        preLogin();
        initListener();
    }

    private void initListener() {
        //返回
        mBtnBack.setOnClickListener(view -> getCurrentActivity().finish());
        //一键登录
        mBtnOneKeyLogin.setOnClickListener(view -> loginAuth());
        //验证码登录
        mBtnCodeLogin.setOnClickListener(view -> start(NewLoginFragment.newInstance(mInviteCode, mInviterUserId)));
        //微信登录
        mIvWechat.setOnClickListener(view -> wechatOauth());
        //用户服务协议
        mTvUserTreaty.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SERVICE_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });
        //隐私政策
        mTvPrivacyPolicy.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SECRET_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The treaty popup is shown from lazy init rather than from onBindView, so it is not
        // rebuilt every time the view is bound.
        showTreaty();
    }

    private void showTreaty() {
        // Outside taps cannot dismiss the popup, so the user must choose; disagreeing finishes the
        // whole host activity, while agreeing only closes the popup.
        new TreatyPolicyPopup(getContext())
                .setOnBtnClickListener(new TreatyPolicyPopup.OnBtnClickListener() {
                    @Override
                    public void onDisagreeClick() {
                        getCurrentActivity().finish();
                    }

                    @Override
                    public void onAgreeClick() {
                    }
                })
                .setOutSideDismiss(false)
                .showPopupWindow();
    }

    /**
     * 预取号
     */
    private void preLogin() {
        //判断改网络环境是否支持认证
        if (!JVerificationInterface.checkVerifyEnable(getContext())) {
            // An environment that cannot use carrier verification skips the prefetch silently;
            // loginAuth repeats the same check and warns the user instead.
            return;
        }

        //预登录验证，之后能更快的拉起授权页
        JVerificationInterface.preLogin(getContext(), 5000, new PreLoginListener() {
            @Override
            public void onResult(final int code, final String content) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d("预取号---[" + code + "]message=" + content);
                    }
                });
            }
        });
    }

    /**
     * 一键登录拉起授权页
     */
    private void loginAuth() {
        //判断改网络环境是否支持认证
        if (!JVerificationInterface.checkVerifyEnable(getContext())) {
            LatteToast.showWarn(getContext(), "当前网络环境不支持认证，请确保移动数据已开启");
            return;
        }

        // All three login entries stay disabled until the auth callback re-enables them, so a
        // second login flow cannot start while one is in progress.
        mBtnOneKeyLogin.setEnabled(false);
        mBtnCodeLogin.setEnabled(false);
        mIvWechat.setEnabled(false);

        DialogLoader.showLoading(getContext());

        //设置竖屏的是否是对话框样式的授权页
        JVerificationInterface.setCustomUIWithConfig(getDialogPortraitConfig(), null);

        //执行一键登录流程
        JVerificationInterface.loginAuth(getContext(), true, new VerifyListener() {
            @Override
            public void onResult(final int code, final String content, final String operator) {
                LogUtils.eTag("loginAuth", "一键登录 code = " + code);
                // The listener may be called off the main thread, so re-enabling buttons, stopping
                // the loader and handling the result hop to the UI thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBtnOneKeyLogin.setEnabled(true);
                        mBtnCodeLogin.setEnabled(true);
                        mIvWechat.setEnabled(true);
                        DialogLoader.stopLoading();
                        // Only 6000 and 6001 are acted on; any other code just restores the
                        // buttons and hides the loader without a message.
                        switch (code) {
                            case 6000://登录成功
                                try {
                                    // The content string from a 6000 result is passed on as the
                                    // login token for the server exchange.
                                    oneKeyLogin(content);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 6001://认证失败，建议您通过手机验证码登陆
                                LatteToast.showError(getContext(), "认证失败，建议您通过手机验证码登录");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取授权页的对话框模式配置
     */
    private JVerifyUIConfig getDialogPortraitConfig() {
        // Width is the screen width in dp minus 60; for example a 1080 px screen at density 3 is
        // 360 dp wide, giving a 300 by 300 dialog.
        int dialogWidth = SizeUtils.px2dp(ScreenUtils.getScreenWidth()) - 60;
        int dialogHeight = 300;
        JVerifyUIConfig.Builder configBuilder = new JVerifyUIConfig.Builder()
                //设置弹窗模式
                .setDialogTheme(dialogWidth, dialogHeight, 0, 0, false);
        //logo隐藏
        configBuilder.setLogoHidden(true);

        //设置号码栏y偏移量
        configBuilder.setNumFieldOffsetY(104);
        //号码字体颜色
        configBuilder.setNumberColor(0xFF333333);
        //手机号码字体大小
        configBuilder.setNumberSize(20);

        //设置slogan的偏移
        configBuilder.setSloganOffsetY(135);
        //设置slogan文字颜色
        configBuilder.setSloganTextColor(0xFFBBBCC5);

        //选中时复选框图片
        configBuilder.setCheckedImgPath("cb_chosen");
        //未选中时复选框图片
        configBuilder.setUncheckedImgPath("cb_unchosen");

        //设置登录按钮文字
        configBuilder.setLogBtnText("一键登录");
        //设置登录按钮高宽
        configBuilder.setLogBtnHeight(44);
        // A 250-wide button fits only when the dialog is at least that wide, which the width
        // formula gives on screens of 310 dp or more.
        configBuilder.setLogBtnWidth(250);
        //设置登录按钮y偏移量
        configBuilder.setLogBtnOffsetY(165);

        //设置隐私页面的文字距离底部的偏移，默认距离底部10dp
        //对话框模式下，如果设置距离底部的偏移，则居中显示
        configBuilder.setPrivacyOffsetY(20);

        //隐私条款的checkbox是否默认选中
        configBuilder.setPrivacyState(true);

        //设置隐私条款标题栏的颜色
        configBuilder.setPrivacyNavColor(0xFFE03535);

        //隐私条款是否需要更改statusbar的颜色，默认需要
        configBuilder.setPrivacyStatusBarColorWithNav(true);
        //设置隐私条款协议内容的颜色
        configBuilder.setAppPrivacyColor(0xFFBBBCC5, 0xFF0B4F92);
        //设置隐私条款文字
        configBuilder.setPrivacyText("是否同意《", "", "", "》并授权集需购乐采获取本机号码");
        //设置隐私条款文字宽度
        configBuilder.setPrivacyTextWidth(200);

        //隐私条款复选框是否隐藏，默认否
        configBuilder.setPrivacyCheckboxHidden(true);

        //按钮隐私条款文字垂直居中对齐，默认false，和checkbox对齐
        configBuilder.setPrivacyTextCenterGravity(true);

        //隐私条款文字大小
        configBuilder.setPrivacyTextSize(11);

        //标题:快速认证
        LinearLayout mLLContent = new LinearLayout(getContext());
        // RelativeLayout params are used because the top and center rules below only take effect
        // in a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParamsLLLogo = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so dp values go through dp2Pix, unlike the builder values
        // above, which are passed as plain numbers.
        layoutParamsLLLogo.setMargins(0, dp2Pix(50), 0, 0);
        layoutParamsLLLogo.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamsLLLogo.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParamsLLLogo.setLayoutDirection(RelativeLayout.LAYOUT_DIRECTION_LTR);
        mLLContent.setLayoutParams(layoutParamsLLLogo);

        ImageView mLogo = new ImageView(getContext());
        mLogo.setImageResource(R.drawable.login_icon_renzheng);
        TextView mTvContent = new TextView(getContext());
        mTvContent.setText("快速认证");
        mTvContent.setTextSize(19);
        mTvContent.setTextColor(Color.BLACK);
        mTvContent.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 6 dp gap after the icon separates it from the title text, which gets a 4 dp trailing
        // margin.
        layoutParams1.setMargins(0, 0, dp2Pix(6), 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(0, 0, dp2Pix(4), 0);
        mLLContent.addView(mLogo, layoutParams1);
        mLLContent.addView(mTvContent, layoutParams2);
        // The title row passes false and no callback, while the close icon below passes true, the
        // only difference in how the two custom views are added.
        configBuilder.addCustomView(mLLContent, false, null);

        //关闭按钮
        ImageView mImgClose = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParamsClose = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Puts the close icon 15 dp in from the top-right corner of the dialog.
        layoutParamsClose.setMargins(0, dp2Pix(15), dp2Pix(15), 0);
        layoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParamsClose.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mImgClose.setLayoutParams(layoutParamsClose);
        mImgClose.setImageResource(R.mipmap.icon_guanbi);
        configBuilder.addCustomView(mImgClose, true, null);

        return configBuilder.build();
    }

    /**
     * Converts dp to pixels through SizeUtils for use in LayoutParams margins.
     */
    private int dp2Pix(float dp) {
        return SizeUtils.dp2px(dp);
    }

    /**
     * 一键登录
     *
     * @param loginToken 一键登录 token
     */
    private void oneKeyLogin(String loginToken) throws UnsupportedEncodingException {
        // Posts the carrier token to the oauth token endpoint; the request matches the one in
        // wechatLogin except for Client-Type and the token parameter name.
        RestClient.builder()
                .url("/blade-auth/oauth/token")
                .headers("Authorization", LoginParamsUtil.getAuthorization())
                .headers("Client-Type", LoginParamsUtil.getClientType_verify())
                .params("loginToken", loginToken)
                .params("loginChannel", LoginParamsUtil.getloginChannel())
                .params("grant_type", LoginParamsUtil.getGrant_type())
                .params("scope", LoginParamsUtil.getScope())
                .params("password", LoginParamsUtil.getPassword())
                .loader(getContext())
                .success(s -> {
                    // A response that parses to null ends silently with no toast, unlike the
                    // WeChat path.
                    LoginInfoBean info = JSON.parseObject(s, LoginInfoBean.class);
                    if (info == null) {
                        return;
                    }
                    // An empty access_token counts as failure and shows error_description;
                    // otherwise the tokens and profile are cached before the action branch.
                    if (!StringUtils.isEmpty(info.access_token)) {
                        LatteCache.saveAccessToken(info.access_token);
                        LatteCache.saveTokenType(info.token_type);
                        LatteCache.saveRefreshToken(info.refresh_token);
                        LatteCache.saveTokenTimeMillis(TimeUtils.getNowMills());
                        LatteCache.saveUserId(info.user_id);
                        LatteCache.saveUserType(info.type);
                        LatteCache.saveFullName(info.full_name);
                        LatteCache.saveNickName(info.nick_name);
                        LatteCache.savePhone(info.phone);
                        LatteCache.saveHeadPortrait(info.avatar);
                        LatteCache.saveInviteCode(info.memberInviteCode);//保存邀请码
                        LatteCache.saveShopName(info.shopName);
                        // Chat id registration runs after the user id is cached and before the
                        // branch, so it happens for both register and login actions.
                        HXRegisteredUtil.registHXid();
                        // A register action with both invite values binds the inviter, and with
                        // either value empty opens the invitation-code page; a login action marks
                        // the user logged in and finishes; any other action leaves tokens cached
                        // without setting the login flag.
                        if ("register".equals(info.action)) {//注册
                            if (!StringUtils.isEmpty(mInviteCode) && !StringUtils.isEmpty(mInviterUserId)) {
                                //绑定邀请人
                                ScanCodeBindingInviterManager.BindingInviter(getContext(), mInviteCode,
                                        mInviterUserId, getCurrentActivity());
                            } else {//未绑定邀请人页面
                                getSupportDelegate().start(new InvitationCodeFragment());
                            }
                        } else if ("login".equals(info.action)) {//登录
                            // Only the login branch sets the login flag here; the register
                            // branches leave it unset in this method.
                            LatteCache.setLogin(true);
                            LatteToast.showCenterShort("登录成功");
                            getCurrentActivity().finish();
                        }
                    } else {
                        LatteToast.showError(getCurrentActivity(), info.error_description);
                    }
                })
                .error((msg, code, dbj) -> {
                    // The error body is parsed as JSON and its error_description is toasted; a
                    // body that parses to null shows nothing.
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null) {
                        String registered = jsonObject.getString("error_description");
                        LatteToast.showError(getCurrentActivity(), registered);
                    }
                })
                .build()
                .post();
    }

    /**
     * 微信登录验证
     */
    private void wechatOauth(){
        // Requests WeChat authorization and user info; the loader shown in onStart is stopped in
        // each of the other three callbacks.
        UMShareAPI.get(getContext()).getPlatformInfo(getCurrentActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                DialogLoader.showLoading(getContext());
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                try {
                    DialogLoader.stopLoading();
                    // Only the openid is used from the returned map and is posted as weixinToken;
                    // a missing key gives null, which is still sent.
                    String wechat_uid = map.get("openid");//WE_CHAT_UID
                    wechatLogin(wechat_uid);//授权登录
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                DialogLoader.stopLoading();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                DialogLoader.stopLoading();
            }
        });
    }

    /**
     * 微信登录
     *
     * @param wechat_uid 微信UID
     */
    private void wechatLogin(String wechat_uid) throws UnsupportedEncodingException {
        LogUtils.d("wechat_uid=" + wechat_uid);
        // Same endpoint and shared parameters as oneKeyLogin, but Client-Type is WECHAT and the
        // openid is sent in place of loginToken.
        RestClient.builder()
                .url("/blade-auth/oauth/token")
                .headers("Authorization", LoginParamsUtil.getAuthorization())
                .headers("Client-Type", "WECHAT")
                .params("loginChannel", LoginParamsUtil.getloginChannel())
                .params("weixinToken", wechat_uid)
                .params("grant_type", LoginParamsUtil.getGrant_type())
                .params("scope", LoginParamsUtil.getScope())
                .params("password", LoginParamsUtil.getPassword())
                .loader(getContext())
                .success(s -> {
                    LoginInfoBean bean = JSON.parseObject(s, new TypeReference<LoginInfoBean>() {
                    });
                    if (bean == null) {
                        // Unlike one-key login, an unparseable response shows a retry message.
                        LatteToast.showCenterShort("操作失败，请重试");
                        return;
                    }
                    if (!StringUtils.isEmpty(bean.error)) {
                        //微信未绑定手机号
                        start(WeChatBindingPhoneFragment.newInstance(wechat_uid,mInviteCode,mInviterUserId));
                    }else {
                        // An empty token with an empty error field falls through with no message
                        // and no navigation.
                        if (!StringUtils.isEmpty(bean.access_token)) {
                            LatteCache.saveAccessToken(bean.access_token);
                            LatteCache.saveTokenType(bean.token_type);
                            LatteCache.saveRefreshToken(bean.refresh_token);
                            LatteCache.saveUserId(bean.user_id);
                            LatteCache.saveUserType(bean.type);
                            LatteCache.saveFullName(bean.full_name);
                            LatteCache.saveNickName(bean.nick_name);
                            LatteCache.savePhone(bean.phone);
                            LatteCache.savePhone(bean.user_name);
                            LatteCache.saveHeadPortrait(bean.avatar);
                            LatteCache.saveInviteCode(bean.memberInviteCode);//保存邀请码
                            LatteCache.saveShopName(bean.shopName);
                            HXRegisteredUtil.registHXid();
                            // Same register/login branching as in oneKeyLogin, using the invite
                            // values from the arguments.
                            if ("register".equals(bean.action)) {//注册
                                if (!StringUtils.isEmpty(mInviteCode) && !StringUtils.isEmpty(mInviterUserId)) {
                                    //绑定邀请人
                                    ScanCodeBindingInviterManager.BindingInviter(getContext(), mInviteCode,
                                            mInviterUserId, getCurrentActivity());
                                } else {//未绑定邀请人页面
                                    getSupportDelegate().start(new InvitationCodeFragment());
                                }
                            } else if ("login".equals(bean.action)) {//登录
                                LatteCache.setLogin(true);
                                LatteToast.showCenterShort("登录成功");
                                getCurrentActivity().finish();
                            }
                        }
                    }
                })
                .error((msg, code, dbj) -> {
                    JSONObject jsonObject = JSON.parseObject(msg);
                    if (jsonObject != null) {
                        String registered = jsonObject.getString("error_description");
                        // An error_description of "register" leads to the same phone-binding
                        // screen as the error field above; any other description is toasted.
                        if ("register".equals(registered)) {
                            //注册
                            start(WeChatBindingPhoneFragment.newInstance(wechat_uid,mInviteCode,mInviterUserId));
                        }else {
                            LatteToast.showError(getContext(), registered);
                        }
                    }
                })
                .build()
                .post();
    }
}
