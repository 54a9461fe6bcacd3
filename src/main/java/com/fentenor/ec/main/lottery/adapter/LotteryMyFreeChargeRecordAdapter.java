/*
 * Lists the user's free-order draw entries and switches each row between two layouts by
 * prizeStatus. Status 1 shows the in-progress block: the user's join count, a progress bar of used
 * slots, and an add button that opens LotteryAddNumPopup under the same quota rules as the prize
 * list. Any other status shows the finished block, with the winner name, the draw time and an icon
 * chosen by comparing the winner's userId with LatteCache's current user id. Every row opens
 * LotteryPrizesDetailFragment by prizeId, started directly from mFragment.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryAddNumBean;
import com.fentenor.ec.main.lottery.bean.LotteryMyFreeChargeRecordBean;
import com.fentenor.ec.main.lottery.fragment.LotteryPrizesDetailFragment;
import com.fentenor.ec.main.lottery.view.LotteryAddNumPopup;
import com.ruffian.library.widget.RTextView;

import java.util.List;

/**
 * 我的免单
 */
public class LotteryMyFreeChargeRecordAdapter extends BaseQuickAdapter<LotteryMyFreeChargeRecordBean, BaseViewHolder> {
    private LatteFragment mFragment;

    public LotteryMyFreeChargeRecordAdapter(List<LotteryMyFreeChargeRecordBean> data, LatteFragment fragment) {
        super(R.layout.fragment_lottery_my_free_charge_record_item, data);

        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryMyFreeChargeRecordBean item) {
        // Both blocks and the win icon are looked up for every row, and each branch sets all three
        // visibilities, because a recycled row may arrive showing the other state.
        LinearLayout llUnderway = helper.getView(R.id.ll_underway);
        LinearLayout llFinish = helper.getView(R.id.ll_finish);
        ImageView ivWinImage = helper.getView(R.id.iv_win_image);
        RTextView rtvAdditional = helper.getView(R.id.tv_additional);
        // 商品图片
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.prizeImgUrl, ivImage);
        // 商品标题
        helper.setText(R.id.tv_title, item.prizeName);
        // 商品价格
        helper.setText(R.id.tv_price, PriceUtils.formatPrice(item.prizePrice));

        // 奖品状态为1时进行中
        if (item.prizeStatus == 1) {
            llUnderway.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);
            ivWinImage.setVisibility(View.GONE);

            // 参与次数
            helper.setText(R.id.tv_join_num, "您已参与" + item.swapNum + "人次");
            // 进度条
            ProgressBar progressBar = helper.getView(R.id.pb_lottery_num);
            progressBar.setMax(item.prizeInitProgress);
            // The bar shows the used slots; prizeInitProgress 50 with prizeProgress 20 left fills
            // it to 30 of 50.
            progressBar.setProgress(item.prizeInitProgress - item.prizeProgress);

            // The add button is coloured as active only while slots remain; the click handler
            // below checks the same condition.
            if (item.prizeProgress > 0) {// 剩余次数>0
                rtvAdditional.getHelper().setBackgroundColorNormal(ColorUtils.getColor(R.color.color_DF332F));
            } else {
                rtvAdditional.getHelper().setBackgroundColorNormal(Color.parseColor("#CCCCCC"));
            }

            // 加注
            helper.getView(R.id.tv_additional).setOnClickListener(v -> {
                // The click checks prizeProgress again rather than relying on the button colour,
                // and shows a warning once no slots remain.
                if (item.prizeProgress > 0) {
                    // 计算我还可以参与的次数
                    int realRemainNum = item.prizeMaxSwap - item.swapNum;
                    // prizeMaxSwap minus swapNum is the user's own remaining quota. The popup then
                    // gets the smaller of that quota and prizeProgress; for example, a quota of 5
                    // with 2 open slots gives remainNum 2.
                    if (realRemainNum > 0) {// 大于0才有可能参与抛竞
                        // 弹出抛竞数量填写弹窗
                        int shouldRemainNum = realRemainNum > item.prizeProgress ? item.prizeProgress : realRemainNum;

                        // 弹窗所传递的实体
                        LotteryAddNumBean lotteryAddNumBean = new LotteryAddNumBean();
                        // The popup gets prizeId, the same id the detail page below opens with.
                        lotteryAddNumBean.id = item.prizeId;
                        lotteryAddNumBean.name = item.prizeName;
                        lotteryAddNumBean.imgUrl = item.prizeImgUrl;
                        lotteryAddNumBean.remainNum = shouldRemainNum;
                        lotteryAddNumBean.price = item.prizePrice;
                        // 抛竞弹窗
                        new LotteryAddNumPopup(mContext, lotteryAddNumBean).showPopupWindow();
                    } else {// 抛竞次数>=最大参与次数
                        LatteToast.showWarn(mContext, "已达到最大参与限制，请选择其他奖品");
                    }
                } else {// 抛竞次数=0，已开奖
                    LatteToast.showWarn(mContext, "该奖品已开奖，请选择其他奖品");
                }
            });
        } else {// 已开奖
            // A finished row hides the in-progress block and shows the finished block together
            // with the result icon.
            llUnderway.setVisibility(View.GONE);
            llFinish.setVisibility(View.VISIBLE);
            ivWinImage.setVisibility(View.VISIBLE);

            // 姓名
            helper.setText(R.id.tv_winner_name, item.nickname);
            // 开奖时间
            helper.setText(R.id.tv_win_time, item.prizeRecordCreateTime);

            // The icon is chosen by comparing the cached current user id with the record's userId:
            // equal ids show the winning icon, and anything else shows the not-won icon.
            if (LatteCache.getUserId().equals(item.userId)) {// 显示免单
                ivWinImage.setImageResource(R.mipmap.lottery_icon_gongximiandan);
            } else {// 显示未中奖
                ivWinImage.setImageResource(R.mipmap.lottery_icon_weizhongjiang);
            }
        }

        // 跳转奖品详情
        helper.itemView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", item.prizeId);
            // Unlike the all-prizes list, this list starts the detail page from mFragment itself.
            mFragment.start(LotteryPrizesDetailFragment.newInstance(bundle));
        });
    }
}
