/*
 * Binds search-result goods to cards in a two-column grid. Each card gets padding mirrored by
 * column, a cover of half the screen width less 30dp (an image, or on API 26+ a video player when
 * the item has a video), an after-sale tag, a cross-border flag and the first SKU's market price.
 * Taps on the card or its shade open the web goods detail and record a click. The cart button
 * opens the detail when there are several SKUs, or adds the only SKU to the cart. The player bound
 * at position 0 is kept so that playFirstVideo can start it.
 */
package com.fentenor.ec.main.index.search;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.util.AfterSaleTextUtil;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.sort.ItemVideoPlayer;
import com.fentenor.ec.main.index.bean.SearchBean;
import com.fentenor.ec.statistics.StatisticsUtils;
import com.ruffian.library.widget.RTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Description: <搜索结果商品列表><br>
 * The search page's two-column goods grid, the same card as the category goods list
 * (SortGoodsAdapter) over the search engine's goods items.
 */
public class CommonGoodsAdapter extends BaseQuickAdapter<SearchBean.GoodsItemListBean, BaseViewHolder> {
    /**
     * Used to start the detail activity and to check login before adding to the cart.
     */
    private LatteFragment mFragment;
    /**
     * Spaces are in dp: the outer side of each card gets mLeftSpace and the inner side
     * mRightSpace, so with the defaults the gap between columns is 5 + 5 = 10dp.
     */
    private float mLeftSpace = 10;
    private float mRightSpace = 5;
    private float mTopSpace = 10;
    private float mBottomSpace = 0;


    public CommonGoodsAdapter(int layoutResId, @Nullable List<SearchBean.GoodsItemListBean> data, LatteFragment fragment) {
        super(layoutResId, data);
        this.mFragment = fragment;
    }

    /**
     * The values are read in convert, so holders already bound keep their old padding until they
     * are bound again.
     */
    public void setPaddingSpace(float leftSpace, float topSpace, float rightSpace, float bottomSpace) {
        mLeftSpace = leftSpace;
        mTopSpace = topSpace;
        mRightSpace = rightSpace;
        mBottomSpace = bottomSpace;
    }

    /**
     * The first layout position convert sees is taken as the left column, which keeps the columns
     * right when the list has rows before the goods.
     */
    private boolean isFlagFirst;

    private int mFirstPosition;
    @Override
    protected void convert(BaseViewHolder helper, SearchBean.GoodsItemListBean item) {
        if (!isFlagFirst){
            mFirstPosition = helper.getLayoutPosition();
            isFlagFirst = true;
        }
        // Odd offsets are the right column and get the spaces mirrored; for example, with
        // mFirstPosition 1, position 4 gives (4-1)%2 = 1, so left 5dp and right 10dp.
        if ((helper.getLayoutPosition()-mFirstPosition)%2==1){
            helper.itemView.setPadding(ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mTopSpace), ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mBottomSpace));
        }else {
            helper.itemView.setPadding(ConvertUtils.dp2px(mLeftSpace), ConvertUtils.dp2px(mTopSpace), ConvertUtils.dp2px(mRightSpace), ConvertUtils.dp2px(mBottomSpace));
        }
        SimpleDraweeView goodsPic = helper.getView(R.id.iv_image);//封面图片
        ImageView ivShade = helper.getView(R.id.iv_shade);//蒙层
        helper.setText(R.id.tv_title, item.goodsShortName);//商品短名字
        // getPrice gives the first SKU's marketPrice, or 0 when the item has no SKUs.
        helper.setText(R.id.tv_price, PriceUtils.formatPrice(getPrice(item)));//商品市场价

        RTextView mTvPolicy = helper.getView(R.id.tv_policy);//维权标签
        String content = AfterSaleTextUtil.getText(mContext,item.afterSaleService);
        if (!StringUtils.isEmpty(content)){
            mTvPolicy.setText(content);
            mTvPolicy.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the tag's room, so cards with and without a tag
            // line up.
            mTvPolicy.setVisibility(View.INVISIBLE);
        }
        // Only goodsType 1 hides the cross-border flag; any other value shows it.
        if (item.goodsType == 1) {
            helper.setVisible(R.id.tv_cross_border_goods_flag, false);
        } else {
            helper.setVisible(R.id.tv_cross_border_goods_flag, true);
        }

        ViewGroup.LayoutParams layoutParams = goodsPic.getLayoutParams();
        // On a 1080px-wide screen at density 3 the height is (1080 - 90) / 2 = 495px, about the
        // width of one column, so the cover is close to square.
        layoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px( 30))/2;//（屏宽-左右padding的长度）/2
        goodsPic.setLayoutParams(layoutParams);
        // Prefers defaultImage and falls back to thumb when defaultImage is null or empty.
        LatteImageLoader.loadImage(!StringUtils.isEmpty(item.defaultImage) ? item.defaultImage : item.thumb, layoutParams.height, goodsPic);

        // Below API 26 the player is not touched, so only the image shows.
        if (DeviceUtils.getSDKVersionCode() >= Build.VERSION_CODES.O) {
            ItemVideoPlayer itemVideoPlayer = helper.getView(R.id.itemVideoPlayer);
            ViewGroup.LayoutParams params =  itemVideoPlayer.getLayoutParams();
            params.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px( 30))/2;//（屏宽-左右padding的长度）/2
            itemVideoPlayer.setLayoutParams(params);
            LatteImageLoader.loadImage(!StringUtils.isEmpty(item.defaultImage) ? item.defaultImage : item.thumb, params.height, itemVideoPlayer.thumbImageView,
                    RequestOptions.bitmapTransform(new RoundedCornersTransformation(ConvertUtils.dp2px(10),0, RoundedCornersTransformation.CornerType.TOP)));

            // setUp runs even with an empty video; the visibility switch below then shows the
            // image instead of the player.
            itemVideoPlayer.setUp(item.video,"");
            if (StringUtils.isEmpty(item.video)){
                goodsPic.setVisibility(View.VISIBLE);
                itemVideoPlayer.setVisibility(View.GONE);
            }else {
                goodsPic.setVisibility(View.GONE);
                itemVideoPlayer.setVisibility(View.VISIBLE);
            }
            // Binding position 0 resets the kept player, so a first item without a video leaves
            // nothing for playFirstVideo to start.
            if (helper.getLayoutPosition()==0){
                mFirstVideoPlayer = null;
                if (!StringUtils.isEmpty(item.video)){
                    mFirstVideoPlayer = itemVideoPlayer;
                }
            }
        }


        ViewGroup.LayoutParams ivShadeLayoutParams = ivShade.getLayoutParams();
        ivShadeLayoutParams.height = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px( 30))/2;//（屏宽-左右padding的长度）/2
        ivShade.setLayoutParams(ivShadeLayoutParams);
        ivShade.setOnClickListener(v -> intoDetail(item));
        helper.itemView.setOnClickListener(v -> intoDetail(item));
        helper.getView(R.id.iv_add_to_cart).setOnClickListener(v->clickCartEvent(item));
    }

    /**
     *  进入商品详情
     * @param item  实体类
     */
    private void intoDetail(SearchBean.GoodsItemListBean item) {
        // The detail page gets the goods id as GOODS_ID; the click is logged with the home-page
        // entry type.
        Intent intent = new Intent(mFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
        intent.putExtra("GOODS_ID", item.id);
        mFragment.startActivity(intent);
        StatisticsUtils.goodsClick(item.id, StatisticsUtils.GoodsEntryType.HOME_PAGE.getEntryType());
    }


    private double getPrice(SearchBean.GoodsItemListBean bean){
        List<SearchBean.SkuListBean> listGoodsSkuDetailVO = bean.skuList;
        // A null or empty SKU list gives 0, which formatPrice then shows.
        if (listGoodsSkuDetailVO != null && listGoodsSkuDetailVO.size()!=0){
            return listGoodsSkuDetailVO.get(0).marketPrice;
        }else {
            return 0;
        }
    }

    private ItemVideoPlayer mFirstVideoPlayer;
    /**
     * The Wi-Fi check and the null check run when the delayed task fires, one second after the
     * call, and not at the moment of the call.
     */
    public void playFirstVideo() {
        if (DeviceUtils.getSDKVersionCode() >= Build.VERSION_CODES.O) {
            Latte.getHandler().postDelayed(() -> {
                if (mFirstVideoPlayer!=null && NetworkUtils.isWifiConnected()){
                    mFirstVideoPlayer.startVideo();
                }
            }, 1000);
        }
    }

    /**
     * 加入购物车
     */
    private void clickCartEvent(SearchBean.GoodsItemListBean item) {
        List<SearchBean.SkuListBean> listGoodsSkuDetailVO = item.skuList;
        // Goods without SKUs do nothing; several SKUs send the user to the detail page to choose
        // one; a single SKU is added directly.
        if (listGoodsSkuDetailVO == null || listGoodsSkuDetailVO.size()==0) return;
        if (listGoodsSkuDetailVO.size()>1){
            intoDetail(item);
        }else {
            // Without login nothing is posted from here.
            if (mFragment.isLogin()){
                addToCart(listGoodsSkuDetailVO.get(0));
            }
        }
    }

    private void addToCart(SearchBean.SkuListBean skuVO) {
        // Posts one unit of the SKU for the cached user id, with a loading dialog tied to the
        // adapter's context.
        RestClient.builder()
                .url("/blade-order/ordershopcart/addSkuCodeShopCart")
                .params("num", 1)
                .params("refGoodsId", skuVO.refGoodsId)
                .params("refMemberId", LatteCache.getUserId())
                .params("skuCode", skuVO.skuCode)
                .loader(mContext)
                .success(json -> {
                    LogUtils.eTag("addToCart", json);
                    BaseBean<String> baseBean = JSON.parseObject(json, new TypeReference<BaseBean<String>>() {
                    });
                    // A success toast is shown only when the envelope parses and reports success;
                    // a failure reported in the body shows nothing, while HTTP errors are shown by
                    // the error callback.
                    if (baseBean != null && baseBean.isSuccess() && mContext != null) {
                        LatteToast.showSuccessful(mContext, "已成功加入购物车");
                    }
                })
                .error((code, status, message) -> {
                    if (mContext != null) {
                        LatteToast.showError(mContext, message);
                    }
                })
                .build()
                .post();
    }
}
