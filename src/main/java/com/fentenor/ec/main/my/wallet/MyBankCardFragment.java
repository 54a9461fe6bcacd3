/*
 * Shows the member's saved bank cards in a list. The list is loaded from the server when the
 * fragment first becomes visible and again on every RefreshBankInfoEvent, and a row is removed
 * when a DeleteBankitemEvent arrives. The title bar's left action pops this fragment and its right
 * action opens AddBankCardOneFragment. Tapping a card passes that card and its list index to
 * DeleteBankCardFragment. The inner adapter masks each card number and scales the card's
 * background image to the screen width, and an empty list shows the no-card layout as the
 * adapter's empty view.
 */
package com.fentenor.ec.main.my.wallet;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.addbank.AddBankCardOneFragment;
import com.fentenor.ec.main.my.wallet.bean.BankListItem;
import com.fentenor.ec.main.my.wallet.event.DeleteBankitemEvent;
import com.fentenor.ec.main.my.wallet.event.RefreshBankInfoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>description：我的银行卡
 */
public class MyBankCardFragment extends LatteFragment {

    private TitleBar          mTopBar;
    private RecyclerView      mRecyclerView;
    private BankAdapter       mBankAdapter;
    private LayoutInflater    mInflater;

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_bank_card;
    }

    @Override
    public void onBindView( Bundle savedInstanceState, View rootView ) {
        mTopBar = $( R.id.topBar );
        // Moves the bar's content down by the cached status bar height so it is not drawn under
        // the status bar.
        mTopBar.setPadding( 0, LatteCache.getStatusBarHeight(), 0, 0 );
        mTopBar.setOnTitleBarListener( new OnTitleBarClickListener() {
            @Override
            public void onLeftClick( View view ) {
                pop();
            }

            @Override
            public void onRightClick( View view ) {
                start( AddBankCardOneFragment.newInstance( 1 ) );
            }
        } );

        mRecyclerView = $( R.id.recyclerView );
        mRecyclerView.setLayoutManager( new LinearLayoutManager( getCurrentActivity() ) );

        // The adapter starts with an empty list, and rows appear only after requestNetwork
        // succeeds.
        mBankAdapter = new BankAdapter( R.layout.item_my_bank_card, new ArrayList() );

        mRecyclerView.setAdapter( mBankAdapter );

        // The inflater is created only while the fragment is attached; if it stays null, noData
        // adds no empty view.
        if ( isAdded() ) {
            mInflater = LayoutInflater.from( getContext() );
        }

        // Registration lasts from here until onDestroy, so both event handlers run only within
        // that span.
        EventBusUtil.register( this );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister( this );
    }


    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onRefreshBankInfoEvent( RefreshBankInfoEvent event ) {
        requestNetwork();
    }

    @Subscribe( threadMode = ThreadMode.MAIN )
    public void onDeleteBankitemEvent( DeleteBankitemEvent event ) {
        if ( mBankAdapter != null ) {
            // event.position must be a valid index into the adapter's current list. The list is
            // changed in place and then fully redrawn, and removing the last card shows the empty
            // view.
            mBankAdapter.getData().remove( event.position );
            mBankAdapter.notifyDataSetChanged();
            if ( mBankAdapter.getData().size() <= 0 ) {
                noData();
            }
        }
    }

    @Override
    public void onLazyInitView( Bundle savedInstanceState ) {
        super.onLazyInitView( savedInstanceState );

        requestNetwork();

    }

    /**
     * Posts the current user id and parses the reply as a list of cards. A non-empty list replaces
     * the rows and installs the click handler. An empty list clears the rows and shows the empty
     * view. A failed reply or null data leaves the list as it was.
     */
    private void requestNetwork() {

        RestClient.builder()
                  .url( "/blade-member/api/memberId" )
                  .params( "memberId", LatteCache.getUserId() )
                  .success( s -> {
                      BaseBean<List<BankListItem>> bean = JSON.parseObject( s, new TypeReference<BaseBean<List<BankListItem>>>() {} );
                      if ( bean != null && bean.isSuccess() ) {
                          if ( bean.data != null ) {
                              if ( bean.data.size() > 0 ) {
                                  setData( bean.data );
                              } else {
                                  mBankAdapter.setNewData( bean.data );
                                  noData();
                              }
                          }
                      }
                  } )
                  .build()
                  .post();

    }


    private void noData() {
        if ( mInflater != null ) {
            // Inflated without a parent, so the root attributes of this layout are not turned into
            // layout params.
            View view = mInflater.inflate( R.layout.icon_no_card, null );
            mBankAdapter.setEmptyView( view );
        }

    }

    @Override
    protected int needWrapViewId() {
        return R.id.recyclerView;
    }

    private void setData( List<BankListItem> parseArray ) {
        mBankAdapter.setNewData( parseArray );
        // The listener is set again on each non-empty load. It reads the item from the adapter's
        // data at tap time, so the position passed along indexes the list as it is when tapped.
        mBankAdapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {
                DeleteBankCardFragment fragment = DeleteBankCardFragment.newInstance();
                Bundle bundle = new Bundle();
                bundle.putSerializable( "BankListItem", (BankListItem) adapter.getData().get( position ) );
                bundle.putInt( "position", position );
                fragment.setArguments( bundle );
                getSupportDelegate().start( fragment );
            }
        } );
    }

    class BankAdapter extends BaseQuickAdapter<BankListItem, BaseViewHolder> {

        public BankAdapter( int layoutResId, @Nullable List<BankListItem> data ) {
            super( layoutResId, data );
        }

        @SuppressLint( "SetTextI18n" )
        @Override
        protected void convert( BaseViewHolder helper, BankListItem item ) {
            helper.setText( R.id.tv_card_name, item.bankName );
            TextView view = (TextView) helper.getView( R.id.tv_card_number );
            if ( !StringUtils.isEmpty( item.cardNumber ) ) {
                // Only numbers longer than four characters are masked: "6222020012345678" gives
                // "**** **** **** 5678". An empty or shorter number leaves the view's text as it
                // was.
                if ( item.cardNumber.length() > 4 ) {
                    view.setText( "**** **** **** " + item.cardNumber.substring( item.cardNumber.length() - 4, item.cardNumber.length() ) );
                }
            }


            ImageView img_back = (ImageView) helper.getView( R.id.img_back );
            // The image load needs the fragment to be attached; when it is not, the background
            // image view is left unchanged.
            if ( isAdded() ) {
                LatteImageLoader.loadAsDrawableImage( getCurrentActivity(), item.bankBackgroundUrl, new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady( @NonNull Drawable resource, @Nullable Transition<? super Drawable> transition ) {
                        // Fits the image to the screen width minus 30dp, matching the 15dp left
                        // and right margins set below. For example, a 1080px screen at density 3
                        // gives 1080 - 90 = 990, so a 330 x 210 drawable scales by 3 to 990 x 630
                        // and keeps its aspect ratio.
                        float width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px( 30 );//屏幕的宽度

                        float minWidth = resource.getMinimumWidth();
                        float minHeight = resource.getMinimumHeight();
                        //计算缩放比例
                        double scaleWidth = width / minWidth;

                        double i = minWidth * scaleWidth;
                        double ii = minHeight * scaleWidth;
                        // The int casts drop fractional pixels. The margins are 15dp left and
                        // right and 5dp on top.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int) i, (int) ii );
                        params.setMargins( ConvertUtils.dp2px( 15 ), ConvertUtils.dp2px( 5 ), ConvertUtils.dp2px( 15 ), 0 );
                        img_back.setLayoutParams( params );
                        img_back.setImageDrawable( resource );
                    }
                } );
            }


        }
    }


}
