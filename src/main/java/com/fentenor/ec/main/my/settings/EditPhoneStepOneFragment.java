/*
 * First step of changing the phone number. It shows the cached number masked, sends an SMS code
 * after an image check, and verifies the entered code with the server. A 60-second countdown locks
 * the send button after each successful image check. A verified code starts
 * EditPhoneStepTwoFragment and passes the code along.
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
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.callback.IError;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.ImageAuthenticationUtil;
import com.ruffian.library.widget.RTextView;

public class EditPhoneStepOneFragment extends LatteFragment {
    private TitleBar mTopBar;
    private TextView mTvPhone;
    private EditText mEtCode;
    private TextView mTvCountDown;
    private RTextView mBtnConfirm;
    private TimeCount time;

    @Override
    public Object setLayout() {
        return R.layout.fragment_edit_phone_step_one;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("修改手机号");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                    KeyboardUtils.hideSoftInput(getCurrentActivity());
                }
                pop();
            }
        });

        mTvPhone = $(R.id.tv_phone);
        mEtCode = $(R.id.et_code);
        mTvCountDown = $(R.id.tv_count_down);
        mBtnConfirm = $(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener((v) -> {
            submit();
        });
        mTvCountDown.setText("获取验证码");
        String mPhone;
        // Keeps the first three characters and everything from index 7 on, so 13812345678 shows as
        // 138****5678.
        mPhone = LatteCache.getPhone().substring(0, 3) + "****" + LatteCache.getPhone().substring(7, LatteCache.getPhone().length());
        mTvPhone.setText(mPhone);
        // Runs 60 s in total with a tick each second; it starts only after the image check
        // succeeds.
        time = new TimeCount(60 * 1000, 1000);
        mTvCountDown.setOnClickListener((v) -> {
            sendMsm();
        });
    }

    private void submit() {
        // The empty check uses the raw text while the length check trims, so a code of spaces
        // fails on length. Both checks stop before any request is made.
        if (mEtCode.getText().toString().isEmpty()) { //判断验证码是否为空
            LatteToast.showCenterShort("请输入验证码");
            return;
        } else if (mEtCode.getText().toString().trim().length() < 6) {
            LatteToast.showCenterShort("验证码不能少于6位");
            return;
        }
        //发起网络请求校验验证码准确性
        networkCheck();
    }

    private void networkCheck() {
        // GET check using template "7", the same template sendMsm passes. Success moves to step
        // two; otherwise the server message shows, but only while the fragment is attached.
        RestClient.builder()
                .url("/blade-openapi/sms/frontend/check/code")
                .params("phone", LatteCache.getPhone())
                .params("template", "7")
                .params("code", mEtCode.getText().toString())
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        //跳转至输入新手机号页面
                        transferData();
                    } else if (baseBean != null && !StringUtils.isEmpty(baseBean.msg) && isAdded()) {
                        LatteToast.showError(getCurrentActivity(), baseBean.msg);
                    }
                }).error(new IError() {
            @Override
            public void onError(String response, int code, String msg) {
                if (isAdded()) {
                    LatteToast.showError(getCurrentActivity(), msg);
                }
            }
        }).build().get();

    }

    private void transferData() {
        EditPhoneStepTwoFragment fragment = EditPhoneStepTwoFragment.newInstance();
        Bundle bundle = new Bundle();
        // Step two receives the verified code under the "usedcode" argument key.
        bundle.putString("usedcode", mEtCode.getText().toString());
        fragment.setArguments(bundle);
        getSupportDelegate().start(fragment);
    }

    /**
     * 隐藏键盘
     */
    private void goneKeyboard() {
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
    }

    /**
     * 发送验证码
     */
    private void sendMsm() {
        // With no cached phone there is no request and no countdown.
        String mPhone = LatteCache.getPhone();
        if (StringUtils.isEmpty(LatteCache.getPhone())) {
            return;
        }
        goneKeyboard();
        ImageAuthenticationUtil.getInstance(getContext()).setOnCheckValidation(getContext(), mPhone, 7, new ImageAuthenticationUtil.OnCheckValidation() {
            @Override
            public void success(String msg) {
                // The countdown starts only after the image check reports success; on error the
                // button stays clickable.
                time.start();
            }

            @Override
            public void error(String msg) {

            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer and calls onFinish directly, which resets the button label and makes
        // it clickable again.
        if (time != null) {
            time.cancel();
            time.onFinish();//恢复倒计时按钮状态
        }
    }

    /* 定义一个倒计时的内部类 */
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
            // Shows whole seconds left, rounded down: 59400 ms shows 59.
            mTvCountDown.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
