/*
 * Shows a bottom sheet of five share targets for one material item, and on a tap routes by the
 * item's type: type 1 shares its video, type 2 works with its comma-separated picture URLs, and
 * type 3 shares its text. Each picture path loads the URLs through Glide asynchronously and counts
 * completions in the shared count field. It acts once that count reaches the number of URLs:
 * sharing all images at once, saving them and opening ShareAkeytoPop, or showing one save-result
 * toast. After starting an action, the tap handler posts a share-count record for the item's id
 * and dismisses the sheet, so the asynchronous callbacks finish after the sheet has been
 * dismissed.
 */
package com.fentenor.ec.main.shopkeeper.fragment.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.RepeatClickUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.MaterialPopTpye;
import com.fentenor.ec.main.shopkeeper.util.FileDownloadUtil;
import com.fentenor.ec.main.shopkeeper.util.share.ShareManager;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class ShareMaterialPop extends BasePopupWindow {
    /**
     * Filled in onViewCreated and handed directly to the adapter, so these label strings are also
     * the keys the click switch matches on; renaming a label without changing its case leaves that
     * item on the default branch.
     */
    private List<SharePlatformBean> mList;
    private MaterialPopTpye materialPopTpye;
    private LatteFragment mLatteFragment;

    public ShareMaterialPop(MaterialPopTpye materialPopTpye, Context context, LatteFragment latteFragment) {
        super(context);
        this.materialPopTpye = materialPopTpye;
        this.mLatteFragment = latteFragment;
        // For text items the last entry, which onViewCreated adds as the batch-save item, is
        // removed when the list already holds entries.
        if (materialPopTpye.type == 3) {
            if (mList != null && mList.size() > 0) {
                mList.remove(mList.size() - 1);
            }
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_sharematerial);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides in from fully below to its resting position over 450 ms; the dismiss animation
        // runs the same slide in reverse.
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        setPopupGravity(Gravity.BOTTOM);

        findViewById(R.id.tv_cancel).setOnClickListener(view -> dismiss());

        mList = new ArrayList<>();
        mList.add(new SharePlatformBean(R.mipmap.icon_wb, "微博"));
        mList.add(new SharePlatformBean(R.mipmap.icon_wx, "微信"));
        mList.add(new SharePlatformBean(R.mipmap.icon_wx_pyq, "朋友圈"));
        mList.add(new SharePlatformBean(R.mipmap.icon_qq_space_, "QQ空间"));
        mList.add(new SharePlatformBean(R.mipmap.icon_download_material, "批量保存"));
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Five columns for the five entries keeps every target in a single row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false));
        BaseQuickAdapter quickAdapter = new BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(R.layout.fragment_qecode_share_item, mList) {
            @Override
            protected void convert(BaseViewHolder helper, SharePlatformBean item) {
                AppCompatImageView imageView = helper.getView(R.id.img_platform_img);
                helper.setText(R.id.tv_platform_name, item.platformName);
                Glide.with(ShareMaterialPop.this.getContext()).load(item.platform).into(imageView);
            }
        };
        mRecyclerView.setAdapter(quickAdapter);
        //adapter点击事件
        quickAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The handler goes on only when isFastClick returns true; otherwise the tap is
            // ignored.
            if (!RepeatClickUtils.isFastClick()) {
                return;
            }
            SharePlatformBean shareTypeBean = (SharePlatformBean) adapter.getData().get(position);
            // Only synchronous failures land in this catch, for example a null picture string
            // failing in split, which also skips shareRecord and dismiss; Glide and share
            // callbacks run later, outside it.
            try {
                switch (shareTypeBean.platformName) {
                    case "朋友圈":
                        if (materialPopTpye.type == 2) {
                            // For pictures, both WeChat targets save every image to the gallery
                            // first and then open ShareAkeytoPop, instead of handing images to the
                            // share SDK.
                            wxFriendsDownloadicture();
                        } else if (materialPopTpye.type == 1) {
                            shareVideo(SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (materialPopTpye.type == 3) {
                            shareText(SHARE_MEDIA.WEIXIN_CIRCLE);
                        }
                        //分享记录
                        shareRecord();
                        dismiss();
                        break;
                    case "微信":
                        if (materialPopTpye.type == 2) {
                            wxFriendsDownloadicture();
                        } else if (materialPopTpye.type == 1) {
                            shareVideo(SHARE_MEDIA.WEIXIN);
                        } else if (materialPopTpye.type == 3) {
                            shareText(SHARE_MEDIA.WEIXIN);
                        }
                        shareRecord();
                        dismiss();
                        break;
                    case "微博":
                        // If the client is missing, the handler warns, dismisses and returns
                        // before shareRecord, so nothing is recorded.
                        if (!UMShareAPI.get(getContext()).isInstall(getContext(), SHARE_MEDIA.SINA)) {
                            LatteToast.showWarn(getContext(), "您未安装新浪微博客户端或者版本太旧，无法进行分享。");
                            dismiss();
                            return;
                        }
                        if (materialPopTpye.type == 2) {
                            // For pictures, Weibo reuses the multi-image path with SINA as the
                            // platform.
                            shareQQSpace(SHARE_MEDIA.SINA);
                        } else if (materialPopTpye.type == 1) {
                            shareVideo(SHARE_MEDIA.SINA);
                        } else if (materialPopTpye.type == 3) {
                            shareText(SHARE_MEDIA.SINA);
                        }
                        //分享记录
                        shareRecord();
                        dismiss();
                        break;
                    case "QQ空间":
                        if (!UMShareAPI.get(getContext()).isInstall(getContext(), SHARE_MEDIA.QQ)) {
                            LatteToast.showWarn(getContext(), "您未安装QQ客户端或者版本太旧，无法进行分享。");
                            dismiss();
                            return;
                        }
                        if (materialPopTpye.type == 2) {
                            shareQQSpace(SHARE_MEDIA.QZONE);
                        } else if (materialPopTpye.type == 1) {
                            shareVideo(SHARE_MEDIA.QZONE);
                        } else if (materialPopTpye.type == 3) {
                            shareText(SHARE_MEDIA.QZONE);
                        }
                        //分享记录
                        shareRecord();
                        dismiss();
                        break;
                    case "批量保存":
                        downloadPictureVideo();
                        //分享记录
                        shareRecord();
                        dismiss();
                        break;
                    // None of the five labels reaches this branch; it still records and dismisses.
                    default:
                        shareRecord();
                        dismiss();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void shareText(SHARE_MEDIA shareMedia){

        // Shares only the item's content text, with no media attached and no result callback.
        new ShareAction(mLatteFragment.getCurrentActivity()).withText(materialPopTpye.content).setPlatform(shareMedia).share();
    }

    //分享记录
    private void shareRecord() {
        // Skipped when the id is null or empty; the server reply is only logged and never shown to
        // the user.
        if (!StringUtils.isEmpty(materialPopTpye.id)){
            RestClient.builder()
                    .url("/blade-operate/api/operatematerialcenterinfo/share/count")
                    .params("id",materialPopTpye.id)
                    .success(response ->{
                        BaseBean bean = JSON.parseObject(response, new TypeReference<BaseBean<String>>(){});
                        if (bean!=null){
                            if (bean.isSuccess()){
                                LogUtils.d("记录成功");
                            }
                        }
                    })
                    .error((code, msg, e) -> {
                        LogUtils.d(msg+"---"+e);
                    })
                    .failure(() -> {
                        LogUtils.d("请求失败");
                    })
                    .build()
                    .post();
        }
    }
    private void shareQQSpace(SHARE_MEDIA share_media) {
        Log.i("520it","share_media:=="+share_media.getName());
        List<UMImage>umImageList = new ArrayList<>();
        // One URL per comma-separated entry, so "a,b,c" gives a length of 3 and three Glide loads.
        List<String> picture = Arrays.asList(materialPopTpye.picture.split(","));
        int length = picture.size();
        for (int i = 0; i < picture.size(); i++) {
            Glide.with(Latte.getApplicationContext()).asBitmap().load(picture.get(i)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Only successful loads increment count, and onLoadFailed shows a toast
                    // without incrementing, so the share starts only when every URL has loaded.
                    count++;
                    UMImage imageThumb=new UMImage(mLatteFragment.getActivity(),resource);
                    imageThumb.compressStyle=UMImage.CompressStyle.SCALE;
                    // Images are stored in the order their loads finish, which need not match the
                    // URL order.
                    umImageList.add(imageThumb);
                    Log.i("520it","正在下载："+count);
                    if (count==length){
                        Log.i("520it","完成下载");
                        DialogLoader.stopLoading();
                        UMImage[] umImages = new UMImage[umImageList.size()];
                        umImageList.toArray(umImages);
                        new ShareAction(mLatteFragment.getActivity())
                                .withMedias(umImages)
                                .setPlatform(share_media)
                                .withText(materialPopTpye.content)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                        // Shows the loader when sharing starts, with a 5000 ms
                                        // delayed stop in case no result, error or cancel callback
                                        // arrives.
                                        DialogLoader.showLoading(getContext());
                                        Latte.getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogLoader.stopLoading();
                                            }
                                        }, 5000);
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        DialogLoader.stopLoading();
                                        dismiss();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        LogUtils.dTag("latte", share_media.getName(), throwable.getMessage());
                                        DialogLoader.stopLoading();
                                        // The fixed install message applies only when the platform
                                        // name equals "qq"; every other platform shows the SDK's
                                        // error text.
                                        if ("qq".equals(share_media.getName())) {
                                            LatteToast.showError(mLatteFragment.getCurrentActivity(), "无法分享,请检查是否已安装该应用！");
                                        } else {
                                            LatteToast.showError(mLatteFragment.getCurrentActivity(), throwable.getMessage());
                                        }
                                        dismiss();
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        DialogLoader.stopLoading();
                                        dismiss();
                                    }
                                }).share();


                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    LatteToast.showError(mLatteFragment.getCurrentActivity(), "图片加载失败，无法分享");
                }
            });
        }


    }
    private void sharePictureWxriends(){
        // Passes the whole split picture list to ShareManager.setShareImage with the arguments
        // exactly as written.
        ShareManager shareManager = new ShareManager(mLatteFragment.getActivity());
        List<String> picture = Arrays.asList(materialPopTpye.picture.split(","));
        shareManager.setShareImage(mLatteFragment,0,picture,"","wchat");
    }

    /**
     * 视频分享
     */
    private void shareVideo(SHARE_MEDIA share_media) {
        // The video URL is loaded as a bitmap, and that bitmap becomes the shared video's
        // thumbnail; if the load fails, a toast is shown and nothing is shared.
        Glide.with(Latte.getApplicationContext()).
                asBitmap().
                load(materialPopTpye.video).
                into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        UMVideo video = new UMVideo(materialPopTpye.video);
                        video.setTitle(materialPopTpye.nickName);
                        video.setThumb(new UMImage(mLatteFragment.getContext(), resource));
                        video.setDescription(materialPopTpye.content);

                        new ShareAction(mLatteFragment.getActivity())
                                .setPlatform(share_media)
                                .withText(materialPopTpye.content)
                                .withMedia(video)
                                .share();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        LatteToast.showError(mLatteFragment.getCurrentActivity(), "视频加载失败，无法分享");
                    }
                });

    }

    /**
     * 图片、视频下载到本地
     */
    private void downloadPictureVideo() {
        // Type 1 downloads the single video through FileDownloadUtil, and type 3 does nothing
        // here.
        if (materialPopTpye.type == 2) {
            downloadPicture();
        } else if (materialPopTpye.type == 1) {
            new FileDownloadUtil().download(materialPopTpye.video, mLatteFragment);
        }
    }
    /**
     * Completion counter shared by shareQQSpace, wxPictureFinished and pictureSaveFinished; each
     * compares it to its own URL total.
     */
    private int count = 0;
    /**
     * Set by any picture that fails to load or save, and read once the last picture finishes.
     */
    private boolean saveFailed = false;
    private void downloadPicture() {
        // The loader stays up until pictureSaveFinished sees the final completion.
        DialogLoader.showLoading(getContext());
        List<String> picture = Arrays.asList(materialPopTpye.picture.split(","));
        int number = picture.size();
        for (int i = 0; i < number; i++) {
            initNetWorkImage(picture.get(i), number);
        }
    }


    private void wxFriendsDownloadicture() {
        DialogLoader.showLoading(getContext());
       List<String> picture = Arrays.asList(materialPopTpye.picture.split(","));
        int size = picture.size();
        for (int i = 0; i < picture.size(); i++) {
            Glide.with(Latte.getApplicationContext()).asBitmap().load(picture.get(i)).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The save result is ignored here; a picture counts as finished whether it
                    // saved or failed to load, so ShareAkeytoPop opens once every URL has
                    // finished.
                    ImageSaveToGalleryUtil.saveBitmap(Latte.getApplicationContext(), resource);
                    wxPictureFinished(size);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    wxPictureFinished(size);
                }
            });
        }

    }

    /**
     * One picture is done, saved or not; after the last one the loader stops and the next popup
     * opens.
     */
    private void wxPictureFinished(int size) {
        count++;
        if (size == count) {
            DialogLoader.stopLoading();
            //弹出弹窗
            new ShareAkeytoPop(mLatteFragment, mLatteFragment.getCurrentActivity()).showPopupWindow();
        }
    }

    private void initNetWorkImage(String url, final int nmb) {
        Glide.with(Latte.getApplicationContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@androidx.annotation.NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // A false return from saveBitmap and a failed load both mark the batch as failed,
                // but counting goes on, so the final toast still appears.
                if (!ImageSaveToGalleryUtil.saveBitmap(Latte.getApplicationContext(), resource)) {
                    saveFailed = true;
                }
                pictureSaveFinished(nmb);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                saveFailed = true;
                pictureSaveFinished(nmb);
            }
        });
    }

    /**
     * The toast is shown once, when the last image finishes, and reports failure if any image
     * failed. For example, with 3 URLs, only the third completion shows a message.
     */
    private void pictureSaveFinished(int nmb) {
        count++;
        if (nmb == count) {
            DialogLoader.stopLoading();
            if (saveFailed) {
                LatteToast.showError(getContext(), "下载失败");
            } else {
                LatteToast.showSuccessful(getContext(), "图片已经保存到本地");
            }
        }
    }
}
