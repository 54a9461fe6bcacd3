/*
 * Takes a new 6-digit payment or withdrawal password after the phone has been verified, using the
 * phone, code and TAG from the arguments. TAG 1 sends to the withdrawal-password endpoint, and TAG
 * 2 or 3 to the payment-password endpoint. When the grid is filled, changePW posts a JSON
 * ModifyPasswordBean built by getRaw. In that bean the password is hashed with MD5 and then
 * RSA-encrypted, and sign is the current time in seconds. On success, the back stack is popped to
 * a fixed entry and the server message is shown.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.timer.RSAGCUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.settings.bean.ModifyPasswordBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.jungly.gridpasswordview.GridPasswordView;

/**
 * @Description: 忘记支付密码
 */
public class ForgetPasswordFragment extends LatteFragment {
    private TextView mTvPhone;
    private GridPasswordView mPasswordView;

    /**
     * Filled anew in every getRaw call with the current epoch time in seconds.
     */
    private String mSign;
    private TitleBar mTopBar;
    /**
     * Must be at least 7 characters long, because onBindView masks it by substring; if it is null,
     * onBindView throws.
     */
    private String phone;
    private String code;
    private TextView mTvPw;

    /**
     * 1 selects withdrawal; 2 or 3 selects payment, and 3 also changes the pop target. Any other
     * value shows the payment titles but sends no request.
     */
    private int tag;

    public ForgetPasswordFragment() {

    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_input_password_forget;
    }

    /**
     * The arguments start empty; "phone", "code" and "TAG" must be added before onCreate, or tag
     * stays 0 and phone stays null.
     */
    public static ForgetPasswordFragment newInstance() {
        Bundle bundle = new Bundle();
        ForgetPasswordFragment fragment = new ForgetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString("phone");
            code = arguments.getString("code");
            tag = getArguments().getInt("TAG");
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTvPhone = $(R.id.tv_phone);
        mTvPw = $(R.id.tv_pw);
        mPasswordView = $(R.id.passwordView);
        if (tag == 1) {
            mTopBar.setTitle("修改提现密码");
            mTvPw.setText("设置6位数字提现密码");
        } else {
            mTopBar.setTitle("修改支付密码");
            mTvPw.setText("设置6位数字支付密码");
        }
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }
        });


        // Shows the first 3 and the characters from index 7 onward, with "****" between them. For
        // example, "13812345678" becomes "138****5678".
        mTvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));

        mPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                if (tag == 1) {
                    changePW(psw, "/blade-member/memberinfo/update/withdrawalPassword");
                } else if (tag == 2 || tag == 3) {
                    changePW(psw, "/blade-member/memberinfo/update/paymentPassword");
                }


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //弹出输入框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPasswordView.performClick();
            }
        }, 200);
    }

    /**
     * 修改确认密码
     */
    private void changePW(String pwd, String url) {
        // The body is raw JSON from getRaw, so a new sign value is made for each attempt.
        RestClient.builder()
                .url(url)
                .raw(getRaw(pwd))
                .loader(getContext())
                .success(body -> {
                    BaseBean<String> baseBean = JSON.parseObject(body, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        if (isAdded()) {
                            if (tag == 3) {
                                // With flags 0, the pop removes every state above the entry whose
                                // identifier is 0 (TAG 3) or 2 (otherwise), and that entry itself
                                // stays.
                                _mActivity.getSupportFragmentManager().popBackStack(0, 0);
                            } else {
                                _mActivity.getSupportFragmentManager().popBackStack(2, 0);
                            }
                            // The server's message is toasted on the activity, which stays valid
                            // after this fragment is popped.
                            LatteToast.showSuccessful(_mActivity, baseBean.msg);
                        }
                    } else if (baseBean != null && !StringUtils.isEmpty(baseBean.msg) && isAdded()) {
                        LatteToast.showError(_mActivity, baseBean.msg);
                    }
                })
                .build().post();
    }

    private String getRaw(String pwd) {
        // Milliseconds are divided down to whole seconds; for example, 12345678 ms gives "12345".
        mSign = String.valueOf(System.currentTimeMillis() / 1000);
        ModifyPasswordBean modifyPasswordBean = new ModifyPasswordBean();
        modifyPasswordBean.code = code;
        modifyPasswordBean.memberId = String.valueOf(LatteCache.getUserId());
        modifyPasswordBean.password = getSetPassword(pwd);
        modifyPasswordBean.phone = phone;
        modifyPasswordBean.sign = mSign;
        // Sent as an empty string, so this request carries no old password; the code from the
        // arguments goes with it instead.
        modifyPasswordBean.usedPassword = "";
        return JSON.toJSONString(modifyPasswordBean);
    }

    /**
     * The MD5 input joins the digits and the user id with "_"; for example, "123456" and user 42
     * hash "123456_42". The hex digest is then RSA-encrypted with RSAGCUtils.publickey.
     */
    private String getSetPassword(String pwd) {
        String password = EncryptUtils.encryptMD5ToString(pwd + "_" + LatteCache.getUserId());
        return RSAGCUtils.encrypt(password, RSAGCUtils.publickey);
    }
}
