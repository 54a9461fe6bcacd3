/*
 * Shows a centered popup that asks a shopkeeper to correct or complete their application data, and
 * opens the web application form when confirmed. The status string given to the constructor is
 * read twice: onCreate uses it to pick the title and button texts, and goH5 appends it to the form
 * URL. Both buttons dismiss the popup. Every dismissal resets the cached copy state to false.
 */
package com.fentenor.ec.main.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.web.CommonWebActivity;
import com.lxj.xpopup.core.CenterPopupView;

public class SupplementaryMaterialPop extends CenterPopupView implements View.OnClickListener {
    private LatteFragment mLatteFragment;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mConfirm;
    private String applyStatus;

    /**
     * The id must be non-null, because onCreate calls equals on it and a null would throw when the
     * popup content is created.
     */
    public SupplementaryMaterialPop(LatteFragment context, String id) {
        super(context.getContext());
        applyStatus = id;
        mLatteFragment = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_supplementary_material;
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        LatteCache.setCopystate(false);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mConfirm = findViewById(R.id.confirm);
        mTvCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        // Only "-1" and "-2" change the texts; any other status keeps whatever text the layout
        // defines.
        if (applyStatus.equals("-1")) {
            mTvTitle.setText("您提交的资料有误，店主审核暂未通过，请您重新填写正确的身份信息，并提交店主审核。");
            mConfirm.setText("立即修改");
            mTvCancel.setText("稍后修改");
        } else if (applyStatus.equals("-2")) {
            mTvTitle.setText("欢迎回家，您的店主信息不完整，请立即补充资料。");
            mTvCancel.setText("稍后补充");
            mConfirm.setText("立即补充");
        }

    }


    private void goH5() {
        Bundle bundle = new Bundle();
        // The status goes into a query parameter, so "-2" gives the form URL followed by
        // "?applyStatus=-2".
        bundle.putString("URL", H5Url.APPLY_FORM + "?applyStatus=" + applyStatus);
        mLatteFragment.openActivity(CommonWebActivity.class, bundle);
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.confirm) {
            // The popup is dismissed before the web activity opens, so onDismiss resets the copy
            // state on this path too.
            dismiss();
            goH5();
        }
    }
}
