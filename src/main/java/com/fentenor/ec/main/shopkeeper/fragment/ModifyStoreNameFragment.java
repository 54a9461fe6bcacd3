/*
 * Lets the shopkeeper edit the store name passed in at creation, check it, and post it to the
 * server. newInstance stores the name under "STORE_NAME", and onCreate reads it back before
 * onBindView fills the field. initView has to run before initListener, because the listeners use
 * the views it looks up. On success the fragment pops itself and posts a ModifyShopNameEvent with
 * the new text, so subscribers can update their display.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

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
import com.fentenor.ec.main.shopkeeper.abs.AbsTextWatcher;
import com.fentenor.ec.main.shopkeeper.event.ModifyShopNameEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

/**
 * 修改店铺名称界面
 */
public class ModifyStoreNameFragment extends LatteFragment {
    private TitleBar mTopBar;
    private EditText mEt_shop_name;
    /**
     * Initial name from the arguments. It stays null when no arguments were given, which leaves
     * the field empty and the clear button at its layout default.
     */
    private String mStoreName;
    private ImageButton mShopClear;

    @Override
    public Object setLayout() {
        return R.layout.fragment_modify_store_name;
    }

    /**
     * Callers get the name to onCreate through this factory, so the "STORE_NAME" key must match
     * the one read there.
     */
    public static ModifyStoreNameFragment newInstance(String storeName) {
        Bundle args = new Bundle();
        args.putString("STORE_NAME", storeName);
        ModifyStoreNameFragment fragment = new ModifyStoreNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStoreName = bundle.getString("STORE_NAME");
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Views are looked up first because initListener dereferences the title bar, the field and
        // the clear button.
        initView();

        initListener();
    }

    private void initListener() {
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Hides the soft keyboard before popping so it is not left open over the screen
                // underneath.
                if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                    KeyboardUtils.hideSoftInput(getCurrentActivity());
                }
                getSupportDelegate().pop();
            }

            @Override
            public void onRightClick(View view) {
                saveNickName();
            }
        });

        mShopClear.setOnClickListener(view -> mEt_shop_name.setText(""));
        // The text watcher is added after initView has already set the text, so it never sees the
        // prefilled name; the initial visibility is set here instead.
        if (!StringUtils.isEmpty(mStoreName)) {
            mShopClear.setVisibility(View.VISIBLE);
        }

        mEt_shop_name.addTextChangedListener(new AbsTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty, so "  " hides the clear button.
                if (!StringUtils.isEmpty(mEt_shop_name.getText().toString().trim())) {
                    mShopClear.setVisibility(View.VISIBLE);
                } else {
                    mShopClear.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        mTopBar = $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setTitle("修改店铺名称");
        mTopBar.setLineVisible(false);

        mEt_shop_name=$(R.id.et_shop_name);
        mShopClear=$(R.id.btn_shop_clear);
        if (!StringUtils.isEmpty(mStoreName)) {
            mEt_shop_name.setText(mStoreName);
        } else {
            mEt_shop_name.setText("");
        }
    }

    private void saveNickName() {
        // Length is measured after trimming, so " a " (trimmed length 1) shows the error toast and
        // no request is sent.
        if (mEt_shop_name.getText().toString().trim().length()<2){
            LatteToast.showError(getCurrentActivity(), "店铺名称为2-8个字符");
        }else {
          // Posts the member id from LatteCache and the field text, showing a loader on this
          // fragment's context while the request runs.
          RestClient
                  .builder()
                  .url("/blade-member/api/membershop/shopkeeper/update/shopName")
                  .params("refMemberId", LatteCache.getUserId())
                  .params("shopName", mEt_shop_name.getText().toString())
                  .loader(getContext())
                  .success(response -> {
                      // Parses the body as a BaseBean with a String payload. A null result or a
                      // failure flag falls through to the message branch.
                      BaseBean baseBean= JSON.parseObject(response, new TypeReference<BaseBean<String>>(){});
                      if (baseBean!=null&&baseBean.isSuccess()) {
                          pop();
                          // Subscribers to ModifyShopNameEvent receive the new name, which is read
                          // again from the field.
                          EventBusUtil.post(new ModifyShopNameEvent(mEt_shop_name.getText().toString()));
                      }else if (baseBean!=null&&!StringUtils.isEmpty(baseBean.msg)) {
                          // A failure response without a message shows nothing.
                          LatteToast.showCenterLong(baseBean.msg);
                      }
                  })
                  .error((response, code, msg) -> {
                      // The callback can arrive after the fragment has been removed, so the toast
                      // is only shown while it is still added.
                      if (isAdded()) {
                          LatteToast.showError(getCurrentActivity(), msg);
                      }
                  })
                  .build()
                  .post();
        }

    }


}
