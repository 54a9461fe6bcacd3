/*
 * Shows a bottom share panel for either a web link, passed as a ShareBean argument, or a bitmap,
 * received as a sticky ShareBitmapEvent, and finishes the host activity once the panel closes.
 * onCreate reads the bean and registers with the event bus, then onBindView builds the platform
 * list and opens a TDialog whose grid lists the platforms. A tapped item is dispatched by its
 * label to an Umeng ShareAction, a clipboard copy, or a gallery save that first asks for storage
 * permission. The share callbacks and the copy and save paths all call dismiss(), which closes the
 * dialog and finishes the activity.
 */
package com.fentenor.ec.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.share.bean.ShareBean;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.fentenor.ec.share.event.ShareBitmapEvent;
import com.timmy.tdialog.TDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonShareFragment extends LatteFragment {
    /**
     * Link payload read from the arguments in onCreate; null when there are no arguments or the
     * key is absent, which hides the copy-link entry and the web share.
     */
    private ShareBean mShareBean;
    private TDialog mTDialog;
    private List<SharePlatformBean> mList;
    /**
     * Last sticky bitmap event delivered to onShareBitmapEvent; it is only used when mShareBean is
     * null or for image saving.
     */
    private ShareBitmapEvent mShareBitmapEvent;

    public static CommonShareFragment newInstance(Bundle bundle) {
        CommonShareFragment fragment = new CommonShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets a sticky ShareBitmapEvent that was already posted be delivered, so
        // mShareBitmapEvent can be set before onBindView builds the list.
        EventBusUtil.register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mShareBean = (ShareBean) arguments.getSerializable(CommonShareKeys.SHARE_BEAN);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the sticky event keeps a later share screen from receiving this same bitmap.
        EventBusUtil.removeStickyEvent(ShareBitmapEvent.class);
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShareBitmapEvent(ShareBitmapEvent event) {
        mShareBitmapEvent = event;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_share;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mList = new ArrayList<>();
        mList.add(new SharePlatformBean(R.mipmap.icon_wx_pyq, "朋友圈"));
        mList.add(new SharePlatformBean(R.mipmap.icon_wx, "微信"));
        mList.add(new SharePlatformBean(R.mipmap.icon_wb, "微博"));
        mList.add(new SharePlatformBean(R.mipmap.icon_qq_space, "QQ空间"));
        // At most one extra entry is added and the link takes precedence: if both a bean and a
        // bitmap are present, the fifth entry is link copying and image saving is not offered.
        if (mShareBean != null) {
            mList.add(new SharePlatformBean(R.mipmap.icon_share_copy, "复制链接"));
        } else if (mShareBitmapEvent != null) {
            mList.add(new SharePlatformBean(R.mipmap.icon_download, "保存图片"));
        }

        showDialog();
    }

    private void showDialog() {
        mTDialog = new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.fragment_qecode_share)
                .setScreenWidthAspect(getContext(), 1.0f)
                .setGravity(Gravity.BOTTOM)//位置gravity
                .setDimAmount(0.6f) // 遮盖层
                .setCancelableOutside(true)  //点击外部消失
                .setDialogAnimationRes(R.style.anim_panel_up_from_bottom)
                .setOnBindViewListener(viewHolder -> initInflateView(viewHolder.getView(R.id.recycler_view)))
                .addOnClickListener(R.id.tv_cancel)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    if (view.getId() == R.id.tv_cancel) {
                        tDialog.dismiss();
                        // Cancel closes the panel and finishes the host activity too, since the
                        // share screen has nothing else to show.
                        getCurrentActivity().finish();
                    }
                })
                .setOnDismissListener(dialog -> {
                    // Any dismissal, including a tap outside the panel, reaches this listener and
                    // finishes the activity.
                    getCurrentActivity().finish();
                })
                .create().show();
    }

    private void initInflateView(RecyclerView recyclerView) {
        // Five columns, so the four platforms plus the optional fifth entry fit in a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));

        BaseQuickAdapter adapter = new BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(R.layout.fragment_qecode_share_item, mList) {
            @Override
            protected void convert(BaseViewHolder helper, SharePlatformBean item) {
                final AppCompatImageView imgPlatformImg = helper.getView(R.id.img_platform_img);
                helper.setText(R.id.tv_platform_name, item.platformName);
                // item.platform holds a mipmap resource id, which the image loader takes as its
                // source.
                LatteImageLoader.loadImage(item.platform, imgPlatformImg);
            }
        };

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Dispatch is by the label text, so each case string must match the labels added in
            // onBindView exactly; a mismatch falls through to default and the tap does nothing.
            String platformName = ((SharePlatformBean) baseQuickAdapter.getData().get(position)).platformName;
            try {
                switch (platformName) {
                    case "朋友圈":
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case "微信":
                        share(SHARE_MEDIA.WEIXIN);
                        break;
                    case "微博":
                        share(SHARE_MEDIA.SINA);
                        break;
                    case "QQ空间":
                        share(SHARE_MEDIA.QZONE);
                        break;
                    case "复制链接":
                        copyUrl();
                        break;
                    case "保存图片":
                        // Image saving needs the bitmap, so the permission request is skipped when
                        // no event arrived.
                        if (mShareBitmapEvent == null) {
                            break;
                        }
                        // If the permission is granted, the base class calls
                        // onStoragePermissionSuccess, which performs the actual save.
                        storagePermissionWithCheck();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();

        // The file name is the current time in whole seconds, for example 1234567890123 ms / 1000
        // gives "1234567890.jpg"; two saves within the same second produce the same name.
        saveBmp2Gallery(getContext(), mShareBitmapEvent.bitmap, String.valueOf(System.currentTimeMillis() / 1000));
    }

    private void copyUrl() {
        final ClipboardManager clipboardManager = (ClipboardManager) getCurrentActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);

        // Only reachable when mShareBean is set, because the copy entry is added only in that
        // case; the clip label is null and the text is the bean's url.
        final ClipData clipData = ClipData.newPlainText(null, mShareBean.url);
        clipboardManager.setPrimaryClip(clipData);
        LatteToast.showSuccessful(getContext(), "复制成功");
        dismiss();
    }

    public void saveBmp2Gallery(Context context, Bitmap bmp, String picName) {
        String fileName = null;
        //系统相册目录
        String galleryPath = Environment.getExternalStorageDirectory()
                + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;

        // 声明文件对象
        File file = null;
        // 声明输出流
        FileOutputStream outStream = null;

        // The JPEG is written at quality 90 into DCIM/Camera. Exceptions are caught and logged, so
        // the steps below still run.
        try {
            // 目标文件对象
            file = new File(galleryPath, picName + ".jpg");

            // 获得文件路径
            fileName = file.toString();
            // 获得输出流
            outStream = new FileOutputStream(fileName);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, outStream);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The bitmap is inserted into MediaStore separately from the file written above, with
        // fileName passed as its title.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, fileName, null);

        // 通知相册更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The scanner broadcast points at the file written to DCIM/Camera so the gallery picks it
        // up.
        Uri uri = Uri.fromFile(file);

        intent.setData(uri);
        context.sendBroadcast(intent);
        LatteToast.showSuccessful(getContext(), "名片已保存到您的相册");
        dismiss();
    }

    private void share(SHARE_MEDIA share_media) {
        // The share runs from the host activity, which the SDK needs for launching the target
        // platform.
        final ShareAction shareAction = new ShareAction(getCurrentActivity()).setPlatform(share_media);
        final UMWeb web = getUMWeb();
        final UMImage umImage = getUMImage();

        // A web payload takes precedence over an image; if both builders return null, the action
        // is shared without media.
        if (web != null) {
            shareAction.withMedia(web);
        } else if (umImage != null) {
            shareAction.withMedia(umImage);
        }

        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.dTag("latte", share_media.getName());
                // The loading indicator is shown only for SINA and QZONE, matched by name; onError
                // stops it for the same two, and onStop stops it in any case.
                if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) || SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
                    DialogLoader.showLoading(CommonShareFragment.this.getContext());
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // A successful share closes the panel and finishes the activity.
                dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LogUtils.dTag("latte", share_media.getName(), throwable.getMessage());
                if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) || SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
                    DialogLoader.stopLoading();
                }
                // The throwable's message is shown to the user as is, then the screen closes as on
                // success.
                LatteToast.showError(CommonShareFragment.this.getContext(), throwable.getMessage());
                dismiss();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                LatteToast.showWarn(CommonShareFragment.this.getContext(), "分享已取消");
                dismiss();
            }
        }).share();

    }

    private UMImage getUMImage() {
        if (mShareBitmapEvent == null) {
            return null;
        }
        final UMImage umImage = new UMImage(getCurrentActivity(), mShareBitmapEvent.bitmap);
        // The same bitmap is used as both the shared image and its thumbnail.
        UMImage umThumbImage = new UMImage(getCurrentActivity(), mShareBitmapEvent.bitmap);
        umImage.setThumb(umThumbImage);
        return umImage;
    }

    private UMWeb getUMWeb() {
        if (mShareBean == null) {
            return null;
        }
        final UMWeb umWeb = new UMWeb(mShareBean.url);
        // The thumbnail is built from imgUrl, while the title and the link come from the same
        // bean.
        UMImage umImage = new UMImage(getCurrentActivity(), mShareBean.imgUrl);
        umWeb.setTitle(mShareBean.title);
        umWeb.setThumb(umImage);

        return umWeb;
    }

    private void dismiss() {
        // mTDialog is assigned in showDialog, so this relies on onBindView having run; the dismiss
        // listener set there also runs on this call.
        mTDialog.dismiss();
        getCurrentActivity().finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops any loading indicator left by onStart for SINA or QZONE when the fragment is no
        // longer visible, for example while the target app is in front.
        DialogLoader.stopLoading();
    }
}
