package com.fentenor.ec.main.my.wallet.addbank;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.hjq.bar.TitleBar;
import com.ruffian.library.widget.RTextView;

/**
 * First step of adding a bank card: the holder's name and ID card number, the card number and its bank. "下一步"
 * hands them on to {@link ValidationPhoneFragment}, which checks the SMS code and saves the card.
 */
public class AddBankCardOneFragment extends LatteFragment {
    private static final String TAG_KEY = "TAG";

    private TitleBar mTopBar;
    private EditText mEtFullName;
    private EditText mEtIdCard;
    private EditText mEtCardNumber;
    private EditText mEtBankName;
    private RTextView mBtnNext;
    private int mTag;

    /**
     * @param tag where the flow started: 1 the bank card list, 2 the withdraw page (ValidationPhoneFragment returns
     *            there after saving)
     */
    public static AddBankCardOneFragment newInstance(int tag) {
        Bundle args = new Bundle();
        args.putInt(TAG_KEY, tag);
        AddBankCardOneFragment fragment = new AddBankCardOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTag = bundle.getInt(TAG_KEY);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_add_bank_card_one;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                    KeyboardUtils.hideSoftInput(getCurrentActivity());
                }
                pop();
            }
        });
        mEtFullName = $(R.id.et_full_name);
        mEtIdCard = $(R.id.et_id_card);
        mEtCardNumber = $(R.id.et_card_number);
        mEtBankName = $(R.id.et_bank_name);
        mBtnNext = $(R.id.btn_next);

        // The card must be in the account holder's name, so the name from the user info is filled in.
        if (!StringUtils.isEmpty(LatteCache.getFullName())) {
            mEtFullName.setText(LatteCache.getFullName());
        }
        mBtnNext.setOnClickListener(view -> next());
    }

    private void next() {
        String fullName = mEtFullName.getText().toString().trim();
        String idCard = mEtIdCard.getText().toString().trim();
        // Card numbers are often typed in groups of four; the spaces are dropped.
        String cardNumber = mEtCardNumber.getText().toString().replace(" ", "");
        String bankName = mEtBankName.getText().toString().trim();
        if (StringUtils.isEmpty(fullName)) {
            LatteToast.showWarn(getContext(), "请输入持卡人姓名");
            return;
        }
        if (!RegexUtils.isIDCard18(idCard)) {
            LatteToast.showWarn(getContext(), "请输入正确的身份证号");
            return;
        }
        // Debit card numbers have 16 to 19 digits.
        if (!cardNumber.matches("\\d{16,19}")) {
            LatteToast.showWarn(getContext(), "请输入正确的银行卡号");
            return;
        }
        if (StringUtils.isEmpty(bankName)) {
            LatteToast.showWarn(getContext(), "请输入开户银行");
            return;
        }
        UserBean userBean = new UserBean();
        userBean.mTag = mTag;
        userBean.fullName = fullName;
        userBean.idCard = idCard;
        userBean.cardNumber = cardNumber;
        userBean.bankName = bankName;
        // No bank icon or card picture is known for a card typed in by hand.
        userBean.bankIcon = "";
        userBean.bankBackgroundUrl = "";
        start(ValidationPhoneFragment.newInstance(userBean));
    }
}
