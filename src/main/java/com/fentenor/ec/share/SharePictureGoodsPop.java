/*
 * The constructor registers the popup for events, then initView binds views and click handlers and
 * initData fills the poster from the ShareBean; onDismiss unregisters it. Every share and every
 * save works on a bitmap drawn from mLlContent at that moment, so the result matches what is on
 * screen. Saving can start in three ways. The grid's save entry requests storage permission and
 * then calls onSaveGoodsPicture. The save_img button hands control to the fragment's
 * storagePermissionWithCheck. A SaveGoodsPictureEvent delivered on the main thread calls
 * onSaveGoodsPicture directly.
 */
package com.fentenor.ec.share;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.utils.QRUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.share.bean.ShareBean;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.fentenor.ec.share.event.SaveGoodsPictureEvent;
import com.ruffian.library.widget.RTextView;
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

/**
 * Goods share poster: product image, title, price, an optional struck-through market price, a QR
 * code of the product url and the user's masked phone, above the share targets. The save entry
 * saves the image after a storage permission request; the save button asks the fragment, whose
 * SaveGoodsPictureEvent comes back to onSaveGoodsPictureEvent while the popup is shown.
 */
public class SharePictureGoodsPop extends BasePopupWindow {
    /**
     * Provides the share activity and toast context and is the target of the save_img button; its
     * isAdded state gates sharing.
     */
    private LatteFragment mLatteFragment;
    /**
     * May be null, in which case initData leaves the poster's text, images and QR code unset.
     */
    private ShareBean mShareBean;
    private SimpleDraweeView mIvImage;
    private TextView mTvPrice;
    private ImageView mIvQrCode;
    private TextView mTvTitle;
    /**
     * The poster region that getShareImage draws into the bitmap.
     */
    private LinearLayout mLlContent;
    /**
     * Struck through in initView and hidden by initData when marketPrice is 0.
     */
    private TextView mTvMarketPrice;

    public SharePictureGoodsPop(Context context, ShareBean shareBean, LatteFragment latteFragment) {
        super(context);
        EventBusUtil.register(this);
        mLatteFragment = latteFragment;
        this.mShareBean = shareBean;
        initView();
        initData();
    }

    /**
     * Depends on initView having run, since it writes into the views bound there.
     */
    private void initData() {
        if (mShareBean != null) {
            TextView tvDesc = findViewById(R.id.tv_description);
            tvDesc.setText(mShareBean.description);
            // QR code of the product url at 87 dp square, e.g. 261 px on a screen of density 3.0.
            LatteImageLoader.loadImage(QRUtils.getInstance().createQRCode(mShareBean.url, SizeUtils.dp2px(87), SizeUtils.dp2px(87)), mIvQrCode);
            LatteImageLoader.loadImage(mShareBean.imgUrl, mIvImage);
            // The title is set only when non-empty and is trimmed first, so surrounding spaces do
            // not shift it on the poster.
            if (!StringUtils.isEmpty(mShareBean.title)) {
                mTvTitle.setText(mShareBean.title.trim());
            }
            mTvPrice.setText(PriceUtils.formatPrice(mShareBean.price));
            // A marketPrice of exactly 0 hides the row; any other value, negative included, is
            // shown through formatPriceWithSign, whereas the selling price above uses formatPrice.
            if (mShareBean.marketPrice == 0) {
                mTvMarketPrice.setVisibility(View.GONE);
            } else {
                mTvMarketPrice.setVisibility(View.VISIBLE);
                mTvMarketPrice.setText(PriceUtils.formatPriceWithSign(mShareBean.marketPrice));
            }
        }
    }

    /**
     * 获取要生成图片的展示区域的图片
     */
    private Bitmap getShareImage() {
        // Captures mLlContent at its current laid-out size; Bitmap.createBitmap throws if the
        // width or height is still zero, so this must run after layout.
        Bitmap bmp = Bitmap.createBitmap(mLlContent.getWidth(), mLlContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        mLlContent.draw(canvas);
        return bmp;
    }

    private void initView() {
        mIvImage = findViewById(R.id.iv_image);
        mTvPrice = findViewById(R.id.tv_price);
        mIvQrCode = findViewById(R.id.iv_qr_code);
        mTvTitle = findViewById(R.id.tv_title);
        mLlContent = findViewById(R.id.ll_content);
        mTvMarketPrice = findViewById(R.id.tv_marketPrice);
        // Replaces the paint's flag set with the strike-through flag, so the market price is drawn
        // crossed out.
        mTvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        RTextView mTvRecommendType = findViewById(R.id.tv_recommend_type);
        // LatteCache.isCommonUser() chooses between two two-line badge labels, each with its own
        // background and text colour, set through the RTextView helper.
        if (LatteCache.isCommonUser()) {
            mTvRecommendType.setText("用户" + "\n" + "推荐");
            mTvRecommendType.setTextColor(Color.parseColor("#FFFFFF"));
            mTvRecommendType.getHelper().setBackgroundColorNormal(Color.parseColor("#FF9898"));
        } else {
            mTvRecommendType.getHelper().setBackgroundColorNormal(Color.parseColor("#FBDCA4"));
            mTvRecommendType.setTextColor(Color.parseColor("#7B5A18"));
            mTvRecommendType.setText("店主" + "\n" + "推荐");
        }

        // A phone longer than two characters keeps only its first and last characters around three
        // asterisks, e.g. 12345 becomes 1***5; one or two characters are shown unchanged, and an
        // empty or null value falls back to a fixed label.
        String phone = LatteCache.getPhone();
        if (!StringUtils.isEmpty(phone)) {
            if (phone.length() > 2) {
                char start = phone.charAt(0);
                char end = phone.charAt(phone.length() - 1);
                TextView tvPhone = findViewById(R.id.tv_phone);
                tvPhone.setText(start + "***" + end + "向你推荐");
            } else {
                TextView tvPhone = findViewById(R.id.tv_phone);
                tvPhone.setText(phone + "向你推荐");
            }
        } else {
            TextView tvPhone = findViewById(R.id.tv_phone);
            tvPhone.setText("集需购乐采");
        }

        SimpleDraweeView ivHead = findViewById(R.id.icon_head);
        LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), ivHead);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Five columns so the five entries below fit on one row.
        GridLayoutManager layout = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layout);

        List<SharePlatformBean> socialHasData = new ArrayList<>();
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_wx_pyq, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_wx, "微信", SHARE_MEDIA.WEIXIN));
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_wb, "微博", SHARE_MEDIA.SINA));
        socialHasData.add(new SharePlatformBean(R.mipmap.icon_qq_space, "QQ空间", SHARE_MEDIA.QZONE));
        // MORE marks the save entry, which the click handler routes to saveBitmap instead of
        // sharing.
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
                    // Entries are matched by SHARE_MEDIA name: MORE saves locally, SINA first
                    // checks for an installed client, and every other target shares directly.
                    if (SHARE_MEDIA.MORE.getName().equals(item.shareMedia.getName())) {
                        saveBitmap();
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
        recyclerView.setAdapter(adapter);
        findViewById(R.id.linear_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.img_cancel_).setOnClickListener(v -> dismiss());
        // This entry always shares to WEIXIN_CIRCLE, independent of the grid.
        findViewById(R.id.linear_share).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        // Unlike the grid's save entry, this button leaves both the permission request and the
        // follow-up to the fragment.
        findViewById(R.id.save_img).setOnClickListener(v -> mLatteFragment.storagePermissionWithCheck());
    }

    /**
     * Requests WRITE_EXTERNAL_STORAGE and saves the poster once it is granted; after a permanent
     * denial it opens the permission page, otherwise it only shows a toast.
     */
    private void saveBitmap() {
        XXPermissions.with(getContext())
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        onSaveGoodsPicture();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if (never) {
                            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getContext());
                        } else {
                            LatteToast.showCenterLong("获取权限失败");
                        }
                    }
                });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSaveGoodsPictureEvent(SaveGoodsPictureEvent event) {
        onSaveGoodsPicture();
    }

    /**
     * Public so that code outside the popup can trigger a save; success closes the popup, while
     * failure leaves it open, and RomUtils.isOppo() picks a plain centered toast over the styled
     * one.
     */
    public void onSaveGoodsPicture() {
        Bitmap bitmap = getShareImage();
        if (bitmap != null) {
            if (ImageSaveToGalleryUtil.saveBitmap(getContext(), bitmap)) {
                if (RomUtils.isOppo()) {
                    LatteToast.showCenterShort("已保存到您的相册");
                } else {
                    LatteToast.showSuccessful(getContext(), "已保存到您的相册");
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

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_share_picture_goods);
    }

    //分享图片到指定平台
    private void share(SHARE_MEDIA share_media) {
        // Returns early while the fragment is detached, since ShareAction needs its activity.
        if (!mLatteFragment.isAdded()) {
            return;
        }
        ShareAction shareAction = new ShareAction(mLatteFragment.getCurrentActivity()).setPlatform(share_media);
        // Each share takes a fresh snapshot of the poster.
        UMImage image = getUMImage();
        if (image != null) {
            shareAction.withMedia(image);
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                // The popup closes as soon as the share starts, so error and cancel toasts recheck
                // that the fragment is still added.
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


    //获取友盟的分享图片
    private UMImage getUMImage() {
        // The same image object also serves as its own thumbnail.
        UMImage umImage = new UMImage(mLatteFragment.getContext(), getShareImage());
        umImage.setThumb(umImage);
        return umImage;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Show runs for 450 ms and overshoots its target with a tension of 1.5 before settling.
        Animation scaleAnimation = getDefaultScaleAnimation(true);
        scaleAnimation.setDuration(450);
        scaleAnimation.setInterpolator(new OvershootInterpolator(1.5f));
        return scaleAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation scaleAnimation = getDefaultScaleAnimation(false);
        // A tension of -5.5 makes the interpolator first move backwards past its start, e.g. at
        // 20% of the time it yields about -0.22, before reaching 1 at the end.
        scaleAnimation.setInterpolator(new OvershootInterpolator(-5.5f));
        scaleAnimation.setDuration(450);
        return scaleAnimation;
    }
}
