/*
 * Changes either the transaction password or the withdrawal password; the enter type passed to
 * newInstance decides which, with 1 meaning transaction and any other value meaning withdrawal.
 * The confirm button runs checkPW, builds the JSON body in getRaw and posts it with a loader to
 * the matching endpoint. On a successful reply it toasts the server message and pops. On a failed
 * reply it toasts the message only if one is present.
 */
package com.fentenor.ec.main.my.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.KeyboardUtils;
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
import com.ruffian.library.widget.RTextView;

public class EditPasswordFragment extends LatteFragment {

    private TitleBar mTopBar;
    private TextView mTvLabel;
    private EditText mEtOldPassword;
    private EditText mEtNewPassword;
    private EditText mEtConfirmNewPassword;
    private RTextView mBtnConfirm;

    private int mEnterType;
    public static final String ENTER_TYPE = "ENTER_TYPE";
    /**
     * Seconds since the epoch, set at the start of getRaw. It is sent as the sign field and folded
     * into the old-password digest.
     */
    private String mSign;  //获取防篡改值

    public static EditPasswordFragment newInstance(int enterType) {
        Bundle args = new Bundle();
        args.putInt(ENTER_TYPE, enterType);
        EditPasswordFragment f = new EditPasswordFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments this stays 0, which takes the withdrawal-password path everywhere.
            mEnterType = args.getInt(ENTER_TYPE);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_edit_password;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        mTopBar = $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTvLabel = $(R.id.tv_label);
        mEtOldPassword = $(R.id.et_old_password);
        mEtNewPassword = $(R.id.et_new_password);
        mEtConfirmNewPassword = $(R.id.et_confirm_new_password);
        mBtnConfirm = $(R.id.btn_confirm);
        mBtnConfirm.setOnClickListener(view1 -> {
            changeThePassword();
        });

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The keyboard is hidden only while the fragment is attached and the keyboard is
                // showing, then the fragment pops.
                if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                    KeyboardUtils.hideSoftInput(getCurrentActivity());
                }
                pop();
            }
        });

        if (mEnterType == 1) {
            mTopBar.setTitle("修改交易密码");
            mTvLabel.setText("当前交易密码");
            mEtOldPassword.setHint("请输入当前交易密码");
        } else {
            mTopBar.setTitle("修改提现密码");
            mTvLabel.setText("当前提现密码");
            mEtOldPassword.setHint("请输入当前提现密码");
        }
    }

    private void changeThePassword() {
        // checkPW returns true when a check fails, so true means stop here.
        if (checkPW()) {
            return;
        }
        if (mEnterType == 1) {
            changePW("/blade-member/memberinfo/update/paymentPassword");
        } else {
            changePW("/blade-member/memberinfo/update/withdrawalPassword");
        }
    }

    private void changePW(String url) {
        RestClient.builder()
                .url(url)
                .raw(getRaw())
                .loader(getContext())
                .success(s -> {
                    // If the body does not parse into a BaseBean, or a failed reply has an empty
                    // msg, nothing is shown.
                    BaseBean<String> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // The reply can arrive after the fragment has left the screen, so the
                        // toast and pop run only while it is still added.
                        if (isAdded()) {
                            LatteToast.showSuccessful(getCurrentActivity(), baseBean.msg);
                            pop();
                        }
                    } else if (baseBean != null && !StringUtils.isEmpty(baseBean.msg)) {
                        if (isAdded()) {
                            LatteToast.showError(getCurrentActivity(), baseBean.msg);
                        }
                    }
                })
                .build()
                .post();
    }

    private String getRaw() {
        // mSign must be assigned before getOldPassword runs below, because that digest includes
        // this timestamp.
        mSign = String.valueOf(System.currentTimeMillis() / 1000);
        ModifyPasswordBean modifyPasswordBean = new ModifyPasswordBean();
        modifyPasswordBean.code = "";
        modifyPasswordBean.memberId = String.valueOf(LatteCache.getUserId());
        modifyPasswordBean.password = getSetPassword();
        modifyPasswordBean.phone = LatteCache.getPhone();
        modifyPasswordBean.sign = mSign;
        modifyPasswordBean.usedPassword = getOldPassword();
        return JSON.toJSONString(modifyPasswordBean);
    }

    //  md5(密码_用户id)后再RSA加密
    private String getSetPassword() {
        // The trimmed new password is joined to the user id. For new "123456" and user 42, the
        // input is "123456_42", which is MD5-hashed and then RSA-encrypted with the public key. No
        // timestamp is involved.
        String password = mEtNewPassword.getText().toString().trim()
                + "_" + LatteCache.getUserId();
        String bb = EncryptUtils.encryptMD5ToString(password);
        String rsaStr = RSAGCUtils.encrypt(bb, RSAGCUtils.publickey);
        return rsaStr;
    }

    private String getOldPassword() {
        String p1 = mEtOldPassword.getText().toString().trim() + "_"
                + LatteCache.getUserId();
        // The old password is hashed twice: first MD5 of "old_userId" to a hex string h, then MD5
        // of h + "_" + mSign, then RSA encryption. This ties the value to the current sign.
        String bb = EncryptUtils.encryptMD5ToString(p1) + "_" + mSign;
        bb = EncryptUtils.encryptMD5ToString(bb);
        String rsaStr = RSAGCUtils.encrypt(bb, RSAGCUtils.publickey);
        return rsaStr;
    }

    private boolean checkPW() {
        // The checks run in order and the first failure shows one toast. Lengths are measured on
        // the untrimmed text, and the minimum is 6 characters.
        if (mEtOldPassword.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入当前交易密码");
            return true;
        }
        if (mEtOldPassword.getText().toString().length() < 6) {
            LatteToast.showCenterShort("输入的当前交易密码不能少于6位");
            return true;
        }

        if (mEtNewPassword.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入新密码");
            return true;
        }

        if (mEtNewPassword.getText().toString().length() < 6) {
            LatteToast.showCenterShort("输入的新密码不能少于6位");
            return true;
        }

        if (mEtConfirmNewPassword.getText().toString().isEmpty()) {
            LatteToast.showCenterShort("请输入确认密码");
            return true;
        }

        if (mEtConfirmNewPassword.getText().toString().length() < 6) {
            LatteToast.showCenterShort("确认密码输入不能少于6位");
            return true;
        }

        // The new and confirm fields must match exactly as typed.
        if (!mEtNewPassword.getText().toString().equals(mEtConfirmNewPassword.getText().toString())) {
            LatteToast.showCenterShort("新密码不一致");
            return true;
        }
        return false;
    }

}
