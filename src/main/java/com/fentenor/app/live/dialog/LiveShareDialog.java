/*
 * Shows a share card for a live room built from the RepLiveShare passed in the arguments: host
 * avatar, nickname, cover, title and a QR code generated from wxCode, above a list of share
 * targets. Tapping a target either sends a web link through the share SDK or, for
 * SHARE_MEDIA.MORE, asks for storage permission and saves a bitmap snapshot of the card to the
 * gallery. QR generation, sharing and saving each run as a one-value Observable composed with
 * RxUtils.io_main() and bound to the fragment lifecycle. The listener given to setListener is told
 * only when a share reports success.
 */
package com.fentenor.app.live.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.fentenor.app.live.R;
import com.fentenor.app.live.adapter.LiveShareAdapter;
import com.fentenor.app.live.bean.item.ItemLiveShare;
import com.fentenor.app.live.bean.rep.RepLiveShare;
import com.fentenor.app.live.listener.TXYLiveRoomListener;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class LiveShareDialog extends BaseDialogFragment {

    /**
     * Bundle key under which newInstance stores the share info and onViewCreated reads it back.
     */
    private static final String SHARE_INFO_KEY = "SHARE_INFO_KEY";
    private SimpleDraweeView mIvHead;
    private TextView mTvName;
    private TextView mTvDesc;
    private SimpleDraweeView mIvImage;
    private LinearLayout mLlContent;
    private TextView mTvLiveTitle;
    private SimpleDraweeView mIvQrcode;
    private RecyclerView mShareList;
    private LiveShareAdapter mLiveShareAdapter;
    /**
     * Set from the arguments in onViewCreated; initData, initCode and getUMWeb all read it, so it
     * must be assigned before any of them runs.
     */
    private RepLiveShare mShareInfo;
    private AppCompatImageView mIvCancel;

    /**
     * Optional; when null, a successful share only shows the toast.
     */
    private TXYLiveRoomListener.LiveShareDialogFragmentListener listener;

    /**
     * The share info travels in the arguments bundle, so the framework can restore it when it
     * recreates the fragment; RepLiveShare therefore has to be Serializable.
     */
    public static LiveShareDialog newInstance(RepLiveShare shareInfo) {
        Bundle args = new Bundle();
        args.putSerializable(SHARE_INFO_KEY, shareInfo);
        LiveShareDialog fragment = new LiveShareDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_dialog_share_room, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() is dereferenced without a check, so the dialog has to be created through
        // newInstance.
        mShareInfo = (RepLiveShare) getArguments().getSerializable(SHARE_INFO_KEY);
        mIvHead = view.findViewById(R.id.iv_head);
        mTvName = view.findViewById(R.id.tv_name);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mIvImage = view.findViewById(R.id.iv_image);
        mLlContent = view.findViewById(R.id.ll_content);
        mTvLiveTitle = view.findViewById(R.id.tv_live_title);
        mIvQrcode = view.findViewById(R.id.iv_qrcode);
        mShareList = view.findViewById(R.id.recyclerView);
        mIvCancel = view.findViewById(R.id.iv_cancel);
        mLiveShareAdapter = new LiveShareAdapter();
        mShareList.setAdapter(mLiveShareAdapter);
        mIvCancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        // initData runs only after every findViewById above, because it writes into these views
        // and starts QR generation for mIvQrcode.
        initData();
        shareClick();
    }

    private void shareClick() {
        mLiveShareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap whose position yields no item is ignored.
                ItemLiveShare itemLiveShare = (ItemLiveShare) mLiveShareAdapter.getItem(position);
                if (itemLiveShare == null) {
                    return;
                }
                // The MORE entry is used as "save card to gallery": it skips both the install
                // check and the share SDK.
                if (SHARE_MEDIA.MORE == itemLiveShare.shareMedia) {
                    saveLocal();
                    return;
                }
                // For every other platform the app must be installed; otherwise only a toast is
                // shown and nothing is shared.
                boolean installApp = UMShareAPI.get(requireContext()).isInstall(requireActivity(), itemLiveShare.shareMedia);
                if (!installApp) {
                    LatteToast.showCenterLong("未安装");
                } else {
                    share(itemLiveShare.shareMedia);
                }
            }
        });
    }

    private void share(SHARE_MEDIA share_media) {
        // Wraps the callback-based ShareAction in an Observable that emits exactly one message
        // string, from whichever of onResult, onError or onCancel fires, and then completes;
        // onStart only logs.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            ShareAction action = new ShareAction(requireActivity()).setPlatform(share_media);
            action.withMedia(getUMWeb());
            action.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    LogUtils.dTag("latte", share_media.getName());
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // This literal is compared in onNext below; changing one without the other
                    // stops the listener from being notified.
                    emitter.onNext("分享成功");
                    emitter.onComplete();
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable th) {
                    LogUtils.dTag("latte", share_media.getName(), th.getMessage());
                    emitter.onNext("无法分享,请检查是否已安装该应用！");
                    emitter.onComplete();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    emitter.onNext("取消分享");
                    emitter.onComplete();
                }
            }).share();

        }).compose(RxUtils.io_main()).compose(RxUtils.bindUntilFragmentEvent(lifecycle())).subscribe(new LiveSubscriber<String>() {
            @Override
            public void onNext(String msg) {
                // Only the success message calls listener.onShareLive(); error and cancel messages
                // are just shown as toasts.
                if (TextUtils.equals(msg, "分享成功")) {
                    if (listener != null) {
                        listener.onShareLive();
                    }
                }
                LatteToast.showCenterLong(msg);
            }
        });
    }

    /**
     * Builds the shared link: wxCode is the URL (the same string initCode encodes into the QR
     * image), the title is fixed text, the thumbnail is the bundled live_avatar mipmap and the
     * description is the room title.
     */
    private UMWeb getUMWeb() {
        UMWeb web = new UMWeb(mShareInfo.wxCode);
        UMImage image = new UMImage(getContext(), R.mipmap.live_avatar);
        web.setTitle("快来看直播");
        web.setThumb(image);
        web.setDescription(mShareInfo.title);

        return web;
    }

    /**
     * Renders mLlContent as currently laid out into a new ARGB_8888 bitmap, so the saved image
     * matches what the card shows; at 4 bytes per pixel an 800 x 1200 card takes 3,840,000 bytes.
     * The card must have been laid out, since Bitmap.createBitmap throws IllegalArgumentException
     * for a zero width or height.
     */
    private Bitmap getShareImage() {
        Bitmap bitmap = Bitmap.createBitmap(mLlContent.getWidth(),
                mLlContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mLlContent.draw(canvas);
        return bitmap;
    }

    /**
     * 保存本地
     */
    private void saveLocal() {
        // The snapshot is saved only from hasPermission; the denial branch below only informs the
        // user.
        XXPermissions.with(requireActivity())
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        saveLocalView();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // When quick is true the user gets a toast and XXPermissions opens its
                        // permission settings page; otherwise only a failure toast appears.
                        if (quick) {
                            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(requireActivity());
                        } else {
                            LatteToast.showCenterLong("获取权限失败");
                        }
                    }
                });
    }

    private void saveLocalView() {
        // The loading dialog is opened before the stream starts; doFinally closes it whether the
        // save completes, fails or the stream is disposed by the lifecycle binding.
        DialogLoader.showLoading(requireContext());
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Bitmap shareImage = getShareImage();
            // The gallery save result becomes the single Boolean that onNext receives.
            boolean saveBitmap = ImageSaveToGalleryUtil.saveBitmap(requireContext(), shareImage);
            emitter.onNext(saveBitmap);
            emitter.onComplete();
        }).compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean isSave) {
                        // On success the dialog is dismissed; on failure it stays open so the user
                        // can try again. On OPPO ROMs plain centered toasts are used instead of
                        // the styled success and warning toasts.
                        if (isSave) {
                            if (RomUtils.isOppo()){
                                LatteToast.showCenterShort("图片已保存到您的相册");
                            }else{
                                LatteToast.showSuccessful(getContext(), "图片已保存到您的相册");
                            }

                            dismiss();
                        } else {
                            if (RomUtils.isOppo()){
                                LatteToast.showCenterShort("保存失败");
                            }else{
                                LatteToast.showWarn(getContext(), "保存失败");
                            }
                        }
                    }
                });
    }


    /**
     * Fills the card from mShareInfo; the description line is fixed text rather than a value from
     * the share info.
     */
    private void initData() {
        LatteImageLoader.loadImage(mShareInfo.faceUrl, mIvHead);
        mTvName.setText(mShareInfo.nick);
        mTvDesc.setText("我正在星河商城看直播，邀请你来看！");
        LatteImageLoader.loadImage(mShareInfo.cover, mIvImage);
        mTvLiveTitle.setText(mShareInfo.title);
        initCode(mShareInfo.wxCode);
    }

    /**
     * Generates a square QR bitmap of 100 dp per side from url (about 300 px on a 3.0-density
     * screen) inside an Observable and loads it into mIvQrcode when it is emitted.
     */
    private void initCode(String url) {
        Observable.create((ObservableOnSubscribe<Bitmap>) emitter -> {
                    Bitmap bitmap = QRUtils.getInstance().
                            createQRCode(url, SizeUtils.dp2px(100), SizeUtils.dp2px(100));
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
        ).compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .subscribe(new LiveSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        LatteImageLoader.loadImage(bitmap, mIvQrcode);
                    }
                });
    }

    /**
     * Writes the width into size[0] and the height into size[1]: 80% of the screen width, e.g.
     * 1080 px gives 864, with the height wrapping the content.
     */
    @Override
    protected void getDialogSize(int[] size) {
        //自己计算合理的宽高
        size[0] = (int) (ScreenUtils.getScreenWidth() * .8f);
        size[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    /**
     * The listener is kept only in this field, not in the arguments, so a fragment recreated by
     * the framework starts with none.
     */
    public void setListener(TXYLiveRoomListener.LiveShareDialogFragmentListener listener) {
        this.listener = listener;
    }
}
