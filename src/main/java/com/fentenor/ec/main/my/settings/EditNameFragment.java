/*
 * Edits one of three text values: a nickname, a shop name or a WeChat ID. The int passed to
 * newInstance picks which one, and the starting text comes with it. onCreate reads both arguments,
 * then onBindView shows the matching row and sets its title and clear button. It also wires the
 * title bar's right button to the matching save method. Each save method trims the field and
 * toasts if it is empty; otherwise it posts a NameEvent with the type code and the text, then pops
 * back.
 */
package com.fentenor.ec.main.my.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.settings.event.NameEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称、店铺名称、微信号
 */
public class EditNameFragment extends LatteFragment {

    private TitleBar mTopBar;
    private EditText mEtNickName;
    private EditText mEtShopName;
    private EditText mEtWechat;
    private ImageButton mBtnNameClear;
    private ImageButton mBtnShopClear;
    private ImageButton mBtnWechatClear;
    private LinearLayout mLlNickName;
    private LinearLayout mFlShopName;
    private LinearLayout mLlWechat;

    /**
     * Starts as the text passed in through newInstance and is overwritten with the trimmed text on
     * each save attempt.
     */
    private String mNameStr;
    /**
     * One of the EditNameType codes; stays 0 when no arguments were set, in which case no branch
     * in onBindView runs.
     */
    private int mEditType;
    private NameEvent mNameEvent;

    /**
     * Bundle key for the edit type; the starting text uses EditNameType.NAME as its key.
     */
    public static final String EDIT_TYPE = "EDIT_TYPE";

    @Override
    public Object setLayout() {
        return R.layout.fragment_edit_name;
    }

    /**
     * 传递修改类型并启动EditNameFragment
     */
    public static EditNameFragment newInstance(int editType,String nick) {
        // Both values go into the arguments bundle rather than fields, so onCreate reads them back
        // from getArguments.
        Bundle args = new Bundle();
        args.putInt(EDIT_TYPE, editType);
        args.putString(EditNameType.NAME, nick);
        EditNameFragment f = new EditNameFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mEditType = args.getInt(EDIT_TYPE);
            mNameStr = args.getString(EditNameType.NAME);
        }
    }

    /**
     * 去除特殊字符
     */
    private String stringFilter(String str) {
        // The negated class matches every character that is not an underscore, ASCII letter, digit
        // or CJK ideograph in the 4E00–9FA5 range.
        String regEx = "[^_a-zA-Z0-9\u4E00-\u9FA5]"; // 只允许字母、数字、下划线和汉字，清除掉其他字符
        String aa = "";
        try {
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            // Every matched character is removed and the ends are trimmed, so "ab c!1" becomes
            // "abc1", because the space is removed too. Any exception yields an empty string.
            aa = m.replaceAll("").trim();
            return aa;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View root) {
        mTopBar = $(R.id.topBar);
        mEtNickName = $(R.id.et_nick_name);
        mLlNickName = $(R.id.ll_nick_name);
        mEtShopName = $(R.id.et_shop_name);
        mFlShopName = $(R.id.fl_shop_name);
        mEtWechat = $(R.id.et_wechat);
        mLlWechat = $(R.id.ll_wechat);
        mBtnNameClear = $(R.id.btn_name_clear);
        mBtnShopClear = $(R.id.btn_shop_clear);
        mBtnWechatClear = $(R.id.btn_wechat_clear);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        // Exactly one branch runs for codes 1–3. It makes only that row visible and attaches
        // listeners only to that row's views.
        if (EditNameType.NICK_NAME == mEditType) {
            mLlNickName.setVisibility(View.VISIBLE);
            mTopBar.setTitle("修改昵称");
            mTopBar.setLineVisible(false);
            mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
                @Override
                public void onLeftClick(View v) {
                    getSupportDelegate().pop();
                }

                @Override
                public void onRightClick(View v) {
                    saveNickName();
                }
            });
            mBtnNameClear.setOnClickListener(view -> mEtNickName.setText(""));

            mEtNickName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The filter applies only to the nickname field. Typing "Tom!" turns into
                    // "Tom".
                    String str = mEtNickName.getText().toString();
                    String speciallString = stringFilter(str);
                    // setText fires this watcher again, but on that pass the text already equals
                    // its filtered form, so the recursion stops after one extra call.
                    if (!str.equals(speciallString)) {
                        mEtNickName.setText(speciallString);
                        // setText moves the cursor, so it is put back at the end of the filtered
                        // text.
                        mEtNickName.setSelection(speciallString.length());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear button is hidden whenever the trimmed text is empty, including
                    // text made only of spaces.
                    String temp = mEtNickName.getText().toString().trim();
                    mBtnNameClear.setVisibility(
                            StringUtils.isEmpty(temp) ? View.GONE : View.VISIBLE);
                }
            });
            // The text is set after the watcher is attached. That way the starting nickname is
            // also filtered and the clear button's visibility matches it from the start.
            mEtNickName.setText(mNameStr);
        } else if (EditNameType.SHOP_NAME == mEditType) {
            mFlShopName.setVisibility(View.VISIBLE);
            mTopBar.setTitle("店铺名称");
            mTopBar.setLineVisible(false);
            mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
                @Override
                public void onLeftClick(View v) {
                    getSupportDelegate().pop();
                }

                @Override
                public void onRightClick(View v) {
                    saveShopName();
                }
            });
            mBtnShopClear.setOnClickListener(view -> mEtShopName.setText(""));
            mEtShopName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String temp = mEtShopName.getText().toString().trim();
                    mBtnShopClear.setVisibility(
                            StringUtils.isEmpty(temp) ? View.GONE : View.VISIBLE);
                }
            });
            // Setting the text after adding the watcher makes the clear button's initial
            // visibility follow the starting shop name.
            mEtShopName.setText(mNameStr);
        } else if (EditNameType.WECHAT == mEditType) {
            mLlWechat.setVisibility(View.VISIBLE);
            mTopBar.setTitle("修改微信");
            mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
                @Override
                public void onLeftClick(View v) {
                    getSupportDelegate().pop();
                }

                @Override
                public void onRightClick(View v) {
                    saveWechat();
                }
            });
            mBtnWechatClear.setOnClickListener(view -> mEtWechat.setText(""));
            mEtWechat.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String temp = mEtWechat.getText().toString().trim();
                    mBtnWechatClear.setVisibility(
                            StringUtils.isEmpty(temp) ? View.GONE : View.VISIBLE);
                }
            });
            // As with the other fields, setting the text after adding the watcher makes the clear
            // button reflect the starting WeChat ID.
            mEtWechat.setText(mNameStr);
        }
    }

    /**
     * 保存昵称
     */
    private void saveNickName() {
        mNameStr = mEtNickName.getText().toString().trim();
        // An empty or whitespace-only name shows a toast and keeps the screen open, with nothing
        // posted.
        if (StringUtils.isEmpty(mNameStr)) {
            LatteToast.showCenterShort("请填写昵称");
            return;
        }
        LogUtils.d(mNameStr);
        // The first argument equals EditNameType.NICK_NAME. The event is posted before pop, while
        // the fragment is still attached.
        mNameEvent = new NameEvent(1, mNameStr);
        EventBus.getDefault().post(mNameEvent);
        getSupportDelegate().pop();
    }

    /**
     * 保存店铺名称
     */
    private void saveShopName() {
        mNameStr = mEtShopName.getText().toString().trim();
        if (StringUtils.isEmpty(mNameStr)) {
            LatteToast.showCenterShort("请填写店铺名称");
            return;
        }
        LogUtils.d(mNameStr);
        // Type code 2 matches EditNameType.SHOP_NAME. This method posts through EventBusUtil
        // instead of EventBus.getDefault directly.
        mNameEvent = new NameEvent(2, mNameStr);
        EventBusUtil.post(mNameEvent);
        getSupportDelegate().pop();
    }

    /**
     * 保存微信号
     */
    private void saveWechat() {
        mNameStr = mEtWechat.getText().toString().trim();
        if (StringUtils.isEmpty(mNameStr)) {
            LatteToast.showCenterShort("请填写微信号");
            return;
        }
        LogUtils.d(mNameStr);
        // Type code 3 matches EditNameType.WECHAT.
        mNameEvent = new NameEvent(3, mNameStr);
        EventBus.getDefault().post(mNameEvent);
        getSupportDelegate().pop();
    }
}
