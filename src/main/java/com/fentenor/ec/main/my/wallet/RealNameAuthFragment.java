/*
 * Shows the real-name verification form: name and ID number fields, two image views and a confirm
 * button. They sit under a titled bar whose back action pops this fragment.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;

/**
 * <p>description：实名认证
 */
public class RealNameAuthFragment extends LatteFragment {

    private TitleBar  mTopBar;
    private EditText  mEtRealName;
    private EditText  mEtIdNumber;
    private ImageView mIvFrontIcon;
    private ImageView mIvReverseIcon;
    private RTextView mBtnConfirm;

    @Override
    public Object setLayout() {
        return R.layout.fragment_real_name_auth;
    }

    @Override
    public void onBindView( Bundle savedInstanceState, View rootView ) {
        mTopBar = $( R.id.topBar );
        mTopBar.setTitle( "实名认证" );
        // Moves the bar below the status bar by the cached status bar height.
        mTopBar.setPadding( 0, LatteCache.getStatusBarHeight(), 0, 0 );
        mTopBar.setOnTitleBarListener( new OnTitleBarClickListener() {
            @Override
            public void onLeftClick( View view ) {
                pop();
            }
        } );
        // Each field is looked up on every bind, so it always refers to the widgets of the current
        // view.
        mEtRealName = $( R.id.et_real_name );
        mEtIdNumber = $( R.id.et_id_number );
        mIvFrontIcon = $( R.id.iv_front_icon );
        mIvReverseIcon = $( R.id.iv_reverse_icon );
        mBtnConfirm = $( R.id.btn_confirm );
    }
}
