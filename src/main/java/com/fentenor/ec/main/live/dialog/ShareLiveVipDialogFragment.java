/*
 * Shows a dialog holding a share card and a row of share targets. The card has the user's avatar,
 * a nickname line, a fixed grid of benefit items and a QR code for the share URL. The URL arrives
 * through the fragment arguments set by newInstance, and onViewCreated reads it before the views
 * are bound and filled. Tapping a target either saves the rendered card to the gallery after a
 * storage permission request, or shares a web link through the share SDK. QR generation, sharing
 * and saving each run as an Observable that switches between io and main threads and is bound to
 * the fragment lifecycle, and each reports its result as a toast.
 */
package com.fentenor.ec.main.live.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import cn.bertsir.zbar.utils.QRUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.fentenor.app.live.adapter.LiveShareAdapter;
import com.fentenor.app.live.bean.item.ItemLiveShare;
import com.fentenor.app.live.dialog.BaseDialogFragment;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.live.bean.ItemLiveVip;
import com.ruffian.library.widget.RLinearLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ShareLiveVipDialogFragment extends BaseDialogFragment {

    /**
     * Argument key under which newInstance stores the share URL and onViewCreated reads it back.
     */
    private static final String URL_KEY = "urlKey";
    private AppCompatImageView mIvCancel;
    private SimpleDraweeView mIvHead;
    private TextView mTvName;
    private TextView mTvDesc;
    private SimpleDraweeView mIvQrcode;
    private RLinearLayout mLlContent;
    private RecyclerView mShareList;
    private RecyclerView mShareItemList;
    private LiveShareAdapter mLiveShareAdapter;
    /**
     * Read from the arguments in onViewCreated, then used as both the QR content and the link of
     * the shared web page.
     */
    private String shareUrl;

    /**
     * The URL goes in the arguments Bundle, which Android restores when it re-creates the
     * fragment, so the fragment keeps its URL after recreation.
     */
    public static ShareLiveVipDialogFragment newInstance(String url) {
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        ShareLiveVipDialogFragment fragment = new ShareLiveVipDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_share_live_vip, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the instance to come from newInstance, because getArguments() must be non-null
        // here. This must run before initData, which reads shareUrl.
        shareUrl = getArguments().getString(URL_KEY);
        // bindView must come before initData, because initData writes into the views it finds.
        bindView(view);
        initData();
    }

    private void initData() {
        LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), mIvHead);
        mTvName.setText(LatteCache.getNickName() + "向你推荐");

        // The benefit grid uses an inline adapter that binds the icon and both texts of each
        // ItemLiveVip row.
        mShareItemList.setAdapter(new BaseQuickAdapter<ItemLiveVip, BaseViewHolder>(R.layout.item_share_live_vip, ItemLiveVip.buildVipItemList()) {
            @Override
            protected void convert(BaseViewHolder helper, ItemLiveVip item) {
                helper.setImageResource(R.id.icon_img, item.resIcon);
                helper.setText(R.id.text1, item.text1);
                helper.setText(R.id.text2, item.text2);
            }
        });

        // The adapter is kept in a field so shareClick can attach its listener and look up items
        // by position, so it must be assigned before shareClick runs.
        mShareList.setAdapter(mLiveShareAdapter = new LiveShareAdapter());
        // Starts QR generation in the background; the image view is filled later, when the bitmap
        // arrives on the main thread.
        initCode(shareUrl);
        shareClick();
    }

    private void shareClick() {
        mLiveShareAdapter.setOnItemClickListener((adapter, view, i) -> {
            ItemLiveShare item = mLiveShareAdapter.getItem(i);
            // Returns silently when the adapter has no item at the clicked position.
            if (item == null) {
                return;
            }
            // The "more" entry saves the share card to the gallery instead of sharing
            if (SHARE_MEDIA.MORE == item.shareMedia) {
                saveLocal();
            } else {
                // For real platforms, the target app must be installed first; otherwise only a
                // "not installed" toast is shown and nothing is shared.
                if (!UMShareAPI.get(requireContext()).isInstall(requireActivity(), item.shareMedia)) {
                    LatteToast.showCenterLong("未安装");
                } else {
                    share(item.shareMedia);
                }
            }
        });
    }

    private void share(SHARE_MEDIA shareMedia) {
        // Wraps the callback-based share call in an Observable. Result, error and cancel each emit
        // one message and complete, so each attempt ends in a single toast, while onStart only
        // logs.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            ShareAction shareAction = new ShareAction(requireActivity())
                    .setPlatform(shareMedia);
            shareAction.withMedia(getUMWeb());
            shareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    LogUtils.dTag("latte", share_media.getName());
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    emitter.onNext("分享成功");
                    emitter.onComplete();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    LogUtils.dTag("latte", share_media.getName(), throwable.getMessage());
                    emitter.onNext("无法分享,请检查是否已安装该应用！");
                    emitter.onComplete();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    emitter.onNext("取消分享");
                    emitter.onComplete();
                }
            }).share();

        }).compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .subscribe(new LiveSubscriber<String>() {
                    @Override
                    public void onNext(String msg) {
                        LatteToast.showCenterLong(msg);
                    }
                });
    }

    /**
     * Builds a fresh web payload for each share: shareUrl as the link, the bundled avatar resource
     * as the thumbnail, and a fixed title and description.
     */
    private UMWeb getUMWeb() {
        UMWeb umWeb = new UMWeb(shareUrl);
        UMImage thumb = new UMImage(getContext(), (R.mipmap.avatar));
        umWeb.setTitle("交个朋友,送你乐享直播创业礼包!");
        umWeb.setThumb(thumb);
        umWeb.setDescription("7大权益，一键分享就赚钱！");
        return umWeb;
    }

    /**
     * Asks for storage write permission before saving. On grant it calls saveLocalView; on
     * permanent denial (never is true) it opens the permission settings screen, and otherwise it
     * only shows a toast.
     */
    private void saveLocal() {
        XXPermissions.with(requireActivity())
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        saveLocalView();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if (never) {
                            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(requireActivity());
                        } else {
                            LatteToast.showCenterLong("获取权限失败");
                        }
                    }
                });
    }

    private void saveLocalView() {
        // The loading dialog is shown before the work starts. doFinally stops it whether the
        // stream completes, fails or is disposed by the lifecycle binding.
        DialogLoader.showLoading(requireContext());
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Renders the card and writes it to the gallery; the Boolean result from saveBitmap
            // decides which toast appears.
            Bitmap bitmap = getShareImage();
            emitter.onNext(ImageSaveToGalleryUtil.saveBitmap(requireContext(), bitmap));
            emitter.onComplete();
        }).compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isSave) {
                        // A successful save dismisses the dialog, while a failure leaves it open
                        // for another try. On OPPO ROMs a plain centered toast replaces the styled
                        // success or warning toast.
                        if (isSave) {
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
                });

    }

    // Renders the share card layout into a bitmap
    private Bitmap getShareImage() {
        // The card must already be laid out, because createBitmap throws IllegalArgumentException
        // for a zero width or height. ARGB_8888 takes 4 bytes per pixel, so a 900×1200 card needs
        // about 4.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(mLlContent.getWidth(), mLlContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mLlContent.draw(canvas);
        return bitmap;
    }

    private void initCode(String shareUrl) {
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
            // The QR side is 100dp converted to pixels, for example 300×300 px at density 3.0, and
            // it encodes shareUrl.
            Bitmap bitmap = QRUtils.getInstance()
                    .createQRCode(
                            shareUrl,
                            SizeUtils.dp2px(100),
                            SizeUtils.dp2px(100));
            emitter.onNext(bitmap);
            emitter.onComplete();
        }).compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .subscribe(new LiveSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Runs on the main thread because of io_main, so the view can be updated
                        // directly.
                        LatteImageLoader.loadImage(bitmap, mIvQrcode);
                    }
                });
    }

    private void bindView(View contentView) {
        mIvHead = contentView.findViewById(R.id.iv_head);
        mTvName = contentView.findViewById(R.id.tv_name);
        mTvDesc = contentView.findViewById(R.id.tv_desc);
        mIvQrcode = contentView.findViewById(R.id.iv_qrcode);
        mLlContent = contentView.findViewById(R.id.ll_content);
        mShareList = contentView.findViewById(R.id.recyclerView);
        mShareItemList = contentView.findViewById(R.id.live_vip_list);
        mIvCancel = contentView.findViewById(R.id.iv_cancel);
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws once the
        // host has saved its state.
        mIvCancel.setOnClickListener(view -> dismissAllowingStateLoss());
    }

    @Override
    protected void getDialogSize(int[] size) {
        // size is an out-parameter, with index 0 for width and index 1 for height. The width is
        // 90% of the screen width, truncated (1080 px gives 972), and the height wraps the
        // content.
        size[0] = (int) (ScreenUtils.getScreenWidth() * 0.9f);
        size[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
