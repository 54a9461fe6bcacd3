/*
 * Renders a live-room share card and shows a five-column grid of share targets beneath it. The
 * card holds the user's avatar and nickname, plus the room's cover, title, description and a QR
 * code of its jump_url. The constructor registers the popup with the event bus, binds views in
 * initView and fills them in initData; onDismiss unregisters it. Tapping a share target draws the
 * card into a bitmap, wraps it in a UMImage and hands it to a ShareAction on the fragment's
 * activity. The save target only reports its label through OnClickCallback, while the actual save
 * runs when a SaveShareLiveRoomEvent arrives on the main thread.
 */
package com.fentenor.ec.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.utils.QRUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.share.bean.ShareLiveRoomBean;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.fentenor.ec.share.event.SaveShareLiveRoomEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

public class ShareLiveRoomPop extends BasePopupWindow {
    /**
     * Receives the save entry's label; when null, tapping the save entry does nothing.
     */
    private OnClickCallback mCallback;
    /**
     * Provides the activity for ShareAction and the context for toasts, which is why the share
     * paths check isAdded before using it.
     */
    private LatteFragment mLatteFragment;
    /**
     * May be null, in which case initData leaves the cover, title, description and QR code unset.
     */
    private ShareLiveRoomBean mShareLiveRoomBean;

    private RecyclerView mRecyclerView;
    private LinearLayout mLlView;
    private ImageView mIvCancel;

    private SimpleDraweeView mIvHead;
    private TextView mTvName;
    private TextView mTvDesc;
    private SimpleDraweeView mIvImage;
    private TextView mTvLiveTitle;
    private SimpleDraweeView mIvQrcode;
    /**
     * The only region getShareImage captures, so the platform grid and cancel button never appear
     * in the shared or saved picture.
     */
    private LinearLayout mLlContent;

    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    public ShareLiveRoomPop(Context context, ShareLiveRoomBean shareLiveRoomBean, LatteFragment latteFragment, OnClickCallback callback) {
        super(context);
        EventBusUtil.register(this);
        this.mShareLiveRoomBean = shareLiveRoomBean;
        mLatteFragment = latteFragment;
        mCallback = callback;
        initView();
        initData();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_share_live_room);
    }

    /**
     * Pairs with the register call in the constructor so a dismissed popup no longer reacts to
     * save events.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        EventBusUtil.unregister(this);
    }

    private void initView() {
        mLlView = findViewById(R.id.ll_view);
        mIvHead = findViewById(R.id.iv_head);
        mTvName = findViewById(R.id.tv_name);
        mTvDesc = findViewById(R.id.tv_desc);
        mIvImage = findViewById(R.id.iv_image);
        mTvLiveTitle = findViewById(R.id.tv_live_title);
        mIvQrcode = findViewById(R.id.iv_qrcode);
        mRecyclerView = findViewById(R.id.recyclerView);
        mIvCancel = findViewById(R.id.iv_cancel);
        mLlContent = findViewById(R.id.ll_content);

        //为状态栏留出顶部间距
        mLlView.setPadding(0, LatteCache.getStatusBarHeight() + 20, 0, 0);

        // Five columns so all five platform entries below fit on a single row.
        GridLayoutManager layout = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layout);

        List<SharePlatformBean> socialHasData = new ArrayList<>();
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_wx_pyq, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_wx, "微信", SHARE_MEDIA.WEIXIN));
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_wb, "微博", SHARE_MEDIA.SINA));
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_qq_space, "QQ空间", SHARE_MEDIA.QZONE));
        // MORE serves only as the marker for the save entry; the click handler routes it to the
        // callback instead of sharing it.
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_download, "保存图片", SHARE_MEDIA.MORE));

        BaseQuickAdapter<SharePlatformBean, BaseViewHolder> adapter = new BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(R.layout.adapter_sharetemplate_, socialHasData) {
            @Override
            protected void convert(BaseViewHolder helper, SharePlatformBean item) {
                ImageView imageView = helper.getView(R.id.img);
                LatteImageLoader.loadImage(item.platform, imageView);
                TextView textView = helper.getView(R.id.tv_name);
                textView.setText(item.platformName);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                imageView.setOnClickListener(v -> {
                    // Entries are matched by SHARE_MEDIA name: MORE goes to the callback, SINA
                    // first checks for an installed client, and every other target shares
                    // directly.
                    if (SHARE_MEDIA.MORE.getName().equals(item.shareMedia.getName())) {
                        if (mCallback != null) {
                            mCallback.onClick(item.platformName);
                        }
                    } else if (SHARE_MEDIA.SINA.getName().equals(item.shareMedia.getName())) {
                        // Without the client the popup closes and no share is attempted.
                        if (!UMShareAPI.get(getContext()).isInstall(getContext(), SHARE_MEDIA.SINA)) {
                            LatteToast.showWarn(getContext(), "您未安装新浪微博客户端或者版本太旧，无法进行分享。");
                            dismiss();
                            return;
                        }
                        share(item.shareMedia);
                    } else {
                        share(item.shareMedia);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
        mIvCancel.setOnClickListener(v -> dismiss());
    }

    private void initData() {
        LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), mIvHead);
        mTvName.setText(LatteCache.getNickName() + "向你推荐");
        if (mShareLiveRoomBean != null) {
            // The QR bitmap is built synchronously at 100 dp square, converted to pixels, e.g. 300
            // px on a screen of density 3.0.
            LatteImageLoader.loadImage(QRUtils.getInstance().createQRCode(mShareLiveRoomBean.jump_url, SizeUtils.dp2px(100), SizeUtils.dp2px(100)), mIvQrcode);
            LatteImageLoader.loadImage(mShareLiveRoomBean.cover, mIvImage);
            mTvLiveTitle.setText(mShareLiveRoomBean.title);
            mTvDesc.setText(mShareLiveRoomBean.desc);
        }
    }

    /**
     * 保存生成的图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveShareLiveRoomEvent(SaveShareLiveRoomEvent event) {
        // Success closes the popup, while failure leaves it open so the user can try again;
        // RomUtils.isOppo() picks a plain centered toast over the styled one.
        Bitmap bitmap = getShareImage();
        if (bitmap != null) {
            if (ImageSaveToGalleryUtil.saveBitmap(getContext(), bitmap)) {
                if (RomUtils.isOppo()) {
                    LatteToast.showCenterShort("图片已保存到您的相册");
                } else {
                    LatteToast.showSuccessful(getContext(), "图片已保存到您的相册");
                }
                dismiss();
            } else {
                if (RomUtils.isOppo()) {
                    LatteToast.showCenterShort("保存失败");
                } else {
                    LatteToast.showWarn(getContext(), "保存失败");
                }
            }
        }
    }

    private void share(SHARE_MEDIA share_media) {
        // Returns early when the fragment is detached, since the share needs its activity.
        if (!mLatteFragment.isAdded()) {
            return;
        }
        ShareAction shareAction = new ShareAction(mLatteFragment.getCurrentActivity()).setPlatform(share_media);
        // Each share takes a fresh snapshot of the card as it currently looks.
        UMImage image = getUMImage();
        if (image != null) {
            shareAction.withMedia(image);
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                // The popup closes when the share starts rather than when it ends, so the later
                // callbacks rely on the fragment and recheck isAdded before showing toasts.
                dismiss();
                LogUtils.dTag("latte", shareMedia.getName());
            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                LogUtils.dTag("latte", shareMedia.getName(), throwable.getMessage());
                if (mLatteFragment.isAdded()) {
                    LatteToast.showError(mLatteFragment.getContext(), "无法分享,请检查是否已安装该应用！");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                if (mLatteFragment.isAdded()) {
                    LatteToast.showWarn(mLatteFragment.getContext(), "分享已取消");
                }
            }
        }).share();
    }

    /**
     * 获取要生成图片的展示区域的图片
     */
    private Bitmap getShareImage() {
        // Draws mLlContent at its laid-out size in ARGB_8888, four bytes per pixel, so 1080 by
        // 1600 takes about 6.9 MB; the view must already be laid out, because Bitmap.createBitmap
        // throws for a zero width or height.
        Bitmap bmp = Bitmap.createBitmap(mLlContent.getWidth(), mLlContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        mLlContent.draw(canvas);
        return bmp;
    }

    //获取友盟的分享图片
    private UMImage getUMImage() {
        UMImage umImage = new UMImage(mLatteFragment.getContext(), getShareImage());
        // The same image object also serves as its own thumbnail.
        umImage.setThumb(umImage);
        return umImage;
    }

    /**
     * Implemented by the creator of the popup to handle the save entry, receiving its label
     * string.
     */
    public interface OnClickCallback {
        void onClick(String platform);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Showing and dismissing both use the library's default scale animation over 250 ms at
        // constant speed.
        Animation scaleAnimation = getDefaultScaleAnimation(true);
        scaleAnimation.setDuration(250);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        return scaleAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation scaleAnimation = getDefaultScaleAnimation(false);
        scaleAnimation.setDuration(250);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        return scaleAnimation;
    }
}
