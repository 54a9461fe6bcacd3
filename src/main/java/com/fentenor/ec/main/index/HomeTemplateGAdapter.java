/*
 * Binds home template G, which mixes two row types. Type 0 is a goods card like template F's, with
 * white fallback colours and a price without a sign. Type 1 is a footer that, when tapped, turns
 * the shared HomeConfigBean into an IndexCategoryBean and hands it to
 * HomeNavBtnClickUtil.onClickTemplateMoreBtn. BaseMultiItemQuickAdapter takes each row's type from
 * its bean and inflates the layout registered for that type in the constructor.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.bean.HomeConfigBean;
import com.fentenor.ec.main.index.bean.HomeGoodsTemplateBean;
import com.fentenor.ec.main.index.bean.IndexCategoryBean;

import java.util.List;

public class HomeTemplateGAdapter extends BaseMultiItemQuickAdapter<HomeGoodsTemplateBean, BaseViewHolder> {
    private HomeConfigBean mHomeConfigBean;
    /**
     * Used only by the footer, because HomeNavBtnClickUtil navigates through a LatteFragment
     * rather than a Context.
     */
    private LatteFragment mFragment;

    public HomeTemplateGAdapter(LatteFragment fragment, HomeConfigBean homeConfigBean, List<HomeGoodsTemplateBean> data) {
        super(data);
        mFragment = fragment;
        mHomeConfigBean = homeConfigBean;
        // A bean whose item type is neither 0 nor 1 has no registered layout, and convert leaves
        // such rows unbound.
        addItemType(0, R.layout.home_template_g_item);
        addItemType(1, R.layout.home_template_g_footer);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeGoodsTemplateBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                SimpleDraweeView iv_item_bg = helper.getView(R.id.iv_item_bg);
                SimpleDraweeView iv_goods_image = helper.getView(R.id.iv_goods_image);
                TextView tv_price = helper.getView(R.id.tv_price);
                TextView tv_name = helper.getView(R.id.tv_name);

                if (!StringUtils.isEmpty(mHomeConfigBean.textColor)) {
                    tv_name.setTextColor(Color.parseColor(mHomeConfigBean.textColor));
                } else {
                    tv_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
                }
                if (!StringUtils.isEmpty(mHomeConfigBean.priceBackgroundColor)) {
                    tv_price.setTextColor(Color.parseColor(mHomeConfigBean.priceBackgroundColor));
                } else {
                    tv_price.setTextColor(ContextCompat.getColor(mContext, R.color.color_white));
                }
                // Unlike template F, the price here is formatted without a sign.
                tv_price.setText(PriceUtils.formatPrice(item.showPrice));
                tv_name.setText(!StringUtils.isEmpty(item.recommendedTitle) ? item.recommendedTitle : item.goodsName);
                LatteImageLoader.loadImage(item.pic1, iv_goods_image, 80);
                // The background here gets an extra size argument, 154, while template F's call
                // has none.
                LatteImageLoader.loadImage(mHomeConfigBean.goodsBackgroundPic, iv_item_bg, 154);

                helper.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, WebGoodsDetailActivity.class);
                    intent.putExtra("GOODS_ID", item.refGoodsId);
                    mContext.startActivity(intent);
                });
                break;
            case 1:
                // The entity is built on each tap from the current config. For example, a config
                // whose goods type is 3 opens H5Url.AD_LIST plus appHomeTemplateGoodsId plus
                // "?refType=3".
                helper.itemView.setOnClickListener(v -> {
                    IndexCategoryBean entity = new IndexCategoryBean();
                    entity.id = mHomeConfigBean.appHomeTemplateGoodsId;
                    entity.name = mHomeConfigBean.appHomeConfigGoodsName;
                    // appHomeConfigGoodsType decides the branch in HomeNavBtnClickUtil.onClick,
                    // and appHomeConfigGoodsValue supplies the id or path that branch reads.
                    entity.appIconType = mHomeConfigBean.appHomeConfigGoodsType;
                    entity.appIconValue = mHomeConfigBean.appHomeConfigGoodsValue;
                    HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, entity);
                });
                break;
            default:
                break;
        }
    }
}
