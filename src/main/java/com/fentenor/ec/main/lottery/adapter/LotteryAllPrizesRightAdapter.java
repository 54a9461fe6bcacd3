/*
 * Binds the right-hand prize cards of the all-prizes screen and handles their two click paths.
 * Each card shows the name, formatted price and image, plus a progress bar of draw slots already
 * taken. Its try button opens LotteryAddNumPopup with a LotteryAddNumBean whose limit is capped by
 * both the prize's open slots and the user's own remaining quota; otherwise it shows a warning
 * toast. Tapping the card itself opens LotteryPrizesDetailFragment with the prize id, started
 * through mFragment's parent.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryAddNumBean;
import com.fentenor.ec.main.lottery.bean.LotteryAllPrizesRightBean;
import com.fentenor.ec.main.lottery.fragment.LotteryPrizesDetailFragment;
import com.fentenor.ec.main.lottery.view.LotteryAddNumPopup;
import com.ruffian.library.widget.RTextView;

import java.util.List;

/**
 * 全部奖品右侧列表适配器
 */
public class LotteryAllPrizesRightAdapter extends BaseQuickAdapter<LotteryAllPrizesRightBean, BaseViewHolder> {
    private LatteFragment mFragment;

    public LotteryAllPrizesRightAdapter(List<LotteryAllPrizesRightBean> data, LatteFragment fragment) {
        super(R.layout.fragment_lottery_all_prizes_right_item, data);

        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryAllPrizesRightBean item) {
        // 标题
        helper.setText(R.id.tv_name, item.name);
        // 价格
        helper.setText(R.id.tv_price, PriceUtils.formatPrice(item.price));
        // 商品图片
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.imgUrl, ivImage);
        // 进度条
        ProgressBar progressBar = helper.getView(R.id.pb_lottery_num);
        // progress holds the slots still open and initProgress the total, so the bar shows the
        // used part; with initProgress 100 and progress 30 it is filled to 70 of 100.
        progressBar.setMax(item.initProgress);
        progressBar.setProgress(item.initProgress - item.progress);
        RTextView textView = helper.getView(R.id.tv_lottery);
        // The button is coloured as active only while slots remain. The click handler repeats the
        // same progress check, so a grey button only ever shows a warning.
        if (item.progress > 0) {
            textView.getHelper().setBackgroundColorNormal(ColorUtils.getColor(R.color.color_B2100D));
        } else {
            textView.getHelper().setBackgroundColorNormal(Color.parseColor("#CCCCCC"));
        }

        // 我来试试
        textView.setOnClickListener(v -> {
            if (item.progress > 0) {
                // 计算我还可以参与的次数
                int realRemainNum = item.maxSwap - item.swapNum;
                if (realRemainNum > 0) {// 大于0才有可能参与抛竞
                    // 弹出抛竞数量填写弹窗
                    int shouldRemainNum = realRemainNum > item.progress ? item.progress : realRemainNum;

                    // 弹窗所传递的实体
                    LotteryAddNumBean lotteryAddNumBean = new LotteryAddNumBean();
                    lotteryAddNumBean.id = item.id;
                    lotteryAddNumBean.name = item.name;
                    lotteryAddNumBean.imgUrl = item.imgUrl;
                    lotteryAddNumBean.remainNum = shouldRemainNum;
                    lotteryAddNumBean.price = item.price;
                    // 抛竞次数填写弹窗
                    new LotteryAddNumPopup(mContext, lotteryAddNumBean).showPopupWindow();
                } else {// 抛竞次数>=最大参与次数
                    LatteToast.showWarn(mContext, "已达到最大参与限制，请选择其他奖品");
                }
            } else {// 抛竞次数=0，已开奖
                LatteToast.showWarn(mContext, "该奖品已开奖，请选择其他奖品");
            }
        });

        // 奖品跳转详情
        helper.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", item.id);
            // The detail page is started through the delegate of mFragment's parent fragment, not
            // through mFragment itself.
            mFragment.getParentFragments().getSupportDelegate().start(LotteryPrizesDetailFragment.newInstance(bundle));
        });
    }
}
