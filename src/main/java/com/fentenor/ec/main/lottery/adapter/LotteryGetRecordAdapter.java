/*
 * Lists the user's draw records, one row per LotteryGetRecordBean. Each row shows the goods name,
 * time and image, plus a count line whose number is coloured red between dark-grey text.
 */
package com.fentenor.ec.main.lottery.adapter;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryGetRecordBean;

import java.util.List;

/**
 * 抽奖->抽奖记录
 */
public class LotteryGetRecordAdapter extends BaseQuickAdapter<LotteryGetRecordBean, BaseViewHolder> {

    public LotteryGetRecordAdapter(List<LotteryGetRecordBean> data) {
        super(R.layout.fragment_lottery_get_record_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LotteryGetRecordBean item) {
        helper.setText(R.id.tv_title, item.goodsName);

        helper.setText(R.id.tv_time, item.createTime);
        SimpleDraweeView imageView = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.goodsImgUrl, imageView);

        // The spans below rely on this exact shape: a two-character prefix, then the score, then
        // one trailing character.
        String submitScore = "获得" + item.goodsScore + "次";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(submitScore);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        spannableStringBuilder.setSpan(blackSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The red span runs from index 2 to length minus 1, so it covers the score however many
        // digits it has. For goodsScore 12 the text has length 5, giving dark 0–2, red 2–4 and
        // dark 4–5.
        spannableStringBuilder.setSpan(redSpan, 2, submitScore.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), submitScore.length() - 1, submitScore.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        helper.setText(R.id.tv_number, spannableStringBuilder);
    }
}
