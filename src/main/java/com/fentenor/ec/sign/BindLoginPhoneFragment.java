/*
 * onCreate reads the openId and the invitation pair from the arguments, and onBindView wires the
 * views. Then two user actions run. getCode passes the phone through the slider check and starts a
 * 60-second countdown on success. bindPhone validates both fields, shows a loader and posts the
 * bind request; its answer goes to setLoginData, which closes the loader and branches on the
 * action the server returned. onDestroyView cancels the running countdown.
 */
package com.fentenor.ec.sign;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.timer.CountDownHelper;
import com.fentenor.ec.R;
import com.fentenor.ec.sign.bean.LoginInfoBean;
import com.fentenor.ec.sign.dialog.BindInviterDialogFragment;
import com.fentenor.ec.utils.BeanExKt;
import com.fentenor.ec.utils.ImageAuthenticationUtil;
import com.fentenor.ec.utils.LoginEx;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

/**
 * Binds a phone number to a login the server answered with "register" (a WeChat account without a
 * phone yet): the phone and its SMS code are sent to the token endpoint together with the WeChat
 * openId. The answer logs the user in ("login") or finishes the registration ("register"), which
 * binds the scanned inviter or asks for one, as the login screen does.
 */
public class BindLoginPhoneFragment extends LatteFragment {

    /**
     * Argument key for the openId; the invitation keys come from the login screen's arguments
     * copied alongside it.
     */
    private static final String OPEN_ID = "OPEN_ID";

    private EditText mEtPhone;
    private TextView mTvGetCode;
    private EditText mEtCode;
    private RTextView mBtnBindPhone;

    private String mOpenId;
    private String mInviteCode;
    private String mInviterUserId;

    private CountDownHelper mCountDownHelper;

    /**
     * @param args   the login screen's arguments (inviteCode and inviterUserId of a scanned
     *               invitation, both may be missing)
     * @param openId the WeChat openId, "" when the login was not a WeChat one
     */
    public static BindLoginPhoneFragment newInstance(Bundle args, String openId) {
        // Copying the bundle adds the openId without changing the caller's bundle; a null args
        // gives a bundle holding only the openId.
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putString(OPEN_ID, openId);
        BindLoginPhoneFragment fragment = new BindLoginPhoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOpenId = bundle.getString(OPEN_ID, "");
            // Both values stay null without a scanned invitation, and setLoginData then offers the
            // inviter dialog instead.
            mInviteCode = bundle.getString(LoginActivity.INVITE_CODE_KEY);
            mInviterUserId = bundle.getString(LoginActivity.INVITER_USER_ID_KEY);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_bind_login_phone;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mEtPhone = $(R.id.et_phone);
        mTvGetCode = $(R.id.tv_get_code);
        mEtCode = $(R.id.et_code);
        mBtnBindPhone = $(R.id.btn_bind_phone);
        ImageView btnBack = $(R.id.btn_back);
        FrameLayout topBar = $(R.id.topBar);
        TextView tvUserTreaty = $(R.id.tv_user_treaty);
        TextView tvPrivacyPolicy = $(R.id.tv_privacy_policy);

        // Pads the top bar by the status bar height so its content sits below the status bar.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        btnBack.setOnClickListener(v -> getSupportDelegate().pop());
        mTvGetCode.setOnClickListener(v -> getCode());
        // Stays disabled until the watcher sees text in both fields.
        mBtnBindPhone.setEnabled(false);
        mBtnBindPhone.setOnClickListener(v -> bindPhone());

        // One watcher on both fields re-checks the pair after every edit, so clearing either field
        // disables the button again. It tests only trimmed emptiness; bindPhone checks the phone
        // format.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mBtnBindPhone.setEnabled(!StringUtils.isEmpty(mEtPhone.getText().toString().trim())
                        && !StringUtils.isEmpty(mEtCode.getText().toString().trim()));
            }
        };
        mEtPhone.addTextChangedListener(watcher);
        mEtCode.addTextChangedListener(watcher);

        tvUserTreaty.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SERVICE_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });
        tvPrivacyPolicy.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.SECRET_TREATY);
            openActivity(CommonWebActivity.class, bundle);
        });
    }

    private String phone() {
        return mEtPhone.getText().toString().trim();
    }

    /**
     * The slider check comes first; once it passes the SMS code is on its way and the button
     * counts down 60 seconds.
     */
    private void getCode() {
        String phone = phone();
        // Checked first, so an invalid number never reaches the slider validation.
        if (!RegexUtils.isMobileSimple(phone)) {
            LatteToast.showWarn(getCurrentActivity(), "请输入正确的手机号码");
            return;
        }
        KeyboardUtils.hideSoftInput(getCurrentActivity());
        ImageAuthenticationUtil.getInstance(getContext()).setOnCheckValidation(getContext(), phone, 0,
                new ImageAuthenticationUtil.OnCheckValidation() {
                    @Override
                    public void success(String code) {
                        // A new helper is made on each passed check. It ticks every 1000 ms for
                        // 60000 ms on the code label, and onDestroyView cancels the latest one.
                        mCountDownHelper = new CountDownHelper(mTvGetCode, 1000 * 60, 1000);
                        mCountDownHelper.start();
                    }

                    // A failed check does nothing here, so the code label stays usable for another
                    // try.
                    @Override
                    public void error(String msg) {
                    }
                });
    }

    private void bindPhone() {
        String phone = phone();
        if (!RegexUtils.isMobileSimple(phone)) {
            LatteToast.showWarn(getCurrentActivity(), "请输入正确的手机号码");
            return;
        }
        String code = mEtCode.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            LatteToast.showWarn(getCurrentActivity(), "请输入正确的验证码");
            return;
        }
        DialogLoader.showLoading(getContext());
        // A null openId is sent as an empty string. RxLife delivers the answer or error on the
        // main thread and ties the subscription to this fragment's lifecycle.
        LoginEx.INSTANCE.weChatLoginBindPhone(mOpenId == null ? "" : mOpenId, phone, code)
                .as(RxLife.asOnMain(this))
                .subscribe(this::setLoginData, (OnError) info -> {
                    // The loader is closed on both paths: here on error, and in setLoginData on
                    // success.
                    DialogLoader.stopLoading();
                    LoginEx.INSTANCE.showErrorByTopActivity(info.errorMsg);
                });
    }

    private void setLoginData(LoginInfoBean info) {
        DialogLoader.stopLoading();
        // An answer without an access token is a failed login, so its error_description is shown
        // and bindLogin never runs.
        if (StringUtils.isEmpty(info.access_token)) {
            LatteToast.showError(getCurrentActivity(), info.error_description);
            return;
        }
        // Runs before the action branch, so it applies to register and login alike.
        BeanExKt.bindLogin(info);
        if (NewLoginFragment.REGISTER.equals(info.action)) {
            // Binding the scanned inviter needs both values. If either is missing, the inviter
            // dialog is shown on the top activity instead, and skipped if there is none.
            if (!StringUtils.isEmpty(mInviteCode) && !StringUtils.isEmpty(mInviterUserId)) {
                ScanCodeBindingInviterManager.BindingInviter(getContext(), mInviteCode, mInviterUserId, getCurrentActivity());
            } else if (ActivityUtils.getTopActivity() != null) {
                new BindInviterDialogFragment().showNow(ActivityUtils.getTopActivity().getFragmentManager());
            }
        } else if (NewLoginFragment.LOGIN.equals(info.action)) {
            // Only this branch marks the user logged in and closes the screen; a register answer
            // leaves the screen open.
            LatteCache.setLogin(true);
            LatteToast.showCenterShort("登录成功");
            getCurrentActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        // Null when no code was ever requested.
        if (mCountDownHelper != null) {
            mCountDownHelper.cancel();
        }
        super.onDestroyView();
    }
}
