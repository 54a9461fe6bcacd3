/*
 * Lets the user confirm a new bank card with an SMS code. Card details arrive as a UserBean in the
 * fragment arguments through newInstance and are read in onCreate. initView wires the title bar
 * and buttons and creates the countdown. A passed image check starts a 60-second TimeCount that
 * locks the send button. Confirm merges the card details, typed code, cached phone and user id
 * into a BankBean and posts it as JSON. On success it broadcasts RefreshBankInfoEvent and pops
 * back to the screen chosen by mTag.
 */
package com.fentenor.ec.main.my.wallet.addbank;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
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
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.MyBankCardFragment;
import com.fentenor.ec.main.my.wallet.WithdrawMoneyFragment;
import com.fentenor.ec.main.my.wallet.bean.BankBean;
import com.fentenor.ec.main.my.wallet.event.RefreshBankInfoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.ImageAuthenticationUtil;

public class ValidationPhoneFragment extends LatteFragment {
    private TitleBar mTopBar;
    private TextView mSenMsm, mEtMsmYzm;
    private UserBean userBean;

    /**
     * Stores the bean under the "USERBEAN" key, which onCreate reads back, so both sides must use
     * the same key.
     */
    public static ValidationPhoneFragment newInstance(UserBean userBean) {
        Bundle args = new Bundle();
        args.putSerializable("USERBEAN", userBean);
        ValidationPhoneFragment fragment = new ValidationPhoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            userBean = (UserBean) bundle.getSerializable("USERBEAN");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_validationphone;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
    }

    private void initView() {
        mTopBar = $(R.id.topBar);
        // Top padding equal to the status bar height keeps the title bar's content below the
        // status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The keyboard is hidden only while the fragment is attached and the keyboard is
                // showing, so it does not stay open over the previous screen after pop.
                if (isAdded()) {
                    if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                        KeyboardUtils.hideSoftInput(getCurrentActivity());
                    }
                }
                pop();
            }
        });
        mSenMsm = $(R.id.tv_sen_msm);
        mEtMsmYzm = $(R.id.et_msm_yzm);
        $(R.id.tv_confirm).setOnClickListener(view -> confirm());
        mSenMsm.setOnClickListener(view -> graphicsVerification());
        ((TextView) $(R.id.tv_phone)).setText(LatteCache.getPhone());

        // 60000 ms total with 1000 ms ticks gives a one-minute countdown in one-second steps; it
        // is created here, so it exists once the view is bound.
        time = new TimeCount(60000, 1000);
    }

    // 确认添加
    private void confirm() {
        // Without the card details from the arguments nothing can be saved, so the tap is ignored
        // with no message.
        if (null == userBean) {
            return;
        }
        // Trimming makes a code of only spaces count as empty.
        if (StringUtils.isEmpty(mEtMsmYzm.getText().toString().trim())) {
            if (null != getContext()) {
                LatteToast.showWarn(getContext(), "请先输入短信验证码");
            }
            return;
        }
        final BankBean bankBean = new BankBean();
        bankBean.setBankName(userBean.bankName);
        bankBean.setFullName(userBean.fullName);
        bankBean.setCardNumber(userBean.cardNumber);
        bankBean.setCode(mEtMsmYzm.getText().toString().trim());
        bankBean.setBankIcon(userBean.bankIcon);
        bankBean.setBankBackgroundUrl(userBean.bankBackgroundUrl);
        bankBean.setPhone(LatteCache.getPhone());
        bankBean.setIdCard(userBean.idCard);
        bankBean.setRefMemberId(LatteCache.getUserId());
        bankBean.setIsDefault("1");
        // The bean is sent as the raw request body rather than as form fields.
        String jsonStr = JSON.toJSONString(bankBean);
        RestClient.builder()
                .url("/blade-member/api/memberbankcard/save")
                .raw(jsonStr)
                .loader(getContext())
                .success(response -> {
                    // TypeReference keeps the generic String payload type during parsing; a null
                    // or unsuccessful result falls to the else branch.
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (null != baseBean && baseBean.isSuccess()) {
                        if (isAdded()) {
                            LatteToast.showSuccessful(getCurrentActivity(), baseBean.msg);
                        }
                        // Posted even when the fragment is detached, so EventBus subscribers still
                        // refresh their bank data. Any mTag other than 1 or 2 leaves this fragment
                        // in place.
                        EventBusUtil.post(new RefreshBankInfoEvent());
                        if (userBean.mTag == 1) {//从我的银行卡来的
                            popTo(MyBankCardFragment.class, false);
                        } else if (userBean.mTag == 2) {//从提现来的
                            popTo(WithdrawMoneyFragment.class, false);
                        }
                    } else {
                        if (null != baseBean && !StringUtils.isEmpty(baseBean.msg)) {
                            if (isAdded()) {
                                LatteToast.showError(getCurrentActivity(), baseBean.msg);
                            }
                        }
                    }
                })
                .error((result, code, msg) -> {
                    // Errors reported through the error callback show its message, but only while
                    // the fragment is attached.
                    if (isAdded()) {
                        LatteToast.showError(getContext(), msg);
                    }
                })
                .build()
                .post();
    }

    // 图形验证
    private void graphicsVerification() {
        // Only a passed check starts the countdown; a failed one leaves the send button unchanged.
        ImageAuthenticationUtil.getInstance(getContext()).setOnCheckValidation(getContext(), LatteCache.getPhone(), 6, new ImageAuthenticationUtil.OnCheckValidation() {
            @Override
            public void success(String msg) {
                time.start();
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    private TimeCount time;

    /**
     * While ticking, the send button cannot be clicked and shows the whole seconds left; when the
     * countdown ends, it becomes clickable again with retry text and a set colour.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSenMsm.setText("重新获取");
            mSenMsm.setClickable(true);
            mSenMsm.setTextColor(Color.parseColor("#E9584E"));
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mSenMsm.setClickable(false);
            // Integer division truncates, so 42999 ms left shows as "42秒".
            mSenMsm.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This stops the countdown, then runs the finish callback, which resets the button text,
        // clickability and color.
        if (null != time) {
            time.cancel();
            time.onFinish();
        }
    }
}
