/*
 * A form where the signed-in user sets a withdrawal password by typing it twice, entering the
 * login phone number and an SMS code. Tapping the send-code view checks the phone, runs an image
 * verification and then starts a 60-second countdown on that view. Submitting runs checkPW, builds
 * a JSON body in getRaw with the password hashed and then RSA-encrypted, and posts it through
 * changePW. On success, the value of tag decides whether only this fragment closes with a refresh
 * event or the back stack is unwound further.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.EncryptUtils;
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
import com.fentenor.core.util.timer.RSAGCUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.settings.bean.ModifyPasswordBean;
import com.fentenor.ec.main.my.wallet.bean.ISPayBean;
import com.fentenor.ec.main.my.wallet.event.RefreshIsPayStateEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.ImageAuthenticationUtil;
import com.ruffian.library.widget.RTextView;

import java.io.Serializable;

/**
 * 功能：提现密码
 */

public class SetTXpasswordFragment extends LatteFragment {


    /**
     * Taken from the arguments; when tag is 1 and the server reports success, its
     * withdrawalPassword field is set to 1.
     */
    private  ISPayBean mISPayBean;
    private String mSign;
    /**
     * Read from EDIT_TYPE; it stays 0 when there are no arguments, and any value other than 1
     * takes the back-stack branch in changePW.
     */
    private int tag;
    private TitleBar mTopBar;
    private EditText mEt_new_pass;
    private EditText mEt_new_pass_;
    private RTextView btn_confirm;
    private EditText mEt_code;
    private TextView mTv_sen_msm;
    private TextView mEt_phone;
    /**
     * Created in onBindView and started only after the image verification succeeds.
     */
    private TimeCount time;

    @Override
    public Object setLayout() {
        return R.layout.fragment_set_password_tx;
    }

    /**
     * onCreate reads both values back under the same keys, so the fragment should be built here
     * rather than with the bare constructor.
     */
    public static SetTXpasswordFragment newInstance(ISPayBean isPayBean, int tag) {
        Bundle mbundle = new Bundle();
        mbundle.putInt("EDIT_TYPE", tag);
        mbundle.putSerializable("ISPAYBEAN", isPayBean);
        SetTXpasswordFragment rootHomeFragment = new SetTXpasswordFragment();
        rootHomeFragment.setArguments(mbundle);
        return rootHomeFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            int tpe = args.getInt("EDIT_TYPE");
            tag = tpe;
            Serializable isPay = args.getSerializable("ISPAYBEAN");
            if (isPay != null){
                mISPayBean = (ISPayBean) isPay;
            }

        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("设置密码");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });
        mTv_sen_msm = (TextView) $(R.id.tv_sen_msm);
        mEt_phone = (TextView) $(R.id.et_phone);
        mEt_new_pass = (EditText) $(R.id.et_new_pass);
        mEt_new_pass_ = (EditText) $(R.id.et_new_pass_);
        btn_confirm = (RTextView) $(R.id.btn_confirm);
        mEt_code = (EditText) $(R.id.et_code);
        btn_confirm.setOnClickListener(view -> submit());
        mTv_sen_msm.setOnClickListener(view -> sendPictureMsm());
        // 60000 ms in total with a tick every 1000 ms gives a countdown of roughly sixty
        // one-second steps.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Sends the body from getRaw with a loading indicator, then parses the reply as a BaseBean to
     * choose between the success and error paths.
     */
    private void changePW(String url ) {
        RestClient.builder()
                .url(url)
                .raw(getRaw())
                .loader(getContext())
                .success(response -> {
                    BaseBean bean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (bean != null && bean.isSuccess()) {
                        if (tag == 1){
                            if (mISPayBean != null){
                                mISPayBean.withdrawalPassword = 1;
                            }
                            EventBusUtil.post(new RefreshIsPayStateEvent());
                            pop();
                        }else {
                            // Pops the entries above the back-stack entry whose id is 1; flag 0
                            // leaves that entry itself on the stack.
                            getCurrentActivity().getSupportFragmentManager().popBackStack(1, 0);
                        }

                        // The reply can arrive after the fragment is detached, so the toast is
                        // shown only while it is still added.
                        if (isAdded()) LatteToast.showSuccessful(getCurrentActivity(), bean.msg);

                    } else if (bean != null && !StringUtils.isEmpty(bean.msg)) {
                        if (isAdded()) LatteToast.showError(getCurrentActivity(), bean.msg);
                    }
                })
                .error((code, status, message) -> LatteToast.showCenterShort(message))
                .build()
                .post();
    }

    private void submit() {

        // checkPW returns true when the input is invalid, so true here means stop without sending.
        if (checkPW()) {
            return;
        }
        changePW("/blade-member/memberinfo/update/withdrawalPassword");
    }

    private String getSetPassword() {
        // The trimmed confirm-field text is joined with "_" and the user id, hashed to an MD5 hex
        // string and then RSA-encrypted; for example, "123456" with user id 42 hashes "123456_42".
        return RSAGCUtils.encrypt(EncryptUtils.encryptMD5ToString(mEt_new_pass_.getText().toString().trim()+"_"+LatteCache.getUserId()), RSAGCUtils.publickey);
    }

    private void sendPictureMsm() {
        String phone = mEt_phone.getText().toString();
        // The phone must pass the simple mobile check and equal the cached login phone before any
        // verification request is made.
        if (!RegexUtils.isMobileSimple(phone)) {
            LatteToast.showCenterShort("请输入手机号码");
            return;
        }

        if (!phone.equals(LatteCache.getPhone())) {
            LatteToast.showCenterShort("输入手机号码跟登录的手机号码不一致");
            return;
        }
        goneKeyboard();

        ImageAuthenticationUtil instance = ImageAuthenticationUtil.getInstance(getContext());
        // Type 4 is passed to the verification utility; only success starts the countdown, while
        // an error leaves the view clickable and silent.
        instance.setOnCheckValidation(getContext(), phone, 4, new ImageAuthenticationUtil.OnCheckValidation() {
            @Override
            public void success(String msg) {
                time.start();
            }

            @Override
            public void error(String msg) {

            }
        });

    }

    private void goneKeyboard() {
        // The activity is reached only while the fragment is attached.
        if (isAdded())
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
    }

    private String getRaw() {
        // The sign is the current Unix time in whole seconds; for example, 1700000000999 ms
        // becomes "1700000000".
        mSign = String.valueOf(System.currentTimeMillis() / 1000);
        ModifyPasswordBean modifyPasswordBean = new ModifyPasswordBean();
        modifyPasswordBean.code = mEt_code.getText().toString();
        modifyPasswordBean.memberId = String.valueOf(LatteCache.getUserId());
        modifyPasswordBean.password = getSetPassword();
        modifyPasswordBean.phone = mEt_phone.getText().toString();
        modifyPasswordBean.sign = mSign;
        modifyPasswordBean.usedPassword = "";//提现没有旧密码
        return JSON.toJSONString(modifyPasswordBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel stops the ticks, and the direct onFinish call resets the label and makes it
        // clickable again.
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
    }

    /**
     * Shows the first failing message and returns true; the checks run in order: new password,
     * confirmation, match, phone format, phone identity, then code.
     */
    private boolean checkPW() {
        if (mEt_new_pass.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入新密码");
            return true;
        }
        if (mEt_new_pass.getText().toString().length() < 6) {
            LatteToast.showCenterShort("输入的新密码不能少于6位");
            return true;
        }
        if (mEt_new_pass_.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入确认密码");
            return true;
        }
        if (mEt_new_pass_.getText().toString().length() < 6) {
            LatteToast.showCenterShort("输入的确认密码不能少于6位");
            return true;
        }
        if (!mEt_new_pass.getText().toString().equals(mEt_new_pass_.getText().toString())) {
            LatteToast.showCenterShort("密码不一致");
            return true;
        }
        if (!RegexUtils.isMobileSimple(mEt_phone.getText().toString())) {
            Toast.makeText(getContext(), "手机号输入有误", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (!mEt_phone.getText().toString().equals(LatteCache.getPhone())) {
            LatteToast.showCenterShort("输入手机号码跟登录的手机号码不一致");
            return true;
        }
        // A code shorter than 6 characters is rejected, and this also covers the empty case.
        if (mEt_code.getText().toString().isEmpty() || mEt_code.getText().toString().length() < 6) {
            Toast.makeText(getContext(), "验证码输入有误", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }


    /**
     * Inner class, so it updates the fragment's send-code view directly: it locks the view while
     * ticking and unlocks it when done.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长
            // （以毫秒为单位）和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTv_sen_msm.setClickable(false);
            // Integer division drops the remainder; for example, 45800 ms left shows "45秒".
            mTv_sen_msm.setText(millisUntilFinished / 1000 + "秒");//mTv_sen_msm动态显示剩余时间
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTv_sen_msm.setText("重新获取");
            mTv_sen_msm.setClickable(true);
        }

    }
}
