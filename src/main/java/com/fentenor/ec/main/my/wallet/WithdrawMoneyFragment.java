/*
 * Withdrawal screen that loads the member's bank cards and shows one of them. It checks the typed
 * amount against a minimum of 100 and against the available balance passed in as an argument, and
 * asks the server for the service fee of each valid amount. On confirm it hands the amount, card
 * id and fee to the password screen. Card data comes from requestNetwork on first lazy init and
 * again on each RefreshBankInfoEvent; it fills mParseArray, which the bottom-sheet list reads.
 * Each text change runs checkInput, which toggles four hint views and may send a fee request that
 * counts only if the field still holds the same amount.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.CashierInputFilter;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.keyboard.KeybordUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.addbank.AddBankCardOneFragment;
import com.fentenor.ec.main.my.wallet.bean.BankListItem;
import com.fentenor.ec.main.my.wallet.event.RefreshBankInfoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.timmy.tdialog.listener.OnViewClickListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提现
 */

public class WithdrawMoneyFragment extends LatteFragment {
    private TitleBar mTopBar;
    private ImageView mIvIcon;
    private TextView mTvCardName;
    private TextView mTvCardNumber;
    private LinearLayout mLlBankCard;
    private EditText mEtMoney;

    private TextView mTvUsableMoney;
    private LinearLayout mLlUsableMoney;
    private TextView mTv_input_prompt_error;
    private TextView mTvAllWithdraw;
    private TextView mTvOverHint;
    private TextView mTvServiceFee;
    private TextView mTvMinWithdrawMoney;
    private RTextView mBtnConfirm;
    /**
     * Bottom sheet listing the cards; showPopBankList creates it, and it is dismissed by a list
     * pick, the close icon or a move to the add-card page.
     */
    private TDialog mDialog;
    private ImageButton mBtnClear;

    private LinearLayout linePop;
    /**
     * Last non-empty card list from the server. It stays null until a load returns at least one
     * card, and that decides whether tapping the card row opens the list or the add-card page.
     */
    private List<BankListItem> mParseArray;
    /**
     * Available balance as text from the "accoun" argument. It is shown in the balance label,
     * copied into the field by the withdraw-all link, and parsed as the upper bound in
     * checkIsinteger.
     */
    private String accoun;
    /**
     * Id of the chosen card; thePreferred or a list pick sets it, and confirming requires it.
     */
    private String id_2;
    /**
     * Service fee text from the last accepted fee reply. It is reset to "0" whenever a new fee
     * request starts.
     */
    private String rate;

    @Override
    public Object setLayout() {
        return R.layout.fragment_withdraw_money;
    }

    public static WithdrawMoneyFragment newInstance() {
        return new WithdrawMoneyFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The caller supplies the balance string under the key "accoun".
            accoun = arguments.getString("accoun");
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        // initView must run first, because initListener attaches filters and listeners to the
        // views it looks up.
        initView();
        initListener();
    }

    private void initListener() {
        linePop.setOnClickListener(view -> showPopBankList());
        mBtnConfirm.setOnClickListener(view -> senDataFragment());
        // Edits pass through CashierInputFilter before the watcher below sees the resulting text.
        InputFilter[] filters = {new CashierInputFilter(mEtMoney)};
        mEtMoney.setFilters(filters);
        mEtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Validation runs on every change, including the setText calls made by the clear
                // button and the withdraw-all link.
                checkInput();
            }
        });
        // Pairs with the unregister in onDestroy and lets onRefreshBankInfoEvent receive events
        // while the fragment exists.
        EventBusUtil.register(this);
        getCurrentActivity().getSupportFragmentManager().beginTransaction()
                .addToBackStack("WithdrawMoneyFragment");
    }

    /**
     * checkIsinteger is always called for its side effects (hints and fee request). Confirm is
     * enabled only when it passes and a card id is present; an invalid amount disables confirm.
     */
    private void checkInput() {
        if (checkIsinteger()) {
            if (!StringUtils.isEmpty(id_2)) {
                mBtnConfirm.setEnabled(true);
            }
        } else {
            mBtnConfirm.setEnabled(false);
        }
    }

    /**
     * Fetches the fee for money with a GET request and, on success, shows it in place of the other
     * hints.
     */
    private void getPoundage(double money) {
        // Cleared before each request so that a fee for an earlier amount is not passed on while
        // this one is pending.
        rate="0";
        RestClient.builder()
                .url("blade-pay/api/payaccounttransaction/calcServiceAmount")
                .params("amount", money)
                .success(response -> {
                    String current = mEtMoney.getText().toString().trim();
                    // Drops replies for amounts no longer in the field. If the user types 150 and
                    // then 1500, two requests go out, and a late reply for 150 is ignored because
                    // 1500 != 150.
                    if (StringUtils.isEmpty(current) || Double.parseDouble(current) != money) {
                        return;
                    }
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // Only the fee line stays visible; error, balance and minimum hints are
                        // hidden (8 is View.GONE, 0 is View.VISIBLE).
                        setIsGone(8, 8, 0, 8);
                        if (baseBean.data != null) {
                           // The fee is kept as the server's text, unparsed, and forwarded as is
                           // on confirm.
                           rate= (String) baseBean.data;
                            mTvServiceFee.setText("额外扣除手续费: ¥" + baseBean.data);
                        }
                    }
                })
                .build()
                .get();
    }

    private void initView() {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("提现");
        // Top padding equal to the status bar height keeps the title below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Hides the keyboard before popping so it does not stay open over the previous
                // screen.
                if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                    KeyboardUtils.hideSoftInput(getCurrentActivity());
                }
                pop();
            }
        });
        mIvIcon = $(R.id.iv_icon);
        mTvCardName = $(R.id.tv_card_name);
        mTvCardNumber = $(R.id.tv_card_number);
        mLlBankCard = $(R.id.ll_bank_card);
        mEtMoney = $(R.id.et_money);
        mBtnClear = $(R.id.btn_clear);
        // Clearing triggers the watcher, which then shows the balance row for the empty field.
        mBtnClear.setOnClickListener(view -> mEtMoney.setText(""));
        mTvUsableMoney = $(R.id.tv_usable_money);
        mTvUsableMoney.setText("可用余额：" + accoun + "元");
        mTvAllWithdraw = $(R.id.tv_all_withdraw);
        // Fills the field with the full balance; the watcher then validates it like typed input.
        mTvAllWithdraw.setOnClickListener(view -> allMoney());
        mLlUsableMoney = $(R.id.ll_usable_money);
        mTvOverHint = $(R.id.tv_over_hint);
        mBtnConfirm = $(R.id.btn_confirm);
        linePop = $(R.id.line_pop);
        mTvServiceFee = $(R.id.tv_service_fee);
        mTvMinWithdrawMoney = $(R.id.tv_min_withdraw_money);
        mTv_input_prompt_error = $(R.id.tv_input_prompt_error);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Runs on the main thread. It reloads the card list and shows the keyboard on the amount field
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBankInfoEvent(RefreshBankInfoEvent event) {
        KeybordUtil.showSoftInput(getCurrentActivity(), mEtMoney);
        requestNetwork();
    }

    private void allMoney() {
        mEtMoney.setText(String.valueOf(accoun));
    }

    /**
     * Sets the hint views and reports whether the amount is acceptable. With a balance of "500":
     * an empty field shows the balance row, 50 shows the minimum hint, 600 shows the error, and
     * 200 starts a fee request and returns true. The checks run in this order, so an amount under
     * 100 reports the minimum even if it also exceeds the balance. Double.parseDouble throws for
     * text that is not a number, so both the field and accoun must parse.
     */
    private boolean checkIsinteger() {
        if (StringUtils.isEmpty(mEtMoney.getText().toString().trim())) {
            setIsGone(8, 0, 8, 8);
            return false;
        } else if (Double.parseDouble(mEtMoney.getText().toString().trim()) < 100) {
            //提示信息
            setIsGone(8, 8, 8, 0);
            return false;
        } else if (Double.parseDouble(mEtMoney.getText().toString().trim()) > Double.parseDouble(accoun)) {
            //提示信息
            setIsGone(0, 8, 8, 8);
            return false;
        } else {
            //手续费
            if (Double.parseDouble(mEtMoney.getText().toString().trim()) > 0) {
                getPoundage(Double.parseDouble(mEtMoney.getText().toString().trim()));
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * Sets, in order, the input error, the balance row, the fee line and the minimum hint; callers
     * pass 0 (VISIBLE) or 8 (GONE).
     */
    private void setIsGone(int inGone, int inVisible, int in_v, int min) {
        mTv_input_prompt_error.setVisibility(inGone);
        mLlUsableMoney.setVisibility(inVisible);
        mTvServiceFee.setVisibility(in_v);
        mTvMinWithdrawMoney.setVisibility(min);
    }

    /**
     * Requires a chosen card, then opens InputPasswordFragment with argument 1, passing the amount
     * text, card id and current fee.
     */
    private void senDataFragment() {
        if(StringUtils.isEmpty(id_2)){
            LatteToast.showCenterShort("请先选择银行卡");
            return;
        }
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
        InputPasswordFragment fragment = InputPasswordFragment.newInstance(1);
        Bundle bundle = new Bundle();
        bundle.putString("et_money", mEtMoney.getText().toString().trim());
        bundle.putString("id", String.valueOf(id_2));
        // This is "0" if the fee reply for the current amount has not arrived yet.
        bundle.putString("rate", rate);
        fragment.setArguments(bundle);
        getSupportDelegate().start(fragment);
    }

    /**
     * When the fragment first becomes visible, it loads the cards and shows the keyboard on the
     * amount field.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        requestNetwork();
        if (isAdded()) {
            KeybordUtil.showSoftInput(getCurrentActivity(), mEtMoney);
        }
    }

    /**
     * If cards are loaded, it opens a full-width bottom sheet with a dimmed background; otherwise
     * it goes straight to the add-card page.
     */
    private void showPopBankList() {
        if (mParseArray != null && mParseArray.size() > 0) {
            if (isAdded()) {
                if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                    KeyboardUtils.hideSoftInput(getCurrentActivity());
                }
                mDialog = new TDialog.Builder(getCurrentActivity().getSupportFragmentManager())
                        .setLayoutRes(R.layout.bank_pop)
                        .setScreenWidthAspect(getCurrentActivity(), 1.0f)
                        .setGravity(Gravity.BOTTOM)
                        .setDimAmount(0.6f)
                        .setCancelableOutside(true)
                        .setDialogAnimationRes(R.style.anim_panel_up_from_bottom)
                        .addOnClickListener(R.id.img_no)
                        .setOnBindViewListener(new OnBindViewListener() {
                            @Override
                            public void bindView(BindViewHolder viewHolder) {
                                // The list and the add-card row are bound once the dialog has
                                // inflated bank_pop.
                                initView(viewHolder.getView(R.id.recy_bank), viewHolder.getView(R.id.ll_addcar));
                            }
                        })
                        .setOnViewClickListener(new OnViewClickListener() {
                            @Override
                            public void onViewClick(BindViewHolder viewHolder, View view, TDialog tDialog) {
                                if (view.getId() == R.id.img_no) {
                                    tDialog.dismiss();
                                }

                            }
                        })
                        .create();
                mDialog.show();
            }
        } else {
            if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
            showPop();
        }


    }

    /**
     * Fills the sheet's list from mParseArray with a row per card; the add-card row leads to
     * showPop.
     */
    private void initView(RecyclerView mRecy_bank, LinearLayout addcar) {
        addcar.setOnClickListener(view -> showPop());
        mRecy_bank.setLayoutManager(new LinearLayoutManager(getContext()));
        if (mParseArray != null && mParseArray.size() > 0) {
            BaseQuickAdapter<BankListItem, BaseViewHolder> adapter = new BaseQuickAdapter<BankListItem, BaseViewHolder>(R.layout.bank_pop_item, mParseArray) {

                @Override
                protected void convert(BaseViewHolder helper, BankListItem item) {
                    // isDefault 1 shows the default marker; setRefreshDefaultBank keeps these
                    // flags in step with the latest pick.
                    if (item.isDefault == 1) {
                        helper.getView(R.id.img_default).setVisibility(View.VISIBLE);
                    } else {
                        helper.getView(R.id.img_default).setVisibility(View.GONE);
                    }
                    // Shows only the last four characters, e.g. 1234567890 gives 7890; a number
                    // shorter than four characters makes substring throw.
                    String cardNumber = item.cardNumber.substring(item.cardNumber.length() - 4, item.cardNumber.length());
                    helper.setText(R.id.tv_card_number, item.bankName + " (" + cardNumber + ")");
                    ImageView inv = helper.getView(R.id.icon_bank);
                    if (isAdded()) {
                        LatteImageLoader.loadImage(item.bankIcon, inv);
                    }
                }
            };
            mRecy_bank.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    itemClick(adapter, position);
                }
            });
        }
    }

    /**
     * Applies the tapped card as the selection on screen and in id_2, sends it to the server as
     * the new default and closes the sheet.
     */
    private void itemClick(BaseQuickAdapter adapter, int position) {
        String id = ((BankListItem) adapter.getData().get(position)).id;
        // Updates the flags locally so that reopening the sheet marks the new pick without a
        // reload.
        setRefreshDefaultBank(mParseArray, id);
        String cardNumber = ((BankListItem) adapter.getData().get(position)).cardNumber;
        mTvCardNumber.setVisibility(View.VISIBLE);
        mTvCardName.setText(((BankListItem) adapter.getData().get(position)).bankName + "（" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length()) + "）");
        mTvCardNumber.setText("预计两个工作日内到账");
        id_2 = id;
        if (isAdded()) {
            LatteImageLoader.loadImage(((BankListItem) adapter.getData().get(position)).bankIcon, mIvIcon);
        }
        // The local selection does not wait for the server's reply.
        setDefaultBank(id);
        mDialog.dismiss();
    }

    /**
     * Flags each item whose id equals bank_id as default and clears the flag on all others.
     */
    private void setRefreshDefaultBank(List<BankListItem> parseArray, String bank_id) {
        for (BankListItem i : parseArray) {
            if (i.id.equals(bank_id)) {
                i.isDefault = 1;
            } else {
                i.isDefault = 0;
            }
        }
    }

    //设置银行卡默认状态
    private void setDefaultBank(String id) {
        // Posts the chosen card as default for the current user. The reply is parsed, but nothing
        // on screen changes on either outcome.
        RestClient.builder()
                .url("/blade-member/api/default")
                .params("refMemberId", LatteCache.getUserId())
                .params("id", id)
                .success(response -> {
                    BaseBean baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean == null) {
                        return;
                    }
                    if (!baseBean.isSuccess()) {
                        return;
                    }
                })
                .build()
                .post();
    }

    /**
     * Opens the add-card flow with argument 2 and closes the sheet if one was created.
     */
    private void showPop() {
        getSupportDelegate().start(AddBankCardOneFragment.newInstance(2));
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Loads the member's cards by POST with a loading indicator. Only a successful, non-empty
     * reply replaces mParseArray, selects a card and reruns checkInput, so confirm can turn on now
     * that id_2 is set. An empty list leaves the earlier state as it was.
     */
    private void requestNetwork() {
        RestClient.builder()
                .url("/blade-member/api/memberId")
                .params("memberId", LatteCache.getUserId())
                .loader(getContext())
                .success(response -> {
                    BaseBean<List<BankListItem>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<BankListItem>>>() {
                    });
                    //解析数据
                    if (baseBean == null) {
                        return;
                    }
                    if (!baseBean.isSuccess()) {
                        return;
                    }
                    if (baseBean.data == null) {
                        return;
                    }
                    if (baseBean.data.size() > 0) {
                        mParseArray = baseBean.data;
                        getBankInit(baseBean);
                        checkInput();
                    }
                })
                .build()
                .post();
    }

    /**
     * Applies each default-flagged card in turn, so with two flagged the later one ends up shown.
     * When none is flagged and no card was chosen earlier, the first card is used; a card picked
     * before a reload is kept if the new list has no default.
     */
    private void getBankInit(BaseBean<List<BankListItem>> baseBean) {
        for (int i = 0; i < baseBean.data.size(); i++) {
            if (baseBean.data.get(i).isDefault == 1) {
                thePreferred(baseBean.data.get(i));
            }
        }
        if (StringUtils.isEmpty(id_2)) {
            thePreferred(baseBean.data.get(0));
        }
    }

    /**
     * Shows the card's bank name with its last four digits, reveals the arrival note and icon, and
     * stores the card's id as the selection.
     */
    private void thePreferred(BankListItem i) {
        String cardNumber = i.cardNumber;
        mTvCardName.setText(i.bankName + "（" + cardNumber.substring(cardNumber.length() - 4, cardNumber.length()) + "）");
        mTvCardNumber.setVisibility(View.VISIBLE);
        mTvCardNumber.setText("预计两个工作日内到账");
        id_2 = i.id;
        mIvIcon.setVisibility(View.VISIBLE);
        if (isAdded()) {
            LatteImageLoader.loadImage(i.bankIcon, mIvIcon);
        }
    }


}
