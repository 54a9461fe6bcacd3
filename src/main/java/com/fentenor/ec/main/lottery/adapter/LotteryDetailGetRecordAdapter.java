/*
 * Lists the winning records on a prize's detail page. Each row shows the draw time after a fixed
 * label, the winner's nickname passed through PhoneUtils.blurPhone, the winning code and the
 * winner's avatar.
 */
package com.fentenor.ec.main.lottery.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.PhoneUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryDetailGetRecordBean;

import java.util.List;

/**
 * 奖品详情->中奖记录
 */
public class LotteryDetailGetRecordAdapter extends BaseQuickAdapter<LotteryDetailGetRecordBean, BaseViewHolder> {

    public LotteryDetailGetRecordAdapter(List<LotteryDetailGetRecordBean> data) {
        super(R.layout.fragment_lottery_detail_get_record_item, data);
    }

    /**
     * The count field is always set to an empty string, so a recycled row never keeps earlier text
     * in it.
     */
    @Override
    protected void convert(BaseViewHolder helper, LotteryDetailGetRecordBean item) {
        // 开奖时间
        helper.setText(R.id.tv_time, "开奖时间：" + item.createTime);
        // 姓名
        helper.setText(R.id.tv_name, PhoneUtils.blurPhone(item.nickname));
        // 共抛竞次数
        helper.setText(R.id.tv_count, "");
        // 获奖竞拍码
        helper.setText(R.id.tv_number, item.prizeScoreCode);
        SimpleDraweeView imageView = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.avatar, imageView);
    }
}
