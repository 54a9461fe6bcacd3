/*
 * Lets a logged-in user set a trade password once an SMS code has been sent to their own phone.
 * Tapping the send label checks the phone against the cached login phone and runs
 * ImageAuthenticationUtil. If that succeeds, a 60-second TimeCount locks the label. Tapping
 * confirm runs checkPW, and only when every rule passes does changePW post the body built by
 * getRaw. On server success the ISPayBean passed through newInstance, if any, is marked as having
 * a payment password, a RefreshIsPayStateEvent is posted and the fragment pops itself.
 */
package com.fentenor.ec.pay;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
 * 设置交易密码
 */
public class TradePasswordSetFragment extends LatteFragment {

    private TitleBar mTopBar;
    private EditText mEt_new_pass, mEt_new_pass_;
    private EditText mEt_phone;
    private TextView mTv_sen_msm;
    private EditText mEt_code;
    private RTextView mBtn_confirm;

    /**
     * Read from the "ISPAYBEAN" argument in onCreate. It stays null when the fragment has no
     * arguments, so changePW checks it before writing.
     */
    private ISPayBean mISPayBean;

    public TradePasswordSetFragment() {
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_set_password_tx;
    }

    /**
     * Stores the bean under the same "ISPAYBEAN" key that onCreate reads back. Callers should
     * create the fragment here rather than through the empty constructor, or mISPayBean stays
     * null.
     */
    public static TradePasswordSetFragment newInstance(ISPayBean iSPayBean) {
        Bundle args = new Bundle();
        args.putSerializable("ISPAYBEAN", iSPayBean);
        TradePasswordSetFragment fragment = new TradePasswordSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Serializable serializable = args.getSerializable("ISPAYBEAN");
            if (serializable != null) {
                // The cast expects an ISPayBean under this key; any other Serializable stored
                // there would throw ClassCastException.
                mISPayBean = (ISPayBean) serializable;
            }
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("设置交易密码");

        mEt_new_pass = $(R.id.et_new_pass);
        mEt_new_pass.setHint("请输入交易密码");
        mEt_new_pass_ = $(R.id.et_new_pass_);
        mEt_phone = $(R.id.et_phone);
        mTv_sen_msm = $(R.id.tv_sen_msm);
        mEt_code = $(R.id.et_code);
        mBtn_confirm = $(R.id.btn_confirm);

        // Pads the title bar by the cached status bar height so its content starts below the
        // status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }
        });
        mBtn_confirm.setOnClickListener(view -> {
            changeThePassword();
        });

        mTv_sen_msm.setOnClickListener(view -> {
            sendPictureMsm();
        });
        // 60000 ms in total with 1000 ms ticks, so the send label counts down once per second for
        // one minute.
        time = new TimeCount(60000, 1000);
    }

    /**
     * Rejects the phone with a toast, without contacting anything, unless it matches the simple
     * mobile pattern and equals the cached login phone. The keyboard is hidden before the phone
     * and the value 2 are handed to ImageAuthenticationUtil. The countdown starts only in the
     * success callback. The error callback does nothing, so the label stays clickable and the user
     * can retry.
     */
    private void sendPictureMsm() {
        String phone = mEt_phone.getText().toString();
        if (!RegexUtils.isMobileSimple(phone)) {
            LatteToast.showCenterShort("请输入手机号码");
            return;
        }
        if (!phone.equals(LatteCache.getPhone())) {
            LatteToast.showCenterShort("输入手机号码跟登录的手机号码不一致");
            return;
        }
        goneKeyboard();
        ImageAuthenticationUtil.getInstance(getContext()).setOnCheckValidation(getContext(), phone, 2, new ImageAuthenticationUtil.OnCheckValidation() {
            @Override
            public void success(String message) {
                time.start();
            }

            @Override
            public void error(String message) {

            }
        });
    }

    /**
     * isAdded guards the getCurrentActivity calls while the fragment is detached, and the keyboard
     * is hidden only if it is showing.
     */
    private void goneKeyboard() {
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity()))
            KeyboardUtils.hideSoftInput(getCurrentActivity());
    }

    /**
     * checkPW returns true when a rule fails, after it has already shown its toast, so the request
     * is sent only when it returns false.
     */
    private void changeThePassword() {
        if (checkPW()) return;
        changePW();
    }

    /**
     * Shows a loader while posting the JSON from getRaw. The reply is parsed as BaseBean<String>.
     * A failed bean with a non-empty msg shows that msg, while a null bean, or a failure with no
     * msg, shows nothing. A transport error toasts the msg passed to the error callback.
     */
    private void changePW() {

        RestClient.builder()
                .url("/blade-member/memberinfo/update/paymentPassword")
                .raw(getRaw())
                .loader(getContext())
                .success(result -> {
                    BaseBean baseBean = JSON.parseObject(result, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        if (mISPayBean != null)
                            mISPayBean.paymentPassword = 1;
                        // The event is posted before pop so RefreshIsPayStateEvent subscribers
                        // learn of the change. The success toast after pop appears only if the
                        // fragment is still added.
                        EventBusUtil.post(new RefreshIsPayStateEvent());
                        pop();
                        if (isAdded())
                            LatteToast.showSuccessful(getCurrentActivity(), "设置成功");
                    } else if (baseBean != null && !StringUtils.isEmpty(baseBean.msg)) {
                        LatteToast.showCenterShort(baseBean.msg);
                    }
                })
                .error((error, code, msg) -> {
                    LatteToast.showCenterShort(msg);
                })
                .build()
                .post();

    }

    /**
     * Only the confirmation field is hashed; checkPW has already shown that it equals the first
     * field. The text gets "_" and the cached user id appended. For example, "123456" with user id
     * 42 becomes "123456_42". That string is turned into an MD5 hex string by EncryptUtils and
     * then RSA-encrypted with RSAGCUtils.publickey. Code, phone and member id are copied into
     * ModifyPasswordBean as plain strings and serialized with fastjson.
     */
    private String getRaw() {
        String password = mEt_new_pass_.getText().toString() + "_" + LatteCache.getUserId();
        String password_ = EncryptUtils.encryptMD5ToString(password);
        String encrypted = RSAGCUtils.encrypt(password_, RSAGCUtils.publickey);
        ModifyPasswordBean modifyPasswordRequest = new ModifyPasswordBean();
        modifyPasswordRequest.code = mEt_code.getText().toString();
        modifyPasswordRequest.memberId = String.valueOf(LatteCache.getUserId());
        modifyPasswordRequest.password = encrypted;
        modifyPasswordRequest.phone = mEt_phone.getText().toString();
        return JSON.toJSONString(modifyPasswordRequest);
    }

    /**
     * Returns true and toasts at the first failing rule, checked in this order. The new password
     * must be non-empty and at least 6 characters, and the confirmation must meet the same two
     * rules. The two must be equal. The phone must match the simple mobile pattern and equal the
     * cached login phone. The code must be at least 6 characters. Only the first failure is
     * reported: a 5-character password with a different confirmation shows just the length
     * message. Longer passwords and codes pass.
     */
    private boolean checkPW() {
        if (mEt_new_pass.getText().toString().isEmpty()) {
            LatteToast.showCenterLong("请输入当前交易密码");
            return true;
        }
        if (mEt_new_pass.getText().toString().length() < 6) {
            LatteToast.showCenterLong("输入的新密码不能少于6位");
            return true;
        }
        if (mEt_new_pass_.getText().toString().isEmpty()) {
            LatteToast.showCenterLong("请输入确认密码");
            return true;
        }
        if (mEt_new_pass_.getText().toString().length() < 6) {
            LatteToast.showCenterLong("输入的确认密码不能少于6位");
            return true;
        }
        if (!mEt_new_pass.getText().toString().equals(mEt_new_pass_.getText().toString())) {
            LatteToast.showCenterShort("密码不一致");
            return true;
        }
        if (!RegexUtils.isMobileSimple(mEt_phone.getText().toString())) {
            LatteToast.showCenterShort("手机号输入有误");
            return true;
        }
        if (!mEt_phone.getText().toString().equals(LatteCache.getPhone())) {
            LatteToast.showCenterShort("输入手机号码跟登录的手机号码不一致");
            return true;
        }
        if (mEt_code.getText().toString().isEmpty() || mEt_code.getText().toString().length() < 6) {
            LatteToast.showCenterShort("验证码输入有误");
            return true;
        }
        return false;
    }


    /**
     * Created in onBindView, so it is null if the view was never bound, which onDestroy checks
     * before use.
     */
    TimeCount time;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, then calls onFinish directly to reset the button text and make it
        // clickable again.
        if (time != null) {
            time.cancel();
            time.onFinish();
        }
    }

    /**
     * Inner class so it can reach mTv_sen_msm. Each tick makes the label unclickable and shows the
     * whole seconds left, and finishing restores the label text and makes it clickable again.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mTv_sen_msm.setText("重新获取");
            mTv_sen_msm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mTv_sen_msm.setClickable(false);
            // Integer division truncates: 59400 ms left gives 59 followed by the seconds suffix.
            mTv_sen_msm.setText((millisUntilFinished / 1000) + "秒");
        }
    }
}
