/*
 * Lists the prizes the user has won, each with its image, name, time and formatted price, plus a
 * claim button that is red only when prizeStatus is 1. Tapping the button on a claimable prize
 * copies its id, image URL and name into a MyGiftBeanNewBean and starts
 * MyGiftConfirmOrderFragment. For any other status it shows a warning toast instead.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.graphics.Color;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryMyPrizesBean;
import com.fentenor.ec.main.my.gift.MyGiftConfirmOrderFragment;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;
import com.ruffian.library.widget.RTextView;

import java.util.List;

/**
 * 我的奖品
 */
public class LotteryMyPrizesAdapter extends BaseQuickAdapter<LotteryMyPrizesBean, BaseViewHolder> {
    private LatteFragment mFragment;

    public LotteryMyPrizesAdapter(List<LotteryMyPrizesBean> data, LatteFragment fragment) {
        super(R.layout.fragment_lottery_my_prizes_item, data);

        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryMyPrizesBean item) {
        // 商品图片
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.prizeImgUrl, ivImage);
        // 商品标题
        helper.setText(R.id.tv_title, item.prizeName);
        // 商品时间
        helper.setText(R.id.tv_time, item.createTime);
        // 商品价格
        helper.setText(R.id.tv_price, PriceUtils.formatPrice(item.prizePrice));

        RTextView textView = helper.getView(R.id.tv_get);
        // The colour check and the click check both test prizeStatus == 1, so a grey button never
        // opens the order page.
        if (item.prizeStatus == 1) {// 奖品状态：1-可领取
            textView.getHelper().setBackgroundColorNormal(ColorUtils.getColor(R.color.color_DF332F));
        } else {// 其他状态置灰
            textView.getHelper().setBackgroundColorNormal(Color.parseColor("#D7D7D7"));
        }

        textView.setOnClickListener(v -> {
            if (item.prizeStatus == 1) {// 可领取
                // Only the id, image URL and name are copied into the order bean. The second
                // argument to MyGiftConfirmOrderFragment.newInstance is fixed at 3 for every row
                // of this list.
                MyGiftBeanNewBean prizeBean = new MyGiftBeanNewBean();
                prizeBean.id = item.id;
                prizeBean.prizeImgUrl = item.prizeImgUrl;
                prizeBean.prizeName = item.prizeName;

                // 直接跳转确认订单页
                mFragment.start(MyGiftConfirmOrderFragment.newInstance(prizeBean, 3));
            } else {
                LatteToast.showWarn(mContext, "该奖品已领取");
            }
        });
    }
}
