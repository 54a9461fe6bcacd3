/*
 * Second step of changing the account's phone number: the user types a new number and an SMS code,
 * and the fragment submits both with the "usedcode" value handed over in its arguments. Tapping
 * the countdown label runs an image check for the number and, only when that succeeds, starts a
 * 60-second timer that keeps the label unclickable. Confirming checks the inputs, posts a JSON
 * body and, on success, caches the new phone, pops the back stack and registers with ChatClient
 * under the new number. The timer is built in onBindView, so sendMsm and onDestroy rely on the
 * view having been bound first.
 */
package com.fentenor.ec.main.my.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.settings.bean.ChangePhoneBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.ImageAuthenticationUtil;
import com.ruffian.library.widget.RTextView;

/**
 * 更换手机号
 */
public class EditPhoneStepTwoFragment extends LatteFragment {
    private TitleBar mTopBar;
    private RTextView mBtn_confirm;
    private TextView mTvCountDown;
    /**
     * Read only when a request is built or sent. Neither field is stored elsewhere.
     */
    private EditText et_phone, et_code;
    /**
     * A single timer instance, reused for every resend. start() restarts it from the full 60
     * seconds.
     */
    private TimeCount time;
    /**
     * Stays null when no arguments were set. It is sent unchanged in the change request.
     */
    private String usedcode;

    @Override
    public Object setLayout() {
        return R.layout.fragment_edit_phone_step_two;
    }

    /**
     * Sets no arguments, so a caller needing "usedcode" must attach a bundle before the fragment
     * is created.
     */
    public static EditPhoneStepTwoFragment newInstance() {
        return new EditPhoneStepTwoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            usedcode = bundle.getString("usedcode");
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mBtn_confirm = $(R.id.btn_confirm);
        et_phone = $(R.id.et_phone);
        et_code = $(R.id.et_code);
        mTvCountDown = $(R.id.tv_count_down);
        // The label only starts a resend while it is clickable; onTick turns that off and onFinish
        // turns it back on.
        mTvCountDown.setOnClickListener(v -> sendMsm());
        mBtn_confirm.setOnClickListener(v -> confirm());
        mTopBar.setTitle("修改手机号");
        // 60 000 ms in total with a tick every 1 000 ms, which is what drives the seconds shown in
        // onTick.
        time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
        // Pushes the title bar below the status bar by that bar's height.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });

    }

    /**
     * 确认修改手机号
     */
    private void confirm() {
        // The checks run in order (phone format, code present, code length). The first one that
        // fails shows its message and returns, so no request is made.
        if (!RegexUtils.isMobileSimple(et_phone.getText().toString())) {
            LatteToast.showError(getCurrentActivity(), "手机号码输入有误");
            return;
        }
        if (et_code.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入验证码");
            return;
        }
        // For example "12345" (length 5) is rejected. Any code of 6 or more characters passes.
        if (et_code.getText().toString().length() < 6) {
            LatteToast.showCenterShort("验证码不能少于6位");
            return;
        }
        changePassword();
    }

    private void changePassword() {
        ChangePhoneBean changePhoneBean = new ChangePhoneBean();
        changePhoneBean.code = et_code.getText().toString();
        changePhoneBean.phone = et_phone.getText().toString();
        // The cached user id is sent in string form.
        changePhoneBean.memberId = String.valueOf(LatteCache.getUserId());
        changePhoneBean.usedcode = usedcode;
        // The body is serialised with Gson and sent raw; the reply is parsed with fastjson below.
        String json = new Gson().toJson(changePhoneBean);
        RestClient.builder()
                .url("/blade-member/memberinfo/frontend/update/phone/check/code")
                .raw(json)
                .loader(getContext())
                .success(response -> {
                    // Only isSuccess() and msg are read from the parsed reply.
                    BaseBean<String> data = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (data != null && data.isSuccess()) {
                        // This is saved before the isAdded check, so the cache is updated even if
                        // the screen has gone. registeredKF reads this cached value, so the save
                        // must come first.
                        LatteCache.savePhone(et_phone.getText().toString());
                        if (isAdded()) {
                            LatteToast.showSuccessful(getCurrentActivity(), data.msg);
                            // popBackStack(0, 0) pops every entry above the one whose id is 0 and
                            // keeps that entry.
                            getCurrentActivity().getSupportFragmentManager().popBackStack(0, 0);
                            registeredKF();
                        }
                    } else if (data != null && !StringUtils.isEmpty(data.msg)) {
                        if (isAdded()) {
                            LatteToast.showError(getCurrentActivity(), data.msg);
                        }
                    }
                }).error((response, code, msg) -> {
            // Request errors show the message RestClient passes, but only while attached.
            if (isAdded()) {
                LatteToast.showError(getCurrentActivity(), msg);
            }
        }).build().post();
    }

    private void registeredKF() {
        // Username is the cached phone and password is "jxg" plus the phone. The callbacks have
        // empty bodies, so the outcome never reaches the screen.
        ChatClient.getInstance().register(LatteCache.getPhone(), "jxg" + LatteCache.getPhone(), new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private void sendMsm() {
        final String phone = et_phone.getText().toString();
        // An invalid number returns silently here, unlike confirm, which shows an error.
        if (!RegexUtils.isMobileSimple(phone)) {
            return;
        }
        goneKeyboard();
        // The timer starts only from success, so a failed image check leaves the label clickable.
        // realCode is not kept.
        ImageAuthenticationUtil.getInstance(getContext()).setOnCheckValidation(getContext(), phone, 8, new ImageAuthenticationUtil.OnCheckValidation() {
            @Override
            public void success(String realCode) {
                time.start();
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    private void goneKeyboard() {
        if (isAdded()) {
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any running countdown, then calls onFinish directly to put the label back to
        // "重新获取" and make it clickable.
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
    }

    /**
     * 倒计时
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mTvCountDown.setText("重新获取");
            mTvCountDown.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mTvCountDown.setClickable(false);
            // Integer division drops the remainder: 45 300 ms left shows as "45秒".
            mTvCountDown.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
