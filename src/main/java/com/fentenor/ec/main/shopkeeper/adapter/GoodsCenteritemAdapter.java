/*
 * Binds product cards for product selection, always with the adapter_goods_centeritem layout. Each
 * card shows name, market price, image, an after-sale policy badge, income figures and a rank
 * marker. The selected value fixed at construction decides which view pair carries the expected
 * income and which the rate: with 0 the income goes in tv_min_max, with 1 in tv_expect.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.ui.util.AfterSaleTextUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.GoodsCenteritemBean;
import com.ruffian.library.widget.RTextView;

import java.util.List;

/** 选品商品的适配器
 */

public class GoodsCenteritemAdapter extends BaseQuickAdapter<GoodsCenteritemBean, BaseViewHolder> {
    /**
     * Only 0 and 1 fill the income and rate views; any other value leaves them as the recycled
     * view last had them.
     */
    private int mSelected;

    public GoodsCenteritemAdapter(int selected, List<GoodsCenteritemBean> data) {
        super(R.layout.adapter_goods_centeritem, data);
        mSelected = selected;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCenteritemBean item) {
        TextView mTypeTv = helper.getView(R.id.tv_type);
        TextView mExpectTv = helper.getView(R.id.tv_expect_);

        // An empty name is written as empty text so a recycled row does not keep the previous
        // product's name.
        if (!StringUtils.isEmpty(item.goodsShortName)){
            helper.setText(R.id.tv_goods_name, item.goodsShortName.trim());
        }else {
            helper.setText(R.id.tv_goods_name, "");
        }
        //市场价
        helper.setText(R.id.tv_marketPrice, "  ¥" + item.marketPrice);
        if (mSelected == 0) {
            mTypeTv.setText("预计收入:  ");
            // Formatted to two decimals, e.g. an income of 12.5 shows as ¥12.50.
            helper.setText(R.id.tv_min_max, "¥" + String.format("%.2f", item.shopkeeperMaxIncome));

            mExpectTv.setText("利润率:  ");
            helper.setText(R.id.tv_expect,   item.shopkeeperIncomeRate + "%");

        } else if (mSelected == 1) {
            // Compared with mode 0, both the labels and the values are swapped between the two
            // view pairs.
            mTypeTv.setText("利润率:  ");
            helper.setText(R.id.tv_expect, "¥" + String.format("%.2f", item.shopkeeperMaxIncome) );

            mExpectTv.setText("预计收入:  ");
            helper.setText(R.id.tv_min_max, item.shopkeeperIncomeRate + "%");
        }

        //商品图片
        SimpleDraweeView mImageView = helper.getView(R.id.img_pic1);
        // Image requested at 80dp square, converted to pixels for the loader.
        LatteImageLoader.loadImage(item.pic1, ConvertUtils.dp2px(80), ConvertUtils.dp2px(80), mImageView);

        //售后政策
        RTextView mAfterSalesText = helper.getView(R.id.tv_policy);
        String service = AfterSaleTextUtil.getText(mContext, item.afterSaleService);
        // The badge is hidden when the helper returns empty text for the item's after-sale
        // service.
        if (!StringUtils.isEmpty(service)){
            mAfterSalesText.setText(service);
            mAfterSalesText.setVisibility(View.VISIBLE);
        }else {
            mAfterSalesText.setVisibility(View.GONE);
        }

        ImageView mImageViewRanking = helper.getView(R.id.img_ranking);
        // Both rank views start hidden so a recycled row never keeps a stale rank.
        mImageViewRanking.setVisibility(View.GONE);

        TextView mTextViewRanking = helper.getView(R.id.tv_ranking);
        mTextViewRanking.setVisibility(View.GONE);
        // Ranks 1 to 3 show a medal image, any other non-zero rank shows its number as text, and 0
        // shows no rank at all.
        switch (item.sequence) {
            case 1:
                LatteImageLoader.loadImage(R.mipmap.icon_ranking_one, mImageViewRanking);
                mImageViewRanking.setVisibility(View.VISIBLE);
                break;
            case 2:
                LatteImageLoader.loadImage(R.mipmap.icon_ranking_two, mImageViewRanking);
                mImageViewRanking.setVisibility(View.VISIBLE);
                break;
            case 3:
                LatteImageLoader.loadImage(R.mipmap.icon_ranking_three, mImageViewRanking);
                mImageViewRanking.setVisibility(View.VISIBLE);
                break;
            default:
                if (item.sequence != 0) {
                    mTextViewRanking.setText(String.valueOf(item.sequence));
                    mTextViewRanking.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
