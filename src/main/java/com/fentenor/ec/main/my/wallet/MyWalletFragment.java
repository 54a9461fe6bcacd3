/*
 * Shows the wallet page and routes its entries. Income detail opens IncomeDetailActivity, bank
 * card management pushes MyBankCardFragment, and both pay settings and withdraw first ask the
 * server whether the member's passwords are set. Pay settings passes that state on to
 * PaySettingFragment. Withdraw acts only when the withdrawal password is not set, and then opens
 * SetTXpasswordFragment. The back button finishes the whole host activity, since this fragment is
 * its root. The fragment stays registered on the event bus from binding until it is destroyed.
 */
package com.fentenor.ec.main.my.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.bean.MyWalletBean;
import com.fentenor.ec.main.my.wallet.bean.ISPayBean;
import com.fentenor.ec.main.my.wallet.event.MyWalletEvent;
import com.ruffian.library.widget.RTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>description：我的钱包
 */
public class MyWalletFragment extends LatteFragment {


    private FrameLayout     mTopBar;
    private ImageView       mBtnBack;
    private TextView        mTvBalance;
    private TextView        mTvOweGoodsMoney;
    private TextView        mTvCanWithdrawMoney;
    private TextView        mTvIncomeDetail;
    private TextView        mTvBankCardManage;
    private TextView        mTvPaySetting;
    private RTextView       mBtnWithdraw;
    /**
     * The withdraw request is sent only while this holds a value.
     */
    private MyWalletBean    mMyWalletBean;

    public MyWalletFragment() {
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_wallet;
    }

    @Override
    public void onBindView( Bundle savedInstanceState, View rootView ) {
        getCurrentActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack( "MyWalletFragment" );
        mBtnBack = $( R.id.btn_back );
        mTopBar = $( R.id.topBar );
        // Moves the top bar below the status bar by the cached status bar height.
        mTopBar.setPadding( 0, LatteCache.getStatusBarHeight(), 0, 0 );
        mTvBalance = $( R.id.tv_balance );
        mTvOweGoodsMoney = $( R.id.tv_owe_goods_money );
        mTvCanWithdrawMoney = $( R.id.tv_can_withdraw_money );
        mTvIncomeDetail = $( R.id.tv_income_detail );
        mTvBankCardManage = $( R.id.tv_bank_card_manage );
        mTvPaySetting = $( R.id.tv_pay_setting );
        mBtnWithdraw = $( R.id.btn_withdraw );

        mBtnBack.setOnClickListener( v -> {
            getCurrentActivity().finish();
        } );

        mTvIncomeDetail.setOnClickListener( v -> {
            startActivity( new Intent( getCurrentActivity(), IncomeDetailActivity.class ) );
        } );

        mTvBankCardManage.setOnClickListener( v -> {
            // Pushed onto this activity's fragment stack, so its back action returns here.
            getSupportDelegate().start( new MyBankCardFragment() );
        } );

        // The pay settings show and change the password state, so it is asked for first.
        mTvPaySetting.setOnClickListener( v -> {
            RestClient.builder()
                      .url( "/blade-member/memberinfo/isSetUp" )
                      .params( "memberId", LatteCache.getUserId() )
                      .success( s -> {
                          BaseBean<ISPayBean> bean = JSON.parseObject( s, new TypeReference<BaseBean<ISPayBean>>() {} );
                          // The reply arrives asynchronously, so navigation is skipped if the
                          // fragment is no longer attached by then.
                          if ( bean != null && bean.isSuccess() && bean.data != null && isAdded() ) {
                              start( PaySettingFragment.newInstance( bean.data ) );
                          }
                      } )
                      .build()
                      .post();
        } );

        mBtnWithdraw.setOnClickListener( v -> {
            goWithdrawMoneyFragment();
        } );

        LogUtils.e( "初始化啦" );

        EventBusUtil.register( this );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister( this );
    }

    private void goWithdrawMoneyFragment() {
        if ( mMyWalletBean != null ) {
            checkISwithdrawalPW();//先判断是否设置了提现密码
        }
    }

    /**
     * Calls the same endpoint as the pay settings check, but reads the reply's data as a string
     * and parses it a second time in isCheck.
     */
    private void checkISwithdrawalPW() {
        RestClient.builder()
                  .url( "/blade-member/memberinfo/isSetUp" )
                  .params( "memberId", LatteCache.getUserId() )
                  .loader( getContext() )
                  .success( s -> {
                      // A failed reply or a null parse result stops here without any navigation.
                      BaseBean<String> bean = JSON.parseObject( s, new TypeReference<BaseBean<String>>() {} );
                      if ( bean != null && bean.isSuccess() ) {
                          isCheck( bean );
                      }
                  } )
                  .build()
                  .post();

    }

    private void isCheck( BaseBean<String> baseBean ) {
        ISPayBean bean = JSON.parseObject( baseBean.data, ISPayBean.class );

        // Only withdrawalPassword equal to 1 counts as set. A value of 0, or any other value,
        // opens SetTXpasswordFragment in mode 1, while 1 leaves the page as it is. A null parse
        // result does nothing.
        if ( bean != null && bean.withdrawalPassword != 1 ) {
            getSupportDelegate().start( SetTXpasswordFragment.newInstance( bean, 1 ) );
        }
    }


    @Override
    public void onLazyInitView( Bundle savedInstanceState ) {
        super.onLazyInitView( savedInstanceState );

    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onMyWalletEventEvent( MyWalletEvent event ) {
    }


}
