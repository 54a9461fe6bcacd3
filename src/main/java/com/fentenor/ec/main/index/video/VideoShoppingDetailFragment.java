/*
 * Plays one shopping video and shows its author, view count, like count and linked goods. On bind
 * it posts a view for the video, then fetches the full record; that response supplies the goods
 * id, the share data and the media path, and it starts playback. The share and goods buttons read
 * that fetched state and either do nothing or show a warning until it arrives. On destroy it
 * copies the counts from the on-screen text into the bean and posts them with the list position so
 * the originating grid cell can redraw.
 */
package com.fentenor.ec.main.index.video;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.share.ShareGoodsActivity;
import com.fentenor.ec.share.bean.ShareBean;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public class VideoShoppingDetailFragment extends LatteFragment {

    /**
     * Bean from the arguments. Only its id is sent to the server, and it is the object that gets
     * changed and posted back on destroy.
     */
    private VideoShoppingBean mVideoShoppingBean;
    /**
     * Adapter position the bean came from, echoed back in the update event.
     */
    private int mPosition;
    /**
     * True when the fragment is hosted by its own activity; this decides whether close finishes
     * the activity or pops the fragment.
     */
    private boolean mIsHasParentAct;
    private RelativeLayout mRlTopLayout;
    private JXGVideoPlayer mJXGVideoPlayer;
    private SimpleDraweeView mIvAvatar;
    private TextView mTvName;
    private ImageView mIvClose;
    private ImageView mIvTd;
    private TextView mTvViewsNum;
    private SimpleDraweeView mIvRecommendGoodsImage;
    private TextView mTvRecommendTitle;
    private TextView mTvRecommendGoodsPrice;
    private RRelativeLayout mRlRecommendGoods;
    private ImageView mIvBottomGoods;
    private ImageView mIvBottomShare;
    private ImageView mIvBottomLike;
    private RTextView mTvBottomLikeNum;
    private FrameLayout mFlLike;
    /**
     * Built from the detail response. It stays null, and share does nothing, until that response
     * succeeds.
     */
    private ShareBean mShareBean;
    /**
     * Goods id from the detail response; 0 means not yet loaded.
     */
    private long mGoodsId;

    /**
     * Packs all three values under the keys that onCreate reads back. The bean is Serializable, so
     * it can travel in this Bundle and in the detail activity's extras.
     */
    public static VideoShoppingDetailFragment newInstance(VideoShoppingBean videoShoppingBean, int position, boolean isHasParentAct) {
        Bundle args = new Bundle();
        args.putSerializable("VideoShoppingBean", videoShoppingBean);
        args.putInt("position", position);
        args.putBoolean("isHasParentAct", isHasParentAct);
        VideoShoppingDetailFragment fragment = new VideoShoppingDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (null != arguments) {
            mVideoShoppingBean = (VideoShoppingBean) arguments.getSerializable("VideoShoppingBean");
            mPosition = arguments.getInt("position");
            // Defaults to false, which means close pops the fragment.
            mIsHasParentAct = arguments.getBoolean("isHasParentAct", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the player's static resume call is printed and swallowed, so this
        // lifecycle callback does not throw.
        try {
            JXGVideoPlayer.goOnPlayOnResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            JXGVideoPlayer.goOnPlayOnPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the video players, then copies the counts back. updateListData reads the labels
        // bound in onBindView, so it relies on that method having run.
        JzvdStd.releaseAllVideos();
        updateListData();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_video_shopping_detail;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View root) {
        mRlTopLayout = $(R.id.rl_top_layout);
        // Pads the top bar by the status bar height so its content starts below the status bar.
        mRlTopLayout.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mJXGVideoPlayer = $(R.id.JXGVideoPlayer);
        mIvAvatar = $(R.id.iv_avatar);
        mTvName = $(R.id.tv_name);
        mIvClose = $(R.id.iv_close);
        mIvTd = $(R.id.iv_td);
        mTvViewsNum = $(R.id.tv_views_num);
        mIvRecommendGoodsImage = $(R.id.iv_recommend_goods_image);
        mTvRecommendTitle = $(R.id.tv_recommend_title);
        mTvRecommendGoodsPrice = $(R.id.tv_recommend_goods_price);
        mRlRecommendGoods = $(R.id.rl_recommend_goods);
        mIvBottomGoods = $(R.id.iv_bottom_goods);
        mIvBottomShare = $(R.id.iv_bottom_share);
        mIvBottomLike = $(R.id.iv_bottom_like);
        mTvBottomLikeNum = $(R.id.tv_bottom_like_num);
        mFlLike = $(R.id.fl_like);
        // The cast throws unless the background is an AnimationDrawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvTd.getBackground();
        animationDrawable.start();
        mIvClose.setOnClickListener(v -> {
            // Finishes the host activity when the screen was launched on its own; otherwise pops
            // back to the list in the same fragment stack.
            if (mIsHasParentAct){
                getCurrentActivity().finish();
            } else {
                pop();
            }
        });
        mIvBottomShare.setOnClickListener(v -> {
            if (mShareBean != null) {
                Bundle args = new Bundle();
                args.putSerializable("ShareBean_", mShareBean);
                openActivity(ShareGoodsActivity.class, args);
            }
        });
        // A like is sent only when isLogin() returns true.
        mIvBottomLike.setOnClickListener(v -> {
            if (isLogin()) {
                like();
            }
        });
        mRlRecommendGoods.setOnClickListener(v -> intoGoodsDetail());
        mIvBottomGoods.setOnClickListener(v -> intoGoodsDetail());
        // addViewsNum is called first, but the displayed view count comes from the detail response
        // fetched in initData.
        addViewsNum();
        initData();
    }

    private void intoGoodsDetail() {
        // mGoodsId stays 0 until the detail response succeeds, so a tap before then, or after a
        // failed fetch, only shows a retry warning.
        if (mGoodsId == 0) {
            LatteToast.showWarn(getContext(), "获取数据失败，请重试");
            return;
        }
        Intent intent = new Intent(getContext(), WebGoodsDetailActivity.class);
        intent.putExtra("GOODS_ID", mGoodsId);
        startActivity(intent);
    }

    /**
     * Reports one view of this video to the server. The screen's view count is not changed here.
     */
    private void addViewsNum() {
        RestClient.builder()
                .url("/blade-goods/api/goodsvideoinfo/view")
                .params("id", mVideoShoppingBean.id)
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (null != baseBean) {
                        baseBean.isSuccess();
                    }
                })
                .build()
                .post();
    }

    /**
     * GETs the full record for the video id. On success, and only while the fragment is still
     * attached, it stores the goods id and builds the share data. It then points the player at the
     * media path, starts it and fills the views.
     */
    private void initData() {
        RestClient.builder()
                .url("/blade-goods/api/goodsvideoinfo/detail")
                .params("id", mVideoShoppingBean.id)
                .success(response -> {
                    LogUtils.json("jxg", response);
                    BaseBean<VideoShoppingBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<VideoShoppingBean>>() {
                    });
                    if (null != baseBean) {
                        if (baseBean.isSuccess() && isAdded()) {
                            mGoodsId = baseBean.data.refGoodsId;
                            // The share link is SHARE_GOODS followed by the id, so id 42 gives
                            // SHARE_GOODS + "42". The market price is passed for both price
                            // arguments.
                            mShareBean = new ShareBean(String.valueOf(mGoodsId), baseBean.data.goodsShortName, H5Url.SHARE_GOODS + mGoodsId, baseBean.data.pic1,
                                    baseBean.data.goodsName, baseBean.data.marketPrice, baseBean.data.marketPrice);
                            // Uses the media path from the fetched record, not from the bean
                            // passed in.
                            mJXGVideoPlayer.setUp(baseBean.data.mediaPath, baseBean.data.title);
                            mJXGVideoPlayer.startVideo();
                            showData(baseBean.data);
                        }
                    }
                })
                .error((response, code, error) -> {
                    // Skips the toast if the fragment was detached before the response arrived.
                    if (isAdded()) {
                        LatteToast.showError(getCurrentActivity(), error);
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        // Uses the application context so the toast does not depend on the
                        // activity.
                        LatteToast.showError(Latte.getApplicationContext(), getString(R.string.toast_failure));
                    }
                })
                .build()
                .get();
    }

    /**
     * Fills the author, the counts and the goods card from the fetched record. like and
     * updateListData later parse both count labels back with Integer.parseInt, so the labels must
     * hold plain digits.
     */
    private void showData(VideoShoppingBean bean) {
        LatteImageLoader.loadImage(bean.headPortrait, mIvAvatar);
        mTvViewsNum.setText("" + bean.viewCount);
        mTvName.setText(bean.account);
        mTvRecommendTitle.setText(bean.goodsShortName);
        mTvRecommendGoodsPrice.setText(PriceUtils.formatPriceWithSign(bean.marketPrice));
        LatteImageLoader.loadImage(bean.pic1, ConvertUtils.dp2px(60f), mIvRecommendGoodsImage);
        mTvBottomLikeNum.setText("" + bean.likesCount);
        //推荐商品从左向右移动动画
        YoYo.with(Techniques.SlideInLeft).duration(2000).playOn(mRlRecommendGoods);
    }

    /**
     * POSTs a like for the video id. On success it raises the displayed count by one locally
     * instead of fetching it again, so "12" becomes "13".
     */
    private void like() {
        RestClient.builder()
                .url("/blade-goods/api/goodsvideoinfo/like")
                .params("id", mVideoShoppingBean.id)
                .success(response -> {
                    LogUtils.json("jxg", response);
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (null != baseBean) {
                        if (baseBean.isSuccess()) {
                            String curLikeNumStr = mTvBottomLikeNum.getText().toString().trim();
                            // An empty label is left unchanged.
                            if (!StringUtils.isEmpty(curLikeNumStr)) {
                                int curLikeNum = Integer.parseInt(curLikeNumStr);
                                mTvBottomLikeNum.setText(String.valueOf(curLikeNum + 1));
                            }
                        }
                    }
                })
                .error((response, code, error) -> {
                    if (isAdded()) {
                        LatteToast.showError(getCurrentActivity(), error);
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        LatteToast.showError(Latte.getApplicationContext(), getString(R.string.toast_failure));
                    }
                })
                .build()
                .post();
    }

    /**
     * Copies the displayed view and like counts into the list bean, so a like label of "13" sets
     * likesCount to 13. It then posts the bean with its original position, and the list fragment
     * redraws that cell on the main thread. An empty label leaves the bean's matching count
     * unchanged.
     */
    private void updateListData() {
        String viewsNum = mTvViewsNum.getText().toString().trim();
        String likesNum = mTvBottomLikeNum.getText().toString().trim();
        if (!StringUtils.isEmpty(viewsNum)) {
            mVideoShoppingBean.viewCount = Integer.parseInt(viewsNum);
        }
        if (!StringUtils.isEmpty(likesNum)) {
            mVideoShoppingBean.likesCount = Integer.parseInt(likesNum);
        }
        EventBusUtil.post(new UpdateVideoShoppingItemEvent(mPosition, mVideoShoppingBean));
    }
}
