/*
 * Runs the screen that links a phone number to a WeChat sign-in, then logs in or registers through
 * the OAuth token endpoint. newInstance puts the WeChat uid and optional invite data in the
 * arguments, and onCreate copies them into fields. onBindView wires the views. getCode checks the
 * phone, runs an image check and starts a resend countdown. bindPhone posts the phone, code and
 * uid, caches the returned session, and then routes by the server's action value. validate() fills
 * mPhone, which getCode and bindPhone read afterwards.
 */
package com.fentenor.ec.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.timer.CountDownHelper;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.util.HXRegisteredUtil;
import com.fentenor.ec.sign.bean.LoginInfoBean;
import com.fentenor.ec.utils.ImageAuthenticationUtil;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;

import java.io.UnsupportedEncodingException;

public class WeChatBindingPhoneFragment extends LatteFragment {
    /**
     * Argument key for the WeChat uid; the two invite arguments use literal keys, which onCreate
     * must read back with exactly the same strings.
     */
    private static final String WECHAT_UID = "WECHAT_UID";

    private EditText mEtPhone;
    private TextView mTvGetCode;
    private EditText mEtCode;
    private RTextView mBtnBindPhone;
    private ImageView mBtnBack;
    private FrameLayout mTopBar;
    private LinearLayout mLlContent;
    private TextView mTvUserTreaty;
    private TextView mTvPrivacyPolicy;

    /**
     * Set only by validate(), so it holds a checked number only after validate has returned true;
     * bindPhone also caches it on success.
     */
    private String mPhone;
    private String mCode;

    /**
     * A new helper is created on each successful image check and counts down on the get-code
     * button.
     */
    private CountDownHelper mCountDownHelper;

    /**
     * Sent to the server as the weixinToken parameter; it stays null if the fragment was created
     * without arguments.
     */
    private String mWeChatUid;

    //邀请码
    private String mInviteCode = null;
    //邀请人用户ID
    private String mInviterUserId = null;


    /**
     * Any of the three values may be null; inviteCode and inviterUserId only matter later, when
     * the server reports a registration.
     */
    public static WeChatBindingPhoneFragment newInstance(String uid, String inviteCode, String inviterUserId) {
        Bundle args = new Bundle();
        args.putString(WECHAT_UID, uid);
        args.putString("inviteCode", inviteCode);
        args.putString("inviterUserId", inviterUserId);
        WeChatBindingPhoneFragment fragment = new WeChatBindingPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments bundle, all three fields keep their null defaults.
        if (bundle != null) {
            mWeChatUid = bundle.getString(WECHAT_UID);
            mInviteCode = bundle.getString("inviteCode");
            mInviterUserId = bundle.getString("inviterUserId");
        }

    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_wechat_binding_phone;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mEtPhone = $(R.id.et_phone);
        mTvGetCode = $(R.id.tv_get_code);
        mEtCode = $(R.id.et_code);
        mBtnBindPhone = $(R.id.btn_bind_phone);
        mBtnBack = $(R.id.btn_back);
        mTopBar = $(R.id.topBar);
        mLlContent = $(R.id.ll_content);
        mTvUserTreaty = $(R.id.tv_user_treaty);
        mTvPrivacyPolicy = $(R.id.tv_privacy_policy);

        // Pads the bar by the status bar height, and the content by that height plus 70dp
        // converted to pixels (for example, 210px at density 3).
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mLlContent.setPadding(0, LatteCache.getStatusBarHeight() + SizeUtils.dp2px(70f), 0, 0);

        mBtnBack.setOnClickListener(v -> {
            getSupportDelegate().pop();
        });

        mTvGetCode.setOnClickListener(v -> {
            getCode();
        });

        // An encoding failure in bindPhone is only printed, so the click then has no visible
        // effect.
        mBtnBindPhone.setOnClickListener(v -> {
            try {
                bindPhone();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        });

        // The button's enabled state is recomputed only when the code text changes, and it needs
        // both the trimmed code and the trimmed phone to be non-empty.
        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String phone = mEtPhone.getText().toString().trim();

                if (StringUtils.isEmpty(mEtCode.getText().toString().trim()) || StringUtils.isEmpty(phone)) {
                    mBtnBindPhone.setEnabled(false);
                } else {
                    mBtnBindPhone.setEnabled(true);
                }
            }
        });

        // Both treaty links open the same web activity and pass the page address under the "URL"
        // extra.
        mTvUserTreaty.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SERVICE_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });

        mTvPrivacyPolicy.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SECRET_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });
    }

    /**
     * Trims the phone input into mPhone, then shows a warning and returns false when it is empty
     * or fails blankj's simple mobile-number pattern.
     */
    private boolean validate() {
        mPhone = mEtPhone.getText().toString().trim();
        if (StringUtils.isEmpty(mPhone)) {
            LatteToast.showWarn(getCurrentActivity(), "请输入手机号码");
            return false;
        }

        if (!RegexUtils.isMobileSimple(mPhone)) {
            LatteToast.showWarn(getCurrentActivity(), "请输入正确的手机号码");
            return false;
        }
        return true;
    }

    private void getCode() {
        if (!validate()) return;
        goneKeyboard();
        //显示img
        ImageAuthenticationUtil.getInstance(getContext()).setOnCheckValidation(this.getContext(),mPhone, 0, new ImageAuthenticationUtil.OnCheckValidation() {
            @Override
            public void success(String detailMsg) {

                // 60,000 ms total with 1,000 ms ticks gives 60 one-second updates of mTvGetCode.
                mCountDownHelper = new CountDownHelper(mTvGetCode, 1000 * 60, 1000);
                mCountDownHelper.start();

            }

            @Override
            public void error(String errorMsg) {

            }
        });
    }

    private void goneKeyboard() {
        // Hides the keyboard only while the fragment is attached and the soft input is showing.
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
    }

    /**
     * Checks the phone through validate() and requires a non-empty code before any network call;
     * either failure shows a warning and returns.
     */
    private void bindPhone() throws UnsupportedEncodingException {
        if (!validate()) return;
        mCode = mEtCode.getText().toString().trim();
        if (StringUtils.isEmpty(mCode)) {
            LatteToast.showWarn(getCurrentActivity(), "请输入正确的验证码");
            return;
        }

        // Posts a form to the token endpoint. The phone goes as username, the SMS code as code and
        // the WeChat uid as weixinToken, and the remaining headers and params come from
        // LoginParamsUtil. The loader is tied to this context while the request runs.
        RestClient
                .builder()
                .url("/blade-auth/oauth/token")
                .headers("Authorization", LoginParamsUtil.getAuthorization())
                .headers("Client-Type", LoginParamsUtil.getClientType_sms())
                .params("username", mPhone)
                .params("code", mCode)
                .params("loginChannel", LoginParamsUtil.getloginChannel())
                .params("weixinToken", mWeChatUid)
                .params("grant_type", LoginParamsUtil.getGrant_type())
                .params("scope", LoginParamsUtil.getScope())
                .params("password", LoginParamsUtil.getPassword())
                .loader(getContext())
                .success(s -> {
                    // A null parse result shows a generic retry toast; a parsed body without
                    // access_token is treated as a failure and shows its error_description.
                    LoginInfoBean loginInfoBean = JSON.parseObject(s, LoginInfoBean.class);

                    if (loginInfoBean != null) {
                        if (!StringUtils.isEmpty(loginInfoBean.access_token)) {
                            LatteCache.saveAccessToken(loginInfoBean.access_token);
                            LatteCache.saveTokenType(loginInfoBean.token_type);
                            LatteCache.saveRefreshToken(loginInfoBean.refresh_token);
                            // Records the current time in milliseconds as the moment the token was
                            // saved.
                            LatteCache.saveTokenTimeMillis(TimeUtils.getNowMills());
                            LatteCache.saveUserId(loginInfoBean.user_id);
                            LatteCache.saveUserType(loginInfoBean.type);
                            LatteCache.saveFullName(loginInfoBean.full_name);
                            LatteCache.saveNickName(loginInfoBean.nick_name);
                            LatteCache.savePhone(mPhone);
                            LatteCache.saveHeadPortrait(loginInfoBean.avatar);
                            LatteCache.saveInviteCode(loginInfoBean.memberInviteCode);
                            LatteCache.saveShopName(loginInfoBean.shopName);

                            HXRegisteredUtil.registHXid();
                            // "register" either binds the inviter directly, when both invite
                            // values are non-empty, or opens InvitationCodeFragment. "login" sets
                            // the login flag and closes the activity. Any other action leaves the
                            // session cached but the login flag unset.
                            if ("register".equals(loginInfoBean.action)) {
                                if (!StringUtils.isEmpty(mInviteCode) && !StringUtils.isEmpty(mInviterUserId)) {
                                    ScanCodeBindingInviterManager.BindingInviter(getContext(), mInviteCode, mInviterUserId, getCurrentActivity());
                                } else {
                                    getSupportDelegate().start(new InvitationCodeFragment());
                                }
                            } else if ("login".equals(loginInfoBean.action)) {

                                LatteCache.setLogin(true);
                                LatteToast.showCenterShort("登录成功");
                                getCurrentActivity().finish();
                            }

                        } else {
                            LatteToast.showError(getCurrentActivity(), loginInfoBean.error_description);
                        }
                    } else {
                        LatteToast.showCenterShort("操作失败，请重试");
                    }
                })
                .error((response, code, msg) -> {
                    // Error bodies are read as JSON for error_description; when parsing yields
                    // null, no message is shown.
                    JSONObject object = JSON.parseObject(response);
                    if (object != null) {
                        String error_description = object.getString("error_description");
                        LatteToast.showError(getCurrentActivity(), error_description);
                    }
                })
                .build()
                .post();
    }
}
