/*
 * Shows one bound bank card and unbinds it after the user confirms. onCreate takes the card and
 * its list position from the arguments. onBindView fills in the title, the bank name, a background
 * image scaled to the screen width, and a masked card number. onLazyInitView wires the confirm
 * button to unbundling, which asks for confirmation and then posts a remove request. Only when the
 * server reports success does the fragment post a DeleteBankitemEvent with the stored position and
 * pop itself.
 */
package com.fentenor.ec.main.my.wallet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.bean.BankListItem;
import com.fentenor.ec.main.my.wallet.event.DeleteBankitemEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;

/**
 * 功能描述: 解绑银行卡界面
 */
public class DeleteBankCardFragment extends LatteFragment {
    /**
     * Stays null when the fragment has no arguments; the name, image and number are then left
     * unfilled, and confirming sends nothing.
     */
    private BankListItem mBankListItem;
    private TextView mTvCardName;
    private TextView mTvCardType;
    private TextView mTvCardNumber;
    private RTextView mBtnConfirm;
    // 银行卡条目的位置，方便解绑修改
    private int mPosition;

    private TitleBar mTopBar;

    @Override
    public Object setLayout() {
        return R.layout.fragment_delete_bank_card;
    }

    /**
     * Sets no arguments, so "BankListItem" and "position" must be supplied through setArguments
     * before onCreate runs.
     */
    public static DeleteBankCardFragment newInstance() {
        return new DeleteBankCardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mBankListItem = (BankListItem) arguments.getSerializable("BankListItem");
            // getInt returns 0 when "position" is absent, so a missing position reports row 0 in
            // the delete event.
            mPosition = arguments.getInt("position");
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("解绑银行卡");
        // The top padding equals the status bar height, so the title bar content sits below the
        // status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }
        });
        mTvCardName = $(R.id.tv_card_name);
        if (mBankListItem != null) {
            mTvCardName.setText(mBankListItem.bankName);
        }
        mTvCardType = $(R.id.tv_card_type);
        mTvCardNumber = $(R.id.tv_card_number);
        mBtnConfirm = $(R.id.btn_confirm);
        ImageView imgBackgroud = $(R.id.img_back);
        // The loader needs the current activity, so the image load is skipped when the fragment is
        // not attached.
        if (isAdded() && mBankListItem != null) {
            LatteImageLoader.loadAsDrawableImage(getCurrentActivity(), mBankListItem.bankBackgroundUrl, new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    // The image is scaled to fill the screen width minus the 15dp side margins,
                    // keeping its aspect ratio. For example, a 1080px screen at density 3 gives
                    // 1080 - 90 = 990; a 660x330 drawable gets scale 1.5, so the view becomes
                    // 990x495.
                    float containerWidth = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(2 * 15);
                    float drawableWidth = resource.getMinimumWidth();
                    float drawableHeight = resource.getMinimumHeight();
                    double scale = containerWidth / drawableWidth;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (scale * drawableWidth), (int) (scale * drawableHeight));
                    // The 15dp left and right margins match the 2 * 15dp subtracted from the
                    // container width above.
                    layoutParams.setMargins(ConvertUtils.dp2px(15), ConvertUtils.dp2px(5), ConvertUtils.dp2px(15), 0);
                    imgBackgroud.setLayoutParams(layoutParams);
                    imgBackgroud.setImageDrawable(resource);
                }
            });
        }

        // The number needs more than 4 characters; shorter, empty or missing numbers keep the
        // layout's default text. For example, "6222021234567890" shows "**** **** **** 7890".
        if (mBankListItem != null && !StringUtils.isEmpty(mBankListItem.cardNumber) && mBankListItem.cardNumber.length() > 4) {
            String substring = mBankListItem.cardNumber.substring(mBankListItem.cardNumber.length() - 4, mBankListItem.cardNumber.length());
            mTvCardNumber.setText("**** **** **** " + substring);
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // This is set here rather than in onBindView, but it relies on mBtnConfirm having been
        // assigned there first.
        mBtnConfirm.setOnClickListener(view -> {
            unbundling();
        });
    }


    /**
     * 解绑银行卡
     */
    private void unbundling() {
        //1、先弹出这个对话框
        DialogUtils.getInstance().showCommonDialog(getFragmentManager(), getContext(), "提示", "确定要解绑银行卡吗?"
                , "确定", () -> {
                    // This runs only after the user presses confirm in the dialog, and only a card
                    // loaded from the arguments is sent.
                    if (mBankListItem != null) {
                        RestClient.builder()
                                .url("/blade-member/api/memberbankcard/remove")
                                .params("ids", mBankListItem.id)
                                .loader(getContext())
                                .success(response -> {
                                    // The server answers with a BaseBean whose data is a string;
                                    // only its success flag is used.
                                    BaseBean<String> body = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                                    });
                                    // If the body is unsuccessful or unparseable, the screen stays
                                    // open and no event is posted.
                                    if (body != null && body.isSuccess()) {
                                        // The event is posted before pop, so a subscriber learns
                                        // which list row was removed by its position.
                                        EventBusUtil.post(new DeleteBankitemEvent(mPosition));
                                        pop();
                                    }
                                }).build().post();
                    }
                });
    }
}
