/*
 * Lets a user either log in or register with phone and password; the mode is chosen by a flag in
 * the fragment arguments. newInstance stores the flag, invite code and inviter id in the arguments
 * bundle, and onCreate reads them back into fields before onBindView sets up the views. In
 * onBindView, text watchers keep trimmed copies of the inputs and call checkLoginBtn to enable or
 * disable the submit button. On submit, login posts the form to the token endpoint and saves the
 * returned tokens and profile to LatteCache. It then either starts inviter binding (action
 * "register") or marks the user logged in and closes the activity (action "login").
 */
package com.fentenor.ec.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.fentenor.app.live.view.alpha.AlphaImageView;
import com.fentenor.app.live.view.alpha.AlphaRTextView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.main.shopkeeper.util.HXRegisteredUtil;
import com.fentenor.ec.main.view.ScrollImageView;
import com.fentenor.ec.sign.bean.LoginInfoBean;
import com.fentenor.ec.sign.dialog.BindInviterDialogFragment;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RCheckBox;
import com.ruffian.library.widget.RLinearLayout;
import com.rxjava.rxlife.RxLife;

import java.io.UnsupportedEncodingException;

//海淘登录
public class OverseasLoginFragment extends LatteFragment {

    private FrameLayout mTopBar;//上层View
    private ScrollImageView mScrollView;//背景图片
    private AlphaImageView mIvClose;//返回按钮
    private RLinearLayout mLlNickName;//昵称输入
    private EditText mEtNickname;//昵称
    private EditText mEtPhone;//手机号
    private EditText mEtPassword;//密码
    private RCheckBox mCkEyes;//显示密码checkbox
    private TextView mTvForgetPw;//忘记密码
    private AlphaRTextView mTvLogin;//登录
    private TextView mTvSwitch;//切换
    private AlphaRTextView mTvNativeLogin;//原生登录
    private ImageView mImgConfirmAgreement;//协议
    private TextView mAgreementServiceWeb;//服务协议
    private TextView mAgreementPrivacyWeb;//隐私协议

    /**
     * Trimmed copies of the inputs, written only by the text watchers; they stay null until their
     * field is first edited, and checkLoginBtn treats null the same as empty.
     */
    private String mNickname;
    private String mPhone;
    private String mPassword;
    /**
     * True switches the screen into registration mode: nickname row shown, forgot-password hidden,
     * nickname required and sent with the form.
     */
    private boolean mIsRegistered;//是否注册

    /**
     * Both inviter values are handed on to the registration instance and used after a successful
     * registration; they stay null when the arguments carry none.
     */
    private String mInviteCode = null;//邀请码
    private String mInviterUserId = null;//邀请人用户ID

    /**
     * Values go into the arguments bundle rather than straight into fields so that they survive
     * the fragment being re-created; onCreate reads them back by the same keys.
     */
    public static OverseasLoginFragment newInstance(boolean isRegistered, String inviteCode, String inviterUserId){
        Bundle args = new Bundle();
        args.putBoolean("isRegistered", isRegistered);
        args.putString("inviteCode", inviteCode);
        args.putString("inviterUserId", inviterUserId);
        OverseasLoginFragment fragment = new OverseasLoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Without arguments the fragment stays in login mode and both inviter values stay null.
        if (args != null){
            mIsRegistered = args.getBoolean("isRegistered");
            mInviteCode = args.getString("inviteCode");
            mInviterUserId = args.getString("inviterUserId");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_overseas_login;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = (FrameLayout) findViewById(R.id.topBar);
        mScrollView = (ScrollImageView) findViewById(R.id.scrollView);
        mIvClose = (AlphaImageView) findViewById(R.id.iv_close);
        mLlNickName = (RLinearLayout) findViewById(R.id.ll_nick_name);
        mEtNickname = (EditText) findViewById(R.id.et_nickname);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mCkEyes = (RCheckBox) findViewById(R.id.ck_eyes);
        mTvForgetPw = (TextView) findViewById(R.id.tv_forget_pw);
        mTvLogin = (AlphaRTextView) findViewById(R.id.tv_login);
        mTvSwitch = (TextView) findViewById(R.id.tv_switch);
        mTvNativeLogin = (AlphaRTextView) findViewById(R.id.tv_native_login);
        mImgConfirmAgreement = (ImageView) findViewById(R.id.img_confirm_agreement);
        mAgreementServiceWeb = (TextView) findViewById(R.id.agreement_service_web);
        mAgreementPrivacyWeb = (TextView) findViewById(R.id.agreement_privacy_web);
        // Pads the top bar by the status bar height so its content sits below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(),0,0);
        if (mIsRegistered){//显示昵称
            mLlNickName.setVisibility(View.VISIBLE);
            mTvForgetPw.setVisibility(View.GONE);
            mTvLogin.setText("注 册");
            mTvSwitch.setText("切换至登录");
            // A registration instance is pushed from the login instance via the switch below, so
            // popping it leads back to the login screen.
            mTvSwitch.setOnClickListener(v -> pop());
            // The nickname watcher is attached only in registration mode, so in login mode
            // mNickname never changes from null.
            mEtNickname.addTextChangedListener(new AbsTextWatcher(){
                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    mNickname = s.toString().trim();
                    checkLoginBtn();
                }
            });
        }else {//显示忘记密码
            mLlNickName.setVisibility(View.GONE);
            mTvForgetPw.setVisibility(View.VISIBLE);
            mTvLogin.setText("登 录");
            mTvSwitch.setText("切换至新用户注册");
            mTvForgetPw.setOnClickListener(v -> start(OverseasForgetPwFragment.newInstance()));
            // Pushes a new registration instance carrying the same inviter values, so they still
            // reach the binding step after registration.
            mTvSwitch.setOnClickListener(v -> start(OverseasLoginFragment.newInstance(true, mInviteCode, mInviterUserId)));
        }
        mTvLogin.setChangeAlphaWhenDisable(false);
        mIvClose.setOnClickListener(v -> getCurrentActivity().finish());
        // In registration mode, popTo goes back to NewLoginFragment instead of just one step,
        // skipping the login instance beneath this one.
        mTvNativeLogin.setOnClickListener(v -> {
            if (mIsRegistered){
                popTo(NewLoginFragment.class, false);
            }else {
                pop();
            }
        });
        // The agreement starts accepted and each tap toggles it; login() checks this state when
        // the button is clicked.
        mImgConfirmAgreement.setActivated(true);
        mImgConfirmAgreement.setOnClickListener(v -> mImgConfirmAgreement.setActivated(!mImgConfirmAgreement.isActivated()));
        mEtPhone.addTextChangedListener(new AbsTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mPhone = s.toString().trim();
                checkLoginBtn();
            }
        });
        mEtPassword.addTextChangedListener(new AbsTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                mPassword = s.toString().trim();
                checkLoginBtn();
            }
        });
        mCkEyes.setOnClickListener(v -> {
            if (mCkEyes.isChecked()){
                mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }else {
                mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Changing the input type moves the cursor, so it is set back to the length of the
            // trimmed text; for "abc  " that is 3, which places it before the trailing spaces.
            mEtPassword.setSelection(mEtPassword.getText().toString().trim().length());
        });
        mTvLogin.setOnClickListener(v -> {
            // The encoding exception is only printed, so the click then ends with no request and
            // no message.
            try {
                login();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });
        mAgreementServiceWeb.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SERVICE_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });
        mAgreementPrivacyWeb.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SECRET_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });
    }

    /**
     * Enables submit only when phone and password are non-empty, and in registration mode the
     * nickname as well; for example, a nickname of "  " trims to "" and keeps the button disabled.
     */
    private void checkLoginBtn() {
        if (StringUtils.isEmpty(mPhone)){
            mTvLogin.setEnabled(false);
            return;
        }
        if (StringUtils.isEmpty(mPassword)){
            mTvLogin.setEnabled(false);
            return;
        }
        if (mIsRegistered){
            if (StringUtils.isEmpty(mNickname)){
                mTvLogin.setEnabled(false);
            }else {
                mTvLogin.setEnabled(true);
            }
        }else {
            mTvLogin.setEnabled(true);
        }
    }

    private void login() throws UnsupportedEncodingException {
        // The agreement is not part of checkLoginBtn, so the button can be enabled while the
        // agreement is off; tapping it then shows this toast and sends nothing.
        if (!mImgConfirmAgreement.isActivated()){
            LatteToast.showCenterLong("请同意《服务协议》和《隐私政策》");
            return;
        }
        // The boolean passed with nickName makes that field part of the form only in registration
        // mode; headers and grant fields come from LoginParamsUtil.
        RxHttp.postForm("/blade-auth/oauth/token")
                .addHeader("Authorization", LoginParamsUtil.getAuthorization())
                .addHeader("Client-Type", LoginParamsUtil.getClientType_sms())
                .add("nickName",mNickname,mIsRegistered)
                .add("username", mPhone)
                .add("code", "88888888")
                .add("loginChannel",LoginParamsUtil.getloginChannel())
                .add("grant_type", LoginParamsUtil.getGrant_type())
                .add("scope", LoginParamsUtil.getScope())
                .add("password", mPassword)
                .asString()
                .doOnSubscribe(disposable -> {
                    // The loader is shown when the request is subscribed and dismissed in
                    // doFinally, which runs after success, error or disposal; RxLife.asOnMain
                    // delivers results on the main thread and ties the subscription to this
                    // fragment.
                    DialogLoader.showLoading(getContext());
                })
                .doFinally(() -> DialogLoader.stopLoading())
                .as(RxLife.asOnMain(this))
                .subscribe(res->{
                    // A null parse result is ignored, leaving the screen unchanged with no
                    // message.
                    LoginInfoBean bean = JSON.parseObject(res, LoginInfoBean.class);
                    if (bean != null){
                        // An empty access_token is treated as failure, and the server's
                        // error_description is shown.
                        if (!StringUtils.isEmpty(bean.access_token)){
                            LatteCache.saveAccessToken(bean.access_token);
                            LatteCache.saveTokenType(bean.token_type);
                            LatteCache.saveRefreshToken(bean.refresh_token);
                            // Stores the time the token was received, in milliseconds.
                            LatteCache.saveTokenTimeMillis(TimeUtils.getNowMills());
                            LatteCache.saveUserId(bean.user_id);
                            LatteCache.saveUserType(bean.type);
                            LatteCache.saveFullName(bean.full_name);
                            LatteCache.saveNickName(bean.nick_name);
                            LatteCache.savePhone(mPhone);
                            LatteCache.saveHeadPortrait(bean.avatar);
                            LatteCache.saveInviteCode(bean.memberInviteCode);
                            LatteCache.saveShopName(bean.shopName);
                            HXRegisteredUtil.registHXid();
                            // The server's action decides the next step; for "register" the login
                            // flag is not set here but is left to the binding flow, and any action
                            // other than these two saves the data and does nothing else.
                            if ("register".equals(bean.action)){
                                // Binding runs only when both the invite code and the inviter id
                                // are present; otherwise BindInviterDialogFragment is shown.
                                if (!StringUtils.isEmpty(mInviteCode) && !StringUtils.isEmpty(mInviterUserId)){
                                    ScanCodeBindingInviterManager.BindingInviter(getContext(), mInviteCode, mInviterUserId, getCurrentActivity());
                                }else {
                                    new BindInviterDialogFragment().showNow(getCurrentActivity().getFragmentManager());
                                }
                                return;
                            }
                            if ("login".equals(bean.action)){
                                LatteCache.setLogin(true);
                                LatteToast.showCenterShort("登录成功");
                                getCurrentActivity().finish();
                            }
                        }else {
                            LatteToast.showError(getCurrentActivity(), bean.error_description);
                        }
                    }
                }, (OnError) info -> info.show(getContext()));
    }

}
