/*
 * Binds the home feed's mixed list of MultipleItemEntity rows to Android views. Each entity
 * carries a numeric view type that init maps to a layout, and convert switches on that type to
 * fill images, prices and nested horizontal lists from fields read out of the entity. Clicks open
 * goods-detail, category, video or advert screens through the owning fragment, log goods clicks
 * for statistics, or post an add-to-cart request. Under a grid layout manager, each row's column
 * count comes from its SPAN_SIZE field. The recommended-goods cells share the isFlagFirst and
 * mFirstPosition state, which decides which side of a two-column pair a cell pads;
 * setFlagFirst(false) makes the next such binding record a new starting position.
 */
package com.fentenor.ec.main.index;

import android.content.Intent;
import com.fentenor.core.rxhttp.OnError;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.ui.R;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.recycler.MultipleViewHolder;
import com.fentenor.core.ui.util.AfterSaleTextUtil;
import com.fentenor.core.util.PercentUtils;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.bean.HomeConfigBean;
import com.fentenor.ec.main.index.bean.HomeGoodsTemplateBean;
import com.fentenor.ec.main.index.bean.IndexCategoryBean;
import com.fentenor.ec.main.index.bean.IndexDailySpecialsBean;
import com.fentenor.ec.main.index.bean.RecommedGoodsItemBean;
import com.fentenor.ec.main.index.video.VideoShoppingBean;
import com.fentenor.ec.main.index.video.VideoShoppingDetailActivity;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.fentenor.ec.main.sort.goodlist.SortGoodsListActivity;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.ec.statistics.StatisticsUtils;
import com.ruffian.library.widget.RFrameLayout;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Implements the span lookup itself so that, when a GridLayoutManager is used, each row can set
 * its own column span from its entity data instead of relying on a fixed span per view type.
 */
public class IndexAdapter extends BaseMultiItemQuickAdapter<MultipleItemEntity, MultipleViewHolder> implements BaseQuickAdapter.SpanSizeLookup {

    /**
     * The owning fragment, used to start activities, check the login state, get the current
     * activity for intents, and scope the add-to-cart request's lifetime.
     */
    private LatteFragment mFragment;
    /**
     * Set to true by the first type-16 binding after a reset; while it stays true, mFirstPosition
     * is not overwritten.
     */
    private boolean isFlagFirst;
    /**
     * Layout position of the first type-16 cell bound since the flag was last cleared; the parity
     * of later positions is measured from it.
     */
    private int mFirstPosition;

    /**
     * Passing false makes the next type-16 binding take its own position as the new left-column
     * anchor. This is useful when the data is replaced and the recommended block starts at a
     * different position.
     */
    public void setFlagFirst(boolean flagFirst) {
        isFlagFirst = flagFirst;
    }

    /**
     * init must run after super(data) so every view type has a layout registered before the first
     * bind.
     */
    protected IndexAdapter(List<MultipleItemEntity> data, LatteFragment fragment) {
        super(data);
        this.mFragment = fragment;
        init();
    }

    /**
     * Fills one recycled holder according to its view type. Every branch sets all visible state
     * and listeners again, because the holder may still show data from an earlier row. Types
     * registered in init but not listed here are shown as their layouts were inflated.
     */
    @Override
    protected void convert(MultipleViewHolder holder, MultipleItemEntity entity) {
        switch (holder.getItemViewType()) {
            case 14:
                // Type 14 is a single time-limited offer: the entity's ITEM_BEAN field must hold
                // an IndexDailySpecialsBean.
                IndexDailySpecialsBean dailySpecialsBean = entity.getField(MultipleFields.ITEM_BEAN);
                SimpleDraweeView ivDailySpecials = holder.getView(R.id.iv_image);
                SimpleDraweeView ivOverlay = holder.getView(R.id.iv_overlay);
                LatteImageLoader.loadImage(dailySpecialsBean.activityPicture, ivDailySpecials, 143);
                // When no custom overlay picture is supplied, the bundled overlay drawable is
                // used, so the overlay slot is never left showing a recycled image.
                if (StringUtils.isEmpty(dailySpecialsBean.activityPic1)) {
                    LatteImageLoader.loadImage(Integer.valueOf(R.mipmap.icon_jinritejia_overlay), ivOverlay);
                }else {
                    LatteImageLoader.loadImage(dailySpecialsBean.activityPic1, ivOverlay);
                }
                holder.setText(R.id.tv_overlay_activity_price, PriceUtils.formatPrice(dailySpecialsBean.activityPrice));
                holder.setText(R.id.tv_title, dailySpecialsBean.goodsShortName);
                holder.setText(R.id.tv_desc, dailySpecialsBean.promContent);
                // The "reduce by" amount is the shown price minus the activity price. For example,
                // 99.00 and 79.00 display a saving of 20.00.
                holder.setText(R.id.tv_to_reduce, PriceUtils.formatPriceWithSign(PriceUtils.sub(dailySpecialsBean.showPrice, dailySpecialsBean.activityPrice)));
                holder.setText(R.id.tv_activity_price, PriceUtils.formatPrice(dailySpecialsBean.activityPrice));
                TextView tvOriginalPrice = holder.getView(R.id.tv_original_price);
                // setFlags replaces the paint's whole flag set with the strike-through flag rather
                // than adding that flag to the existing ones.
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.setText(PriceUtils.formatPriceWithSign(dailySpecialsBean.showPrice));
                ProgressBar progressBar = holder.getView(R.id.pb_sales);
                TextView tvSalesPercent = holder.getView(R.id.tv_sales_percent);
                // The bar's maximum is the total stock and its progress is the sold count. For
                // example, 30 sold out of 120 fills a quarter of the bar. The text beside it is
                // formatted from the same two numbers.
                progressBar.setMax(dailySpecialsBean.totalInventory);
                progressBar.setProgress(dailySpecialsBean.saledNum);
                tvSalesPercent.setText("已售" + PercentUtils.getSalesPercent(dailySpecialsBean.saledNum,dailySpecialsBean.totalInventory));
                // Opens the web goods detail with goods, activity and SKU ids, then records the
                // click under the limited-time entry type.
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, WebGoodsDetailActivity.class);
                    intent.putExtra("GOODS_ID", dailySpecialsBean.refGoodsId);
                    intent.putExtra("ACTIVITY_ID", dailySpecialsBean.refActivityId);
                    intent.putExtra("SKU_CODE", dailySpecialsBean.refSkuCode);
                    mFragment.startActivity(intent);
                    StatisticsUtils.goodsClick(dailySpecialsBean.refGoodsId, StatisticsUtils.GoodsEntryType.LIMITED_TIME_PANIC_BUYING.getEntryType());
                });
                break;
            case 9:
                SimpleDraweeView titleImage = holder.getView(R.id.iv_image);
                RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                ViewGroup.LayoutParams layoutParams = titleImage.getLayoutParams();
                // The banner height keeps a 375:160 aspect over the screen width minus 20dp. For
                // example, at 1080px wide and density 3, (1080 - 60) * 160 / 375 = 435px after
                // integer division. Multiplying before dividing keeps that precision.
                layoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(20)) * 160 / 375;
                titleImage.setLayoutParams(layoutParams);
                LatteImageLoader.loadImage((String) entity.getField(MultipleFields.IMAGE_URL), titleImage);
                // The entity's fields are read when the click happens, not when the row is bound.
                titleImage.setOnClickListener(v -> {
                    //判断跳转页面
                    int level = entity.getField(MultipleFields.LEVEL);
                    long dataId = entity.getField(MultipleFields.ID);
                    String dataName = entity.getField(MultipleFields.NAME);
                    // Level 2 opens the goods list for that category. Any other level opens the
                    // sub-list screen, passing the id as the second-level id and -1 as the brand
                    // id.
                    if (level == 2) {
                        Intent intent = new Intent(mFragment.getCurrentActivity(), SortGoodsListActivity.class);
                        intent.putExtra("DATA_ID", dataId);
                        intent.putExtra("DATA_NAME", dataName);
                        mFragment.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mFragment.getCurrentActivity(), SortGoodsSubListActivity.class);
                        intent.putExtra("BRAND_ID", -1L);
                        intent.putExtra("SECOND_LEVEL_ID", dataId);
                        intent.putExtra("TITLE_NAME", dataName);
                        mFragment.startActivity(intent);
                    }
                });
                List subItems = entity.getField(MultipleFields.LIST);
                // A null or empty sub-list hides the nested row and detaches its adapter, so a
                // recycled holder does not keep showing the previous floor's goods.
                if (subItems != null && subItems.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setAdapter(new IndexSortGoodsAdapter(subItems, mFragment));
                }else {
                    recyclerView.setVisibility(View.GONE);
                    recyclerView.setAdapter(null);
                }
                break;
            case 6:
                SimpleDraweeView videoImg = holder.getView(R.id.iv_image);
                LatteImageLoader.loadImage((String) entity.getField(MultipleFields.IMAGE_URL), videoImg);
                holder.setText(R.id.tv_title, (CharSequence) entity.getField(MultipleFields.TITLE));
                holder.setText(R.id.tv_like_num, (CharSequence) entity.getField(MultipleFields.COUNT));
                // Only the id is copied into the bean handed to the video detail screen. The bean
                // is built at bind time and captured by the click listener.
                VideoShoppingBean shoppingBean = new VideoShoppingBean();
                shoppingBean.id = entity.getField(MultipleFields.ID);
                holder.itemView.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("VideoShoppingBean", shoppingBean);
                    bundle.putInt("position", 4);
                    mFragment.openActivity(VideoShoppingDetailActivity.class, bundle);
                });
                break;

            case 16:
                // The first recommended cell bound after a reset records its layout position as
                // the start of the two-column grid.
                if (!isFlagFirst) {
                    mFirstPosition = holder.getLayoutPosition();
                    isFlagFirst = true;
                }
                // Odd offsets from the first cell get 5dp on the left and 10dp on the right; even
                // offsets get the mirror image, so gutters add up to 10dp between and beside
                // cells. For example, with the first cell at position 5, position 6 gives offset 1
                // (odd). A position before the anchor gives a negative remainder such as -1 and
                // takes the else branch.
                if ((holder.getLayoutPosition() - mFirstPosition) % 2 == 1) {
                    holder.itemView.setPadding(ConvertUtils.dp2px(5), 0, ConvertUtils.dp2px(10), ConvertUtils.dp2px(10));
                } else {
                    holder.itemView.setPadding(ConvertUtils.dp2px(10), 0, ConvertUtils.dp2px(5), ConvertUtils.dp2px(10));
                }
                RFrameLayout itemAd = holder.getView(R.id.item_ad);
                LinearLayout itemGoods = holder.getView(R.id.item_goods);
                RecommedGoodsItemBean recommedGoodsBean = entity.getField(MultipleFields.ITEM_BEAN);
                // dataType 1 shows a goods card; any other value shows an advert card in the same
                // cell. Each branch sets the other view to GONE because the holder may be recycled
                // from the other kind.
                if (recommedGoodsBean.dataType == 1) {
                    itemAd.setVisibility(View.GONE);
                    itemGoods.setVisibility(View.VISIBLE);
                    SimpleDraweeView ivImage = holder.getView(R.id.iv_image);
                    // A square image half the screen width minus 30dp of total padding. For
                    // example, (1080 - 90) / 2 = 495px at density 3.
                    ivImage.getLayoutParams().height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2;
                    holder.setText(R.id.tv_title, recommedGoodsBean.goodsShortName);
                    holder.setText(R.id.tv_price, PriceUtils.formatPrice(recommedGoodsBean.price));
                    LatteImageLoader.loadImage(recommedGoodsBean.pic1, ivImage, 172);
                    itemGoods.setOnClickListener(v -> intoDetail(recommedGoodsBean.refGoodsId, StatisticsUtils.GoodsEntryType.FOR_YOU_RECOMMEND.getEntryType()));
                    RTextView tvCrossBorderGoodsFlag = holder.getView(R.id.tv_cross_border_goods_flag);
                    // goodsType 1 hides the cross-border badge; every other value shows it.
                    if (recommedGoodsBean.goodsType == 1) {
                        tvCrossBorderGoodsFlag.setVisibility(View.GONE);
                    }else {
                        tvCrossBorderGoodsFlag.setVisibility(View.VISIBLE);
                    }
                    RTextView tvPolicy = holder.getView(R.id.tv_policy);
                    // INVISIBLE rather than GONE keeps the policy line's space when there is no
                    // after-sale text.
                    String afterSaleTex = AfterSaleTextUtil.getText(mContext, recommedGoodsBean.afterSaleService);
                    if (!StringUtils.isEmpty(afterSaleTex)) {
                        tvPolicy.setText(afterSaleTex);
                        tvPolicy.setVisibility(View.VISIBLE);
                    } else {
                        tvPolicy.setVisibility(View.INVISIBLE);
                    }
                    ImageView ivAddToCart = holder.getView(R.id.iv_add_to_cart);
                    // Goes through clickCartEvent, so multi-SKU goods open the detail page instead
                    // of being added directly.
                    ivAddToCart.setOnClickListener(v -> clickCartEvent(recommedGoodsBean, StatisticsUtils.GoodsEntryType.FOR_YOU_RECOMMEND.getEntryType()));
                } else {
                    itemAd.setVisibility(View.VISIBLE);
                    itemGoods.setVisibility(View.GONE);
                    // The advert card is the goods image height plus 95dp for the text area. For
                    // example, 495 + 285 = 780px at density 3.
                    itemAd.getLayoutParams().height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(30)) / 2 + ConvertUtils.dp2px(95);
                    SimpleDraweeView ivAdImage = holder.getView(R.id.iv_ad_image);
                    LatteImageLoader.loadImage(recommedGoodsBean.advertisingImg, ivAdImage, 172);
                    TextView tvAdTitle = holder.getView(R.id.tv_ad_title);
                    // An empty name is set to "" explicitly so a recycled holder does not keep an
                    // earlier advert's title.
                    if (!StringUtils.isEmpty(recommedGoodsBean.advertisingName)) {
                        tvAdTitle.setText(recommedGoodsBean.advertisingName);
                    }else {
                        tvAdTitle.setText("");
                    }
                    // Copies the advert fields into an ADBean so the shared advert click handler
                    // can route it. The category name is taken from the advert goods short name.
                    ADBean adBean = new ADBean();
                    adBean.id = recommedGoodsBean.id;
                    adBean.advertisingCategoryId = recommedGoodsBean.advertisingCategoryId;
                    adBean.advertisingCategoryLevel = recommedGoodsBean.advertisingCategoryLevel;
                    adBean.advertisingCategoryName = recommedGoodsBean.advertisingGoodsShortName;
                    adBean.isAdvertisingType = recommedGoodsBean.isAdvertisingType;
                    adBean.advertisingUrl = recommedGoodsBean.advertisingUrl;
                    adBean.advertisingGoods = recommedGoodsBean.advertisingGoods;
                    adBean.brandId = recommedGoodsBean.brandId;
                    adBean.brandName = recommedGoodsBean.brandName;
                    itemAd.setOnClickListener(v -> ADClickUtil.onClick(adBean, mFragment.getCurrentActivity()));
                }
                break;

            case 18:
                SimpleDraweeView ivItemBgA = holder.getView(R.id.iv_item_bg);
                ImageView ivMoreA = holder.getView(R.id.iv_more);
                SimpleDraweeView ivImageA = holder.getView(R.id.iv_image);
                HomeConfigBean homeTemplateABean = entity.getField(MultipleFields.ITEM_CONFIG);
                List<ADBean> adBeans = entity.getField(MultipleFields.LIST);
                // The "more" button is hidden when viewMore is true and shown when it is false.
                // Its click reuses the navigation handler with the module's config converted by
                // getTransformBean.
                ivMoreA.setVisibility(homeTemplateABean.viewMore ? View.GONE : View.VISIBLE);
                ivMoreA.setOnClickListener(v -> HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, getTransformBean(homeTemplateABean)));
                LatteImageLoader.loadImage(homeTemplateABean.moduleBackgroundPic, ivItemBgA, 355);
                // Template A needs at least one advert in LIST; a shorter list throws
                // IndexOutOfBoundsException here.
                LatteImageLoader.loadImage(adBeans.get(0).advertisingImg, ivImageA, 335);
                ivImageA.setOnClickListener(v -> ADClickUtil.onClick(adBeans.get(0), mFragment.getCurrentActivity()));
                break;

            case 19:
                SimpleDraweeView ivItemBgB = holder.getView(R.id.iv_item_bg);
                ImageView ivMoreB = holder.getView(R.id.iv_more);
                SimpleDraweeView ivImage1B = holder.getView(R.id.iv_image1);
                SimpleDraweeView ivImage2B = holder.getView(R.id.iv_image2);
                HomeConfigBean homeTemplateBBean = entity.getField(MultipleFields.ITEM_CONFIG);
                List<ADBean> adBeansB = entity.getField(MultipleFields.LIST);
                ivMoreB.setVisibility(homeTemplateBBean.viewMore ? View.GONE : View.VISIBLE);
                ivMoreB.setOnClickListener(v -> HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, getTransformBean(homeTemplateBBean)));
                LatteImageLoader.loadImage(homeTemplateBBean.moduleBackgroundPic, ivItemBgB, 355);
                // Template B reads indices 0 and 1, so the list must hold at least two adverts.
                LatteImageLoader.loadImage(adBeansB.get(0).advertisingImg, ivImage1B, 162);
                LatteImageLoader.loadImage(adBeansB.get(1).advertisingImg, ivImage2B, 162);
                ivImage1B.setOnClickListener(v -> ADClickUtil.onClick(adBeansB.get(0), mFragment.getCurrentActivity()));
                ivImage2B.setOnClickListener(v -> ADClickUtil.onClick(adBeansB.get(1), mFragment.getCurrentActivity()));
                break;

            case 20:
                SimpleDraweeView ivItemBgC = holder.getView(R.id.iv_item_bg);
                ImageView ivMoreC = holder.getView(R.id.iv_more);
                SimpleDraweeView ivImage1C = holder.getView(R.id.iv_image1);
                SimpleDraweeView ivImage2C = holder.getView(R.id.iv_image2);
                SimpleDraweeView ivImage3C = holder.getView(R.id.iv_image3);
                HomeConfigBean homeTemplateCBean = entity.getField(MultipleFields.ITEM_CONFIG);
                List<ADBean> adBeansC = entity.getField(MultipleFields.LIST);
                ivMoreC.setVisibility(homeTemplateCBean.viewMore ? View.GONE : View.VISIBLE);
                ivMoreC.setOnClickListener(v -> HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, getTransformBean(homeTemplateCBean)));
                LatteImageLoader.loadImage(homeTemplateCBean.moduleBackgroundPic, ivItemBgC, 355);
                // Template C needs at least three adverts. The third one is loaded at the
                // full-width size, 335, while the first two use the half-width size, 162.
                LatteImageLoader.loadImage(adBeansC.get(0).advertisingImg, ivImage1C, 162);
                LatteImageLoader.loadImage(adBeansC.get(1).advertisingImg, ivImage2C, 162);
                LatteImageLoader.loadImage(adBeansC.get(2).advertisingImg, ivImage3C, 335);
                ivImage1C.setOnClickListener(v -> ADClickUtil.onClick(adBeansC.get(0), mFragment.getCurrentActivity()));
                ivImage2C.setOnClickListener(v -> ADClickUtil.onClick(adBeansC.get(1), mFragment.getCurrentActivity()));
                ivImage3C.setOnClickListener(v -> ADClickUtil.onClick(adBeansC.get(2), mFragment.getCurrentActivity()));
                break;

            case 21:
                SimpleDraweeView ivItemBgD = holder.getView(R.id.iv_item_bg);
                ImageView ivMoreD = holder.getView(R.id.iv_more);
                SimpleDraweeView ivImage1D = holder.getView(R.id.iv_image1);
                SimpleDraweeView ivImage2D = holder.getView(R.id.iv_image2);
                SimpleDraweeView ivImage3D = holder.getView(R.id.iv_image3);
                SimpleDraweeView ivImage4D = holder.getView(R.id.iv_image4);
                SimpleDraweeView ivImage5D = holder.getView(R.id.iv_image5);
                HomeConfigBean homeTemplateDBean = entity.getField(MultipleFields.ITEM_CONFIG);
                List<ADBean> adBeansD = entity.getField(MultipleFields.LIST);
                ivMoreD.setVisibility(homeTemplateDBean.viewMore ? View.GONE : View.VISIBLE);
                ivMoreD.setOnClickListener(v -> HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, getTransformBean(homeTemplateDBean)));
                LatteImageLoader.loadImage(homeTemplateDBean.moduleBackgroundPic, ivItemBgD, 355);
                // Template D needs at least five adverts, and each image slot is loaded at its own
                // size.
                LatteImageLoader.loadImage(adBeansD.get(0).advertisingImg, ivImage1D, 162);
                LatteImageLoader.loadImage(adBeansD.get(1).advertisingImg, ivImage2D, 162);
                LatteImageLoader.loadImage(adBeansD.get(2).advertisingImg, ivImage3D, 87);
                LatteImageLoader.loadImage(adBeansD.get(3).advertisingImg, ivImage4D, 150);
                LatteImageLoader.loadImage(adBeansD.get(4).advertisingImg, ivImage5D, 87);
                ivImage1D.setOnClickListener(v -> ADClickUtil.onClick(adBeansD.get(0), mFragment.getCurrentActivity()));
                ivImage2D.setOnClickListener(v -> ADClickUtil.onClick(adBeansD.get(1), mFragment.getCurrentActivity()));
                ivImage3D.setOnClickListener(v -> ADClickUtil.onClick(adBeansD.get(2), mFragment.getCurrentActivity()));
                ivImage4D.setOnClickListener(v -> ADClickUtil.onClick(adBeansD.get(3), mFragment.getCurrentActivity()));
                ivImage5D.setOnClickListener(v -> ADClickUtil.onClick(adBeansD.get(4), mFragment.getCurrentActivity()));
                break;

            case 22:
                SimpleDraweeView ivItemBgE = holder.getView(R.id.iv_item_bg);
                ImageView ivMoreE = holder.getView(R.id.iv_more);
                SimpleDraweeView ivImage1E = holder.getView(R.id.iv_image1);
                SimpleDraweeView ivImage2E = holder.getView(R.id.iv_image2);
                SimpleDraweeView ivImage3E = holder.getView(R.id.iv_image3);
                SimpleDraweeView ivImage4E = holder.getView(R.id.iv_image4);
                HomeConfigBean homeTemplateEBean = entity.getField(MultipleFields.ITEM_CONFIG);
                List<ADBean> adBeansE = entity.getField(MultipleFields.LIST);
                ivMoreE.setVisibility(homeTemplateEBean.viewMore ? View.GONE : View.VISIBLE);
                ivMoreE.setOnClickListener(v -> HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, getTransformBean(homeTemplateEBean)));
                LatteImageLoader.loadImage(homeTemplateEBean.moduleBackgroundPic, ivItemBgE, 355);
                // Template E needs at least four adverts, all loaded at the same small size.
                LatteImageLoader.loadImage(adBeansE.get(0).advertisingImg, ivImage1E, 78);
                LatteImageLoader.loadImage(adBeansE.get(1).advertisingImg, ivImage2E, 78);
                LatteImageLoader.loadImage(adBeansE.get(2).advertisingImg, ivImage3E, 78);
                LatteImageLoader.loadImage(adBeansE.get(3).advertisingImg, ivImage4E, 78);
                ivImage1E.setOnClickListener(v -> ADClickUtil.onClick(adBeansE.get(0), mFragment.getCurrentActivity()));
                ivImage2E.setOnClickListener(v -> ADClickUtil.onClick(adBeansE.get(1), mFragment.getCurrentActivity()));
                ivImage3E.setOnClickListener(v -> ADClickUtil.onClick(adBeansE.get(2), mFragment.getCurrentActivity()));
                ivImage4E.setOnClickListener(v -> ADClickUtil.onClick(adBeansE.get(3), mFragment.getCurrentActivity()));
                break;

            case 23:
                SimpleDraweeView ivItemBgF = holder.getView(R.id.iv_item_bg);
                ImageView ivMoreF = holder.getView(R.id.iv_more);
                RecyclerView recyclerViewF = holder.getView(R.id.recyclerView);
                HomeConfigBean homeTemplateFBean = entity.getField(MultipleFields.ITEM_CONFIG);
                List<HomeGoodsTemplateBean> adBeansF = entity.getField(MultipleFields.LIST);
                ivMoreF.setVisibility(homeTemplateFBean.viewMore ? View.GONE : View.VISIBLE);
                ivMoreF.setOnClickListener(v -> HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, getTransformBean(homeTemplateFBean)));
                LatteImageLoader.loadImage(homeTemplateFBean.moduleBackgroundPic, ivItemBgF, 355);
                // A new layout manager is set on every bind, so the nested list always scrolls
                // horizontally from its start.
                recyclerViewF.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                // The spacing decoration is added only once per RecyclerView; adding it on every
                // rebind would stack the gaps.
                if (recyclerViewF.getItemDecorationCount() == 0) {
                    recyclerViewF.addItemDecoration(new RecyclerViewLinearItemDecoration.Builder(mContext).thickness(AutoSizeUtils.mm2px(mContext, 10)).color(ColorUtils.getColor(R.color.transparent)).create());
                }
                recyclerViewF.setAdapter(new HomeTemplateFAdapter(homeTemplateFBean, adBeansF));
                break;

            case 24:
                RecyclerView recyclerViewG = holder.getView(R.id.recyclerView);
                ImageView ivMoreG = holder.getView(R.id.iv_more);
                HomeConfigBean homeTemplateGBean = entity.getField(MultipleFields.ITEM_CONFIG);
                List hotSalesGoodsBeans = entity.getField(MultipleFields.LIST);
                // The "more" button shows only when viewMore is false and the list holds at most
                // two goods. In every other case it is hidden.
                if (!homeTemplateGBean.viewMore) {
                    if (hotSalesGoodsBeans.size() <= 2) {
                        ivMoreG.setVisibility(View.VISIBLE);
                    }else {
                        ivMoreG.setVisibility(View.GONE);
                    }
                }else {
                    ivMoreG.setVisibility(View.GONE);
                }
                ivMoreG.setOnClickListener(v -> HomeNavBtnClickUtil.onClickTemplateMoreBtn(mFragment, getTransformBean(homeTemplateGBean)));
                recyclerViewG.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                recyclerViewG.setAdapter(new HomeTemplateGAdapter(mFragment, homeTemplateGBean, hotSalesGoodsBeans));
                break;

            case 25:
                SimpleDraweeView ivItemBgH = holder.getView(R.id.iv_item_bg);
                RecyclerView recyclerViewH = holder.getView(R.id.recyclerView);
                View scrollLine = holder.getView(R.id.scroll_line);
                RelativeLayout scrollLayout = holder.getView(R.id.scroll_layout);
                HomeConfigBean homeTemplateHBean = entity.getField(MultipleFields.ITEM_CONFIG);
                List weeklyHotSalesBeans = entity.getField(MultipleFields.LIST);
                // Without a background picture, the background view is hidden instead of showing a
                // recycled image.
                if (!StringUtils.isEmpty(homeTemplateHBean.moduleBackgroundPic)) {
                    ivItemBgH.setVisibility(View.VISIBLE);
                    LatteImageLoader.loadImage(homeTemplateHBean.moduleBackgroundPic, ivItemBgH, 355);
                }else {
                    ivItemBgH.setVisibility(View.GONE);
                }

                recyclerViewH.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
                recyclerViewH.setAdapter(new HomeTemplateHAdapter(homeTemplateHBean, weeklyHotSalesBeans, mFragment));
                // Listeners are cleared first because each bind adds a new one; without this, a
                // recycled holder would run one per past binding.
                recyclerViewH.clearOnScrollListeners();
                recyclerViewH.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // move the indicator line in proportion to the horizontal scroll progress
                        int scrollDistance = recyclerView.computeHorizontalScrollExtent();
                        int maxDistance = recyclerView.computeHorizontalScrollRange();
                        // The scroll fraction is offset / (range - extent), or 0 when the content
                        // fits. For example, with a range of 3000, an extent of 1000 and an offset
                        // of 500, the fraction is 0.25. With a 200px track and a 50px line, the
                        // line moves 150 * 0.25 = 37.5px.
                        float percentageDistance = maxDistance > scrollDistance ? (float) recyclerView.computeHorizontalScrollOffset() / (maxDistance - scrollDistance) : 0f;
                        int distance = scrollLayout.getWidth() - scrollLine.getWidth();
                        scrollLine.setTranslationX(distance * percentageDistance);
                    }
                });
                break;

        }
    }

    /**
     * Maps a module's "more" target fields onto an IndexCategoryBean, so the template "more"
     * buttons can use the same navigation click handler as category icons.
     */
    private IndexCategoryBean getTransformBean(HomeConfigBean homeConfigBean) {
        IndexCategoryBean indexCategoryBean = new IndexCategoryBean();
        indexCategoryBean.id = homeConfigBean.appHomeTemplateGoodsId;
        indexCategoryBean.name = homeConfigBean.appHomeConfigGoodsName;
        indexCategoryBean.appIconType = homeConfigBean.appHomeConfigGoodsType;
        indexCategoryBean.appIconValue = homeConfigBean.appHomeConfigGoodsValue;
        return indexCategoryBean;
    }

    /**
     * Opens the detail page with only the goods id, unlike type 14, which also passes activity and
     * SKU ids. The click is logged under the given entry type after the activity is started.
     */
    private void intoDetail(long goodsId, long entryType) {
        Intent intent = new Intent(mFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
        intent.putExtra("GOODS_ID", goodsId);
        mFragment.startActivity(intent);
        StatisticsUtils.goodsClick(goodsId, entryType);
    }

    /**
     * Static factory that only calls the protected constructor.
     */
    public static IndexAdapter create(List<MultipleItemEntity> entities, LatteFragment fragment) {
        return new IndexAdapter(entities, fragment);
    }

    /**
     * Registers each view type with its layout. convert switches on these same numbers, so a type
     * and its layout must be changed in both places.
     */
    private void init() {
        addItemType(6, R.layout.index_item_video);
        addItemType(8, R.layout.index_item_jxzq);
        addItemType(9, R.layout.index_item_floor);
        addItemType(17, R.layout.index_item_weinituijian);
        addItemType(16, R.layout.item_recommend_goods);
        addItemType(13, R.layout.index_item_daily_specials);
        addItemType(14, R.layout.index_item_daily_specials_item);
        addItemType(18, R.layout.home_template_a);
        addItemType(19, R.layout.home_template_b);
        addItemType(20, R.layout.home_template_c);
        addItemType(21, R.layout.home_template_d);
        addItemType(22, R.layout.home_template_e);
        addItemType(23, R.layout.home_template_f);
        addItemType(24, R.layout.home_template_g);
        addItemType(25, R.layout.home_template_h);
        // Routes grid span queries back to getSpanSize on this adapter.
        setSpanSizeLookup(this);
        // The item load animation plays only the first time each position appears, not when it
        // scrolls back into view.
        openLoadAnimation();
        isFirstOnly(true);
    }

    /**
     * Returns the SPAN_SIZE stored on the entity at that position. Every entity must carry this
     * field as a non-null Integer, because the value is unboxed to int.
     */
    @Override
    public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        return getData().get(position).getField(MultipleFields.SPAN_SIZE);
    }

    /**
     * Decides what the cart icon does for a recommended item.
     */
    private void clickCartEvent(RecommedGoodsItemBean goodsBean, long entryType) {
        // Goods with more than one SKU go to the detail page to pick one. Otherwise the single SKU
        // is added directly, but only when isLogin returns true; this method does nothing else for
        // logged-out users.
        if (goodsBean.skuNum > 1) {
            intoDetail(goodsBean.refGoodsId, entryType);
        } else {
            if (mFragment.isLogin()) {
                addToCart(goodsBean);
            }
        }
    }

    /**
     * Posts a form adding one unit of the item's SKU to the current member's cart.
     */
    private void addToCart(RecommedGoodsItemBean goodsBean) {
        // A loading dialog appears on subscribe and is closed in doFinally, after success or
        // failure. RxLife delivers the result on the main thread and drops it once the fragment's
        // lifecycle ends. Success shows a toast, and a failure toasts the server's error message.
        RxHttp.postForm("/blade-order/ordershopcart/addSkuCodeShopCart")
                .add("num", 1)
                .add("refGoodsId", goodsBean.refGoodsId)
                .add("refMemberId", LatteCache.getUserId())
                .add("skuCode", goodsBean.refSkuCode)
                .asResponse(String.class)
                .doOnSubscribe(disposable -> DialogLoader.showLoading(mContext))
                .doFinally(() -> DialogLoader.stopLoading())
                .as(RxLife.asOnMain(mFragment))
                .subscribe(s -> LatteToast.showSuccessful(mContext, "已成功加入购物车"), (OnError) (ErrorInfo info) -> LatteToast.showError(mContext, info.errorMsg));
    }
}
