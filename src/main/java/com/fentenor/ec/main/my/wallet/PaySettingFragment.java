/*
 * Shows the pay settings page for a password state passed in as an ISPayBean and routes each row
 * to the matching screen. Each status field is read as 1 for set and 0 for not set. A set password
 * leads to EditPasswordFragment, with 1 for the trade password and 2 for the withdrawal password,
 * and an unset one leads to its setup screen. The row labels follow the same state and are redrawn
 * on RefreshIsPayStateEvent.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.settings.EditPasswordFragment;
import com.fentenor.ec.main.my.settings.EditPhoneStepOneFragment;
import com.fentenor.ec.main.my.wallet.bean.ISPayBean;
import com.fentenor.ec.main.my.wallet.event.RefreshIsPayStateEvent;
import com.fentenor.ec.pay.TradePasswordSetFragment;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.io.Serializable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaySettingFragment extends LatteFragment implements View.OnClickListener {

    private TitleBar mTopBar;
    private TextView mTvJiyiPassword;
    private TextView mTvTixianPassword;
    private TextView mTvPhone;
    private TextView mTvpass;

    /**
     * This is filled only from the "ISPAYBEAN" argument. While it is null, the labels keep their
     * layout text and clicks do nothing.
     */
    private ISPayBean mISPayBean;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister( this );
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onRefreshIsPayStateEvent( RefreshIsPayStateEvent event ) {
        // Re-renders the labels from the stored bean without fetching a new state, so the labels
        // change only if the bean's fields were changed.
        initData();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_pay_setting;
    }

    public static PaySettingFragment newInstance( ISPayBean isPayBean ) {
        Bundle bundle = new Bundle();
        // The bean is stored as a Serializable under the same key that onCreate reads back and
        // casts.
        bundle.putSerializable( "ISPAYBEAN", isPayBean );
        PaySettingFragment fragment = new PaySettingFragment();
        fragment.setArguments( bundle );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Registration spans onCreate to onDestroy, which is the whole fragment lifetime.
        EventBusUtil.register( this );
        Bundle arguments = getArguments();
        if ( arguments != null ) {
            Serializable serializable = arguments.getSerializable( "ISPAYBEAN" );
            if ( serializable != null ) {
                mISPayBean = (ISPayBean) serializable;
            }
        }
    }

    @Override
    public void onBindView( Bundle savedInstanceState, View rootView ) {
        mTopBar = $( R.id.topBar );
        mTopBar.setTitle( "支付设置" );
        mTopBar.setPadding( 0, LatteCache.getStatusBarHeight(), 0, 0 );
        mTopBar.setOnTitleBarListener( new OnTitleBarClickListener() {
            @Override
            public void onLeftClick( View view ) {
                pop();
            }
        } );
        mTvJiyiPassword = $( R.id.tv_jiyi_password );
        mTvTixianPassword = $( R.id.tv_tixian_password );
        mTvPhone = $( R.id.tv_phone );
        // mTvpass is bound to the same view as mTvJiyiPassword, so the trade-password label set in
        // initData appears on that row.
        mTvpass = $( R.id.tv_jiyi_password );

        mTvJiyiPassword.setOnClickListener( this );
        mTvTixianPassword.setOnClickListener( this );
        mTvPhone.setOnClickListener( this );
        initData();
    }

    private void initData() {
        if ( mISPayBean == null ) {
            return;
        }
        // A value other than 0 or 1 leaves the label as defined in the layout.
        if ( mISPayBean.paymentPassword == 1 ) {
            mTvpass.setText( "修改交易密码" );
        } else if ( mISPayBean.paymentPassword == 0 ) {
            mTvpass.setText( "设置交易密码" );
        }


        if ( mISPayBean.withdrawalPassword == 1 ) {
            mTvTixianPassword.setText( "修改提现密码" );
        } else if ( mISPayBean.withdrawalPassword == 0 ) {
            mTvTixianPassword.setText( "设置提现密码" );
        }
    }

    @Override
    public void onClick( View v ) {
        if ( mISPayBean == null ) {
            return;
        }
        // Matches the tapped view by the bound views' ids; a status other than 0 or 1 makes the
        // tap do nothing.
        int id = v.getId();
        if ( id == mTvJiyiPassword.getId() ) {
            if ( mISPayBean.paymentPassword == 1 ) {
                getSupportDelegate().start( EditPasswordFragment.newInstance( 1 ) );
            } else if ( mISPayBean.paymentPassword == 0 ) {
                getSupportDelegate().start( TradePasswordSetFragment.newInstance( mISPayBean ) );
            }
        } else if ( id == mTvTixianPassword.getId() ) {
            if ( mISPayBean.withdrawalPassword == 1 ) {
                getSupportDelegate().start( EditPasswordFragment.newInstance( 2 ) );
            } else if ( mISPayBean.withdrawalPassword == 0 ) {
                // Mode 1 is the same value MyWalletFragment passes when the withdrawal password is
                // missing.
                getSupportDelegate().start( SetTXpasswordFragment.newInstance( mISPayBean, 1 ) );
            }
        } else if ( id == mTvPhone.getId() ) {
            // The phone row opens whenever a bean is present, whatever its password state.
            getSupportDelegate().start( new EditPhoneStepOneFragment() );
        }
    }

}
