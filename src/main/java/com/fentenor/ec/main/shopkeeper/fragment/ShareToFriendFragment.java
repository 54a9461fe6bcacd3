/*
 * Builds a share page for inviting friends that shows the user's name, avatar, invite code and a
 * QR login link, and shares a fixed shop-detail link through the Umeng share SDK. The page reuses
 * the shared share layout and retitles its header. onBindView looks up the views, fills them from
 * LatteCache and posts a request for "homePageShare" copywriting. A platform tap goes through
 * clickshare, then share, which builds the link with getUMWeb, and the share callbacks show and
 * hide a loading dialog.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.bertsir.zbar.utils.QRUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.view.MyRecyclerView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.ShareTitleBean;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.ruffian.library.widget.RTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友分享
 */
public class ShareToFriendFragment extends LatteFragment {

    private ImageView mImgQrCode;
    private TextView mTvName;
    private RelativeLayout mRelativeLayout;
    private SimpleDraweeView mCircleImageView;

    private RTextView mTvInviteCode;

    /**
     * Null until the copywriting request succeeds; getUMWeb puts fixed defaults here if it is
     * still null at share time.
     */
    private ShareTitleBean mShareTitleBean = null;

    @Override
    public Object setLayout() {
        return R.layout.fragment_share_template;
    }

    /**
     * Takes no arguments; everything shown comes from LatteCache.
     */
    public static ShareToFriendFragment newInstance() {
        return new ShareToFriendFragment();
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        initData();
    }

    private void initData() {

        mTvName.setText("Hi，我是" + LatteCache.getNickName());
        // The test runs on the nickname, and a mobile-shaped nickname puts the invite code on its
        // own line.
        if (RegexUtils.isMobileSimple(LatteCache.getNickName())) {//判断昵称是否是手机号
            mTvInviteCode.setText("邀请码: " + "\n" + LatteCache.getInviteCode());
        } else {
            mTvInviteCode.setText("邀请码: " + LatteCache.getInviteCode());
        }

        // QR content example: invite code "ABC" and user id 7 encode BASE_URL +
        // "/#/login?shareInviteCode=ABC&shareId=7".
        Bitmap myBitmap = QRUtils.getInstance().createQRCode(H5Url.BASE_URL + "/#/login?shareInviteCode=" +
                LatteCache.getInviteCode() + "&shareId=" + LatteCache.getUserId());
        mImgQrCode.setImageBitmap(myBitmap);
        LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), mCircleImageView);

        // Asynchronous; a share before the response arrives uses the defaults in getUMWeb, and
        // error or failure keeps whatever is already set.
        RestClient.builder()
                .url("/blade-operate/api/memberinfo/frontend/getShareCopywriting")
                .params("paramKey", "homePageShare")
                .success(response -> {
                    BaseBean<ShareTitleBean> baseBean = JSON.parseObject(response,
                            new TypeReference<BaseBean<ShareTitleBean>>() {
                            });
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null) {

                        mShareTitleBean = baseBean.data;
                    }
                })
                .error((code, msg, response) -> {

                })
                .failure(() -> {

                })
                .build()
                .post();
    }

    private void initView() {
        MyRecyclerView recyclerView = $(R.id.recyclerView);
        mRelativeLayout = $(R.id.head);
        mCircleImageView = $(R.id.iv_avatar);
        // The layout is shared with the shop share page, so the header text in tv_ is overwritten
        // here.
        TextView image = $(R.id.tv_);
        image.setText("分享好友");
        // Close pops this fragment off the fragment stack rather than finishing the activity.
        $(R.id.img_close).setOnClickListener(view -> {
            ShareToFriendFragment.this.pop();

        });
        mTvName = $(R.id.tv_name);
        mImgQrCode = $(R.id.img_qr_code);
        mTvInviteCode = $(R.id.tv_invite_code);
        // Four columns and four platform entries give one row; each row's click forwards its own
        // SHARE_MEDIA.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<SharePlatformBean> platformBeans = new ArrayList<>();
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_friends, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_wx, "微信", SHARE_MEDIA.WEIXIN));
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_wb, "微博", SHARE_MEDIA.SINA));
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_qq_space_, "QQ空间", SHARE_MEDIA.QZONE));
        recyclerView.setAdapter(new BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(R.layout.adapter_sharetemplate, platformBeans) {
            @Override
            protected void convert(BaseViewHolder helper, SharePlatformBean item) {
                ImageView imageView = helper.getView(R.id.img);
                LatteImageLoader.loadImage(item.platform, imageView);
                helper.setText(R.id.tv_name, item.platformName);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickshare(item.shareMedia);
                    }
                });

            }
        });
    }

    private void clickshare(SHARE_MEDIA share_media) {
        // Only SINA is checked for an installed client, and only while the fragment is added; a
        // missing client stops the share with a warning.
        if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) && isAdded()) {
            boolean flag = UMShareAPI.get(getContext()).isInstall(getCurrentActivity(), SHARE_MEDIA.SINA);
            if (!flag) {
                LatteToast.showWarn(getContext(), "您未安装新浪微博客户端或者版本太旧，无法进行分享。");
                return;
            }
        }
        share(share_media);
    }

    private void share(SHARE_MEDIA share_media) {
        if (isAdded()) {
            // Skipped entirely when the fragment is detached; getUMWeb here always returns a web
            // object.
            ShareAction shareAction = new ShareAction(getCurrentActivity()).setPlatform(share_media);
            UMWeb umWeb = getUMWeb(share_media);
            if (umWeb != null) {
                shareAction.withMedia(umWeb);
            }
            shareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    // SINA shows a loading dialog that onResult, onError or onCancel closes; QZONE
                    // gets its own timed dialog.
                    if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) && isAdded()) {
                        DialogLoader.showLoading(getContext());
                    }
                    shareQZONE(share_media);
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    LogUtils.i("520it", "onResult");
                    if (isAdded()) {
                        DialogLoader.stopLoading();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    LogUtils.i("520it", "onError" + throwable.getMessage());
                    if (isAdded()) {
                        DialogLoader.stopLoading();
                        LatteToast.showError(getContext(), "无法分享,请检查是否已安装该应用！");
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    LogUtils.i("520it", "分享已取消");
                    DialogLoader.stopLoading();
                    if (isAdded()) {
                        LatteToast.showWarn(getContext(), "分享已取消");
                    }
                }
            }).share();
        }
    }

    /**
     * 分享到QQ空间时显示加载框，2秒后自动关闭
     */
    private void shareQZONE(SHARE_MEDIA share_media) {
        // The stop posted on the Latte handler fires after 2000 ms even if the fragment has been
        // detached by then.
        if (SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
            if (isAdded()) {
                DialogLoader.showLoading(getContext());
            }
            Latte.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogLoader.stopLoading();
                }
            }, 2000);
        }
    }

    private UMWeb getUMWeb(SHARE_MEDIA share_media) {
        // User type 3 is shared as type 2, so user id 7 with type 3 gives SHARE_ShOP_DETAIL +
        // "7/2".
        int userType = LatteCache.getUserType();
        if (userType == 3) {
            userType = 2;
        }
        String url = H5Url.SHARE_ShOP_DETAIL + LatteCache.getUserId() + "/" + userType;
        UMWeb web = new UMWeb(url);
        // Defaults are stored in the field and reused until a successful response overwrites them.
        if (mShareTitleBean == null) {
            mShareTitleBean = new ShareTitleBean();
            mShareTitleBean.title = "推荐你一个好平台";
            mShareTitleBean.content = "抢优惠上集需购，海量正品有保障";
        }
        // WEIXIN_CIRCLE uses the content text as title with no description; every platform gets
        // the same bundled thumbnail.
        if (SHARE_MEDIA.WEIXIN_CIRCLE.getName().equals(share_media.getName())) {
            web.setTitle(mShareTitleBean.content);
            web.setThumb(new UMImage(getContext(), R.mipmap.icon_share_guest));
        } else {
            web.setTitle(mShareTitleBean.title);
            web.setThumb(new UMImage(getContext(), R.mipmap.icon_share_guest));
            web.setDescription(mShareTitleBean.content);
        }
        return web;
    }

}
