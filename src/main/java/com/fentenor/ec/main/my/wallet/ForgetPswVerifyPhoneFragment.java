/*
 * Verifies the user's phone by SMS code before a password reset. newInstance stores a tag, and
 * onCreate maps it to an SMS template. Requesting a code checks the phone's format and that it
 * matches the logged-in phone, passes image authentication, then starts a 60-second resend
 * countdown. Confirm is enabled once six code characters are typed; next() repeats the phone
 * checks and verifies the code with the server. On success it starts ForgetPasswordFragment with
 * phone, code and tag. The back button posts InputPasswordEvent so the password screen underneath
 * can take input again.
 */
package com.fentenor.ec.main.my.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.keyboard.KeybordUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.event.InputPasswordEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.ImageAuthenticationUtil;
import com.ruffian.library.widget.RTextView;

public class ForgetPswVerifyPhoneFragment extends LatteFragment {
    /**
     * Flow kind from newInstance; it picks the SMS template and is passed on unchanged to
     * ForgetPasswordFragment.
     */
    private int tag;
    private EditText mEtCode;
    private EditText mEt_phone;
    private TextView mTvGetCode;
    private TextView mTvQuestion;
    /**
     * SMS template id, sent both when requesting the code and when checking it.
     */
    private String template;
    /**
     * Resend countdown, created in onBindView and started only after image authentication
     * succeeds.
     */
    private TimeCount time;
    private RTextView mBtnConfirm;
    private TitleBar mTopBar;

    @Override
    public Object setLayout() {
        return R.layout.fragment_forget_psw_verify_phone;
    }

    public static ForgetPswVerifyPhoneFragment newInstance(int tag) {
        Bundle args = new Bundle();
        args.putInt("TAG", tag);
        ForgetPswVerifyPhoneFragment fragment = new ForgetPswVerifyPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tag = arguments.getInt("TAG");
            // Tag 1 maps to template "4", tags 2 and 3 map to "2", and any other value leaves
            // template null.
            switch (tag) {
                case 1:
                    template = "4";
                    break;
                case 2:
                case 3:
                    template = "2";
                    break;
            }
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Back hides the keyboard, pops this fragment and posts InputPasswordEvent, which
                // InputPasswordFragment answers by clicking its password grid again.
                if (isAdded()) {
                    if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                        KeyboardUtils.hideSoftInput(getCurrentActivity());
                    }
                }
                pop();
                EventBusUtil.post(new InputPasswordEvent());
            }
        });
        mEtCode = $(R.id.et_code);
        mTvGetCode = $(R.id.tv_get_code);
        mBtnConfirm = $(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener((view) -> {
            next();
        });

        mTvQuestion = $(R.id.tv_question);
        mEt_phone = $(R.id.et_phone);

        mTvGetCode.setOnClickListener((view) -> {
            requestValidation();
        });

        // 60000 ms in total, ticking every 1000 ms.
        time = new TimeCount(60000, 1000);

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only once the code has six or more characters; for example,
                // five typed characters keep it disabled.
                if (!mEtCode.getText().toString().isEmpty() && mEtCode.getText().toString().length() >= 6) {
                    mBtnConfirm.setEnabled(true);
                } else {
                    mBtnConfirm.setEnabled(false);
                }
            }
        });

    }

    private void next() {

        // The phone is checked for format first, then against the logged-in phone cached in
        // LatteCache; either failure shows a toast and sends nothing.
        if (!RegexUtils.isMobileSimple(mEt_phone.getText().toString())) {
            LatteToast.showError(getCurrentActivity(), "输入手机号码有误");
            return;
        }

        if (!mEt_phone.getText().toString().equals(LatteCache.getPhone())) {
            LatteToast.showCenterShort("输入手机号码跟登录的手机号码不一致");
            return;
        }

        // The code is checked with a GET that carries phone, code and template, and a loader tied
        // to the context is shown while it runs.
        RestClient.builder()
                .url("/blade-openapi/sms/frontend/check/code")
                .params("phone", mEt_phone.getText().toString())
                .params("code", mEtCode.getText().toString())
                .params("template", template)
                .loader(getContext())
                .success((response) -> {
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    // Only a successful check moves on, handing the verified phone, code and tag
                    // to the reset step as arguments.
                    if (baseBean != null && baseBean.isSuccess()) {
                        ForgetPasswordFragment forgetPasswordFragment = ForgetPasswordFragment.newInstance();
                        Bundle arguments = new Bundle();
                        arguments.putString("phone", mEt_phone.getText().toString());
                        arguments.putString("code", mEtCode.getText().toString());
                        arguments.putInt("TAG", tag);
                        forgetPasswordFragment.setArguments(arguments);
                        getSupportDelegate().start(forgetPasswordFragment);
                    } else {
                        // A failed check with no message, or a null parse result, gives no
                        // feedback.
                        if (baseBean != null && !StringUtils.isEmpty(baseBean.msg)) {
                            LatteToast.showError(getCurrentActivity(), baseBean.msg);
                        }
                    }
                })
                .error((error, code, msg) -> {
                    // isAdded guards the toast because the request can finish after the fragment
                    // has left its activity.
                    if (isAdded()) {
                        LatteToast.showError(getCurrentActivity(), msg);
                    }
                })
                .build()
                .get();

    }

    private void goneKeyboard() {
        if (isAdded()) {
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
        }

    }

    private void requestValidation() {
        goneKeyboard();

        String phone = mEt_phone.getText().toString();

        // The same two phone checks as next(), run on the trimmed text.
        if (!RegexUtils.isMobileSimple(phone.trim())) {

            LatteToast.showError(getCurrentActivity(), "输入手机号码有误");
            return;

        } else if (!phone.trim().equals(LatteCache.getPhone())) {

            LatteToast.showCenterShort("输入手机号码跟登录的手机号码不一致");
            return;

        }

        // Image authentication takes the template as an int, and only its success callback changes
        // the text color and starts the countdown. Its error callback does nothing, so the button
        // stays usable.
        ImageAuthenticationUtil.getInstance(getContext())
                .setOnCheckValidation(getContext(), phone, Integer.parseInt(template), new ImageAuthenticationUtil.OnCheckValidation() {
                    @Override
                    public void success(String data) {
                        mTvGetCode.setTextColor(Color.parseColor("#c2c1c6"));
                        time.start();
                    }

                    @Override
                    public void error(String errMsg) {

                    }
                });
    }


    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Click is turned off on every tick so no new code can be requested during the
            // countdown. The label shows whole seconds: 42,700 ms left shows 42.
            mTvGetCode.setClickable(false);
            mTvGetCode
                    .setText(millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // At the end of the countdown the label, color and click are restored for a resend.
            mTvGetCode.setText("重新获取");
            mTvGetCode.setTextColor(Color.parseColor("#333333"));
            mTvGetCode.setClickable(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Opens the keyboard on the phone field each time the fragment resumes.
            KeybordUtil.showSoftInput(getCurrentActivity(), mEt_phone);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops further ticks, then onFinish is called directly to put the button back in
        // its idle state.
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
    }
}
