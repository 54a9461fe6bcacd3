/*
 * Withdrawal step that collects a payment password. The arguments carry the amount, bank card id,
 * service fee (rate) and transactionMethod, which defaults to 1. When all digits are entered,
 * checkPw hashes and encrypts the password with a seconds timestamp and posts a PayBean as raw
 * JSON. Success shows a toast, posts RefreshServiceUserEvent and pops the back stack. Failure
 * clears the grid and shows either a toast or a dialog offering forget-password or retry. The
 * fragment is registered on EventBus from onCreate to onDestroy, so an InputPasswordEvent from the
 * phone verification screen re-clicks the grid.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.timer.RSAGCUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.event.InputPasswordEvent;
import com.fentenor.ec.main.shopkeeper.event.RefreshServiceUserEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.jungly.gridpasswordview.GridPasswordView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现输入支付密码
 */
public class InputPasswordFragment extends LatteFragment {
    public static final String SHOW_TAB = "SHOW_TAB";
    private TextView mTvForgetPassword;
    private GridPasswordView mPasswordView;
    private String rate;
    private String money;
    private String id_2;
    private TitleBar mTopBar;
    private int transactionMethod;

    public static InputPasswordFragment newInstance(int flage) {
        Bundle args = new Bundle();
        args.putInt(SHOW_TAB, flage);
        InputPasswordFragment fragment = new InputPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            money = arguments.getString("et_money");
            id_2 = arguments.getString("id");
            rate = arguments.getString("rate");
            // A missing transactionMethod falls back to 1; missing strings stay null.
            transactionMethod = arguments.getInt("transactionMethod", 1);

        }
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputPasswordEvent(InputPasswordEvent event) {
        // mPasswordView is assigned in onBindView, so this handler relies on the view having been
        // bound before an event arrives.
        mPasswordView.performClick();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_input_password;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });
        mPasswordView = $(R.id.passwordView);
        mTvForgetPassword = $(R.id.tv_forget_password);
        mTvForgetPassword.setOnClickListener(view -> {
            startFragment();
        });

        mPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {
                // The request fires only when the grid reports that input is finished, not on each
                // digit.
                checkPw(psw);
            }
        });
    }

    private void startFragment() {
        if (isAdded()) {
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
        }

        // Tag 1 selects SMS template "4" in the verification fragment.
        getSupportDelegate().start(ForgetPswVerifyPhoneFragment.newInstance(1));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicks the grid again on every resume, the same action used after retry and on
        // InputPasswordEvent.
        mPasswordView.performClick();
    }


    /**
     * 验证密码
     *
     * @param psw
     */
    private void checkPw(String psw) {

        try {
            // sign is whole seconds since the epoch as text; for example, 12,345,678 ms gives
            // "12345". The same value is mixed into the hash and sent in the body.
            String sign = String.valueOf(System.currentTimeMillis() / 1000);
            // secret is the hex MD5 of (hex MD5 of password + "_" + userId) + "_" + sign, then
            // encrypted with RSAGCUtils.publickey.
            String secret = EncryptUtils.encryptMD5ToString(EncryptUtils.encryptMD5ToString(psw + "_" + LatteCache.getUserId())
                    + "_" + sign);
            String encrypt = RSAGCUtils.encrypt(secret, RSAGCUtils.publickey);

            // A null or non-numeric money or rate throws here, and the catch below only prints it,
            // so no request is sent and no message is shown.
            double v1 = Double.parseDouble(money);
            double v2 = Double.parseDouble(rate);

            // Converting through BigDecimal.valueOf keeps decimal results exact: money "100" and
            // rate "0.6" give actualAmount "99.4", and toPlainString avoids exponent notation.
            BigDecimal v = BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2));

            PayBean bean = new PayBean();
            bean.amount = money;
            bean.refMemberBankCardId = id_2;
            bean.refMemberId = LatteCache.getUserId();
            bean.serviceAmount = rate;
            bean.actualAmount = v.toPlainString();
            bean.password = encrypt;
            bean.sign = sign;
            bean.transactionMethod = transactionMethod;

            Gson gson = new Gson();
            // Gson writes PayBean's public fields under their own names, so renaming a field
            // changes the JSON key the server receives.
            String toJson = gson.toJson(bean);


            RestClient.builder()
                    .url("/blade-pay/api/payaccounttransaction/save")
                    .raw(toJson)
                    .loader(getContext())
                    .success((response) -> {

                        BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });


                        if (baseBean != null && baseBean.isSuccess()) {

                            if (isAdded()) {
                                LatteToast.showSuccessful(getCurrentActivity(), "提现申请成功");
                            }

                            // Other screens subscribed to RefreshServiceUserEvent reload their
                            // data after the withdrawal.
                            EventBusUtil.post(new RefreshServiceUserEvent());


                            // Pops the activity's back stack down to the entry with id 0, keeping
                            // that entry because flags is 0.
                            getCurrentActivity().getSupportFragmentManager().popBackStack(0, 0);


                        } else {

                            if (baseBean != null && !StringUtils.isEmpty(baseBean.msg)) {


                                if (isAdded()) {
                                    LatteToast.showCenterShort(baseBean.msg);
                                    // With a server message the grid is cleared for another try;
                                    // this happens only while the fragment is still added.
                                    clearPasswprd();
                                }

                            } else {

                                if (baseBean != null && !StringUtils.isEmpty(baseBean.msg)) {
                                    LatteToast.showSuccessful(getContext(), baseBean.msg);
                                }
                                // Without a usable message the entered password is still cleared.
                                clearPasswprd();
                            }
                        }
                    })
                    .error((error, code, msg) -> {
                        clearPasswprd();

                        // Network or server errors also clear the grid first, then show the error
                        // dialog with the message.
                        passwordError(msg);
                    })
                    .build()
                    .post();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清除刚刚填的密码
     */
    private void clearPasswprd() {
        if (mPasswordView != null) {
            mPasswordView.clearPassword();
        }
    }

    /**
     * Modal dialog for a failed withdrawal: it shows msg and offers forget-password or retry.
     * Tapping outside cannot close it, so one of the two buttons must be used.
     */
    private  void  passwordError(final String msg){

        TDialog.Builder  builder=new TDialog.Builder(getCurrentActivity().getSupportFragmentManager());
        builder. setLayoutRes(R.layout.fragment_input_password_error_pop)
                .setWidth(600)
                .setHeight(800)
                .setScreenWidthAspect(getCurrentActivity(), 0.8f)
                .setScreenHeightAspect(getCurrentActivity(), 0.3f)
                .setGravity(Gravity.CENTER)
                .setDimAmount(0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(new int[]{ R.id.tv_forget_password, R.id.tv_retry})
                .setOnBindViewListener(new OnBindViewListener() {
                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        viewHolder.setText(R.id.tv_prompt, msg);

                    }
                })
                .setOnViewClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                        int id = view.getId();
                        if (id == R.id.tv_forget_password) {
                            // Starts the same verification flow as the forget-password link (tag
                            // 1), then closes the dialog.
                            getSupportDelegate().start(ForgetPswVerifyPhoneFragment.newInstance(1));
                            tDialog.dismiss();
                        } else if (id == R.id.tv_retry) {
                            mPasswordView.clearPassword();
                            tDialog.dismiss();

                            // 延迟后重新聚焦密码输入框
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The 200 ms delay gives the dialog time to dismiss before the
                                    // grid is clicked again.
                                    mPasswordView.performClick();
                                }
                            }, 200);
                        }
                    }
                })
                .create()
                .show();
    }


    /**
     * Request body for the withdrawal save call. amount and serviceAmount are the raw argument
     * strings, actualAmount is their difference, and password holds the encrypted hash.
     */
    class PayBean {
        public String amount;
        public String refMemberBankCardId;
        public String refMemberId;
        public String serviceAmount;
        public String actualAmount;
        public String password;
        /**
         * Seconds timestamp; it must equal the value mixed into the password hash.
         */
        public String sign;//时间戳
        public int transactionMethod;
    }


}
