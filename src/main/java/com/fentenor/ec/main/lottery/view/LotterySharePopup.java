/*
 * Share sheet that shows a QR code for the share page above a grid of share targets. Tapping a
 * social target builds a web link card and hands it to the share SDK; the popup closes once
 * sharing starts. The save-image entry first asks for storage permission, then draws the content
 * frame, QR code included, into a bitmap and stores it in the gallery.
 */
package com.fentenor.ec.main.lottery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.utils.QRUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.constant.LotteryH5Url;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * 幸运抽免单分享弹框
 */
public class LotterySharePopup extends BasePopupWindow {

    private ImageView mIvQrcode;
    private FrameLayout mFlContent;
    private RecyclerView mRecyclerView;
    private ImageView mIvCancel;

    public LotterySharePopup(Context context) {

        super(context);

        initView();
        initData();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.popup_lottery_share);
    }

    private void initView() {
        mIvQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mIvCancel = (ImageView) findViewById(R.id.iv_cancel);

        // Five columns, so the five entries below fill a single row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        List<SharePlatformBean> platformList = new ArrayList<>();
        platformList.add(new SharePlatformBean(R.mipmap.icon_wx_pyq, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
        platformList.add(new SharePlatformBean(R.mipmap.icon_wx, "微信", SHARE_MEDIA.WEIXIN));
        platformList.add(new SharePlatformBean(R.mipmap.icon_wb, "微博", SHARE_MEDIA.SINA));
        platformList.add(new SharePlatformBean(R.mipmap.icon_qq_space, "QQ空间", SHARE_MEDIA.QZONE));
        // SHARE_MEDIA.MORE serves here only as the marker for the save-image entry, not as a share
        // target.
        platformList.add(new SharePlatformBean(R.mipmap.icon_download, "保存图片", SHARE_MEDIA.MORE));

        BaseQuickAdapter<SharePlatformBean, BaseViewHolder> adapter = new BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(R.layout.popup_lottery_share_item, platformList) {
            @Override
            protected void convert(BaseViewHolder helper, SharePlatformBean item) {
                ImageView ivImage = helper.getView(R.id.iv_image);
                // item.platform holds the icon resource id given to the constructor.
                LatteImageLoader.loadImage(item.platform, ivImage);
                TextView tvName = helper.getView(R.id.tv_name);
                tvName.setText(item.platformName);
                ivImage.setOnClickListener(v -> {
                    // Targets are matched by their getName value.
                    if (SHARE_MEDIA.MORE.getName().equals(item.shareMedia.getName())) {
                        saveBitmap();
                    } else {
                        if (SHARE_MEDIA.SINA.getName().equals(item.shareMedia.getName())) {
                            //检测是否安装新浪微博客户端
                            boolean isSinaWeiboInstall = UMShareAPI.get(getContext()).isInstall(getContext(), SHARE_MEDIA.SINA);
                            if (!isSinaWeiboInstall) {
                                //没安装新浪微博
                                LatteToast.showWarn(getContext(), "您未安装新浪微博客户端或者版本太旧，无法进行分享。");
                                dismiss();
                                return;
                            }
                        }

                        share(item.shareMedia);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(adapter);
        mIvCancel.setOnClickListener(v -> dismiss());
    }

    private void initData() {
        // Encodes the share URL as a QR image 84 mm square, converted to pixels for the screen,
        // and shows it.
        Bitmap bitmapQrCode = QRUtils.getInstance().createQRCode(LotteryH5Url.LOTTERY_SHARE,
                AutoSizeUtils.mm2px(getContext(), 84.0f),
                AutoSizeUtils.mm2px(getContext(), 84.0f));
        LatteImageLoader.loadImage(bitmapQrCode, mIvQrcode);
    }

    private void saveBitmap() {
        // Saving only starts after the permission is granted. The isAll flag is not checked.
        XXPermissions.with(getContext())
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {

                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        onSaveGoodsPicture();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getContext());
                        } else {
                            LatteToast.showCenterLong("获取权限失败");
                        }
                    }
                });
    }

    public void onSaveGoodsPicture() {
        // The toast style depends on RomUtils.isOppo(). The popup closes only after a successful
        // save, and stays open on failure.
        Bitmap bitmapShareImage = getShareImage();
        if (bitmapShareImage != null) {
            if (ImageSaveToGalleryUtil.saveBitmap(getContext(), bitmapShareImage)) {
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

    private Bitmap getShareImage() {
        // mFlContent must already be laid out with a non-zero size, since Bitmap.createBitmap
        // rejects zero dimensions. Drawing the frame captures exactly what is shown, QR code
        // included.
        Bitmap bitmap = Bitmap.createBitmap(mFlContent.getWidth(), mFlContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mFlContent.draw(canvas);
        return bitmap;
    }

    private void share(SHARE_MEDIA shareMedia) {
        // Shares the link card built by getUMWeb to the chosen platform.
        ShareAction shareAction = new ShareAction(getContext()).setPlatform(shareMedia);
        shareAction.withMedia(getUMWeb());
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                // The popup closes as soon as the share starts, before any result arrives.
                dismiss();
                LogUtils.dTag("latte", share_media.getName());
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Toasts only while a context is still available.
                if (getContext() != null) {
                    LatteToast.showError(getContext(), "无法分享,请检查是否已安装该应用！");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (getContext() != null) {
                    LatteToast.showWarn(getContext(), "分享已取消");
                }
            }
        }).share();
    }

    private UMWeb getUMWeb() {
        // The link uses the same URL as the QR code, with a fixed title, description and an app
        // resource thumbnail.
        UMWeb web = new UMWeb(LotteryH5Url.LOTTERY_SHARE);

        UMImage umImage = new UMImage(getContext(), R.mipmap.avatar);

        web.setTitle("幸运抽免单");
        web.setThumb(umImage);
        web.setDescription("挑选免单商品赢取幸运礼包");
        return web;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Uses a 250 ms linear scale animation for both show and dismiss.
        Animation set = getDefaultScaleAnimation(true);
        set.setDuration(250);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation set = getDefaultScaleAnimation(false);
        set.setDuration(250);
        set.setInterpolator(new LinearInterpolator());
        return set;
    }
}
