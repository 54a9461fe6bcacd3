/*
 * Builds a share page that shows the user's name, avatar, invite code and a QR code, and lets the
 * user pick one of four platforms to share a web link through the Umeng share SDK. onCreate reads
 * PAGE_TYPE and an optional JSON bean from the arguments, and onBindView parses that bean, looks
 * up the views and fills them from LatteCache. It also posts a request for share copywriting that
 * may arrive later. A platform tap goes through clickshare, then share, which builds the link with
 * getUMWeb, and the share callbacks show and hide a loading dialog.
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
import com.blankj.utilcode.util.StringUtils;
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
import com.fentenor.ec.main.shopkeeper.bean.ShareBean_;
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

public class ShareShopFragment extends LatteFragment {
    /**
     * -1 until onCreate reads arguments; 1 shares the link from the parsed JSON bean, 2 builds a
     * shop link from cached user data, and any other value attaches no web media.
     */
    private int PAGE_TYPE = -1;
    private ImageView mImgQrCode;
    private TextView mTvName;
    private RelativeLayout mRelativeLayout;
    private SimpleDraweeView mCircleImageView;
    private RTextView mTvInviteCode;
    private ShareBean_ mShareBean;
    /**
     * Stays null until the copywriting request succeeds; getUMWeb fills in fixed defaults if it is
     * still null when the user shares.
     */
    private ShareTitleBean mShareTitleBean = null;
    /**
     * Raw JSON from the "JSONBEAN" argument, parsed into mShareBean only when PAGE_TYPE is 1.
     */
    private String mSharejson;

    @Override
    public Object setLayout() {
        return R.layout.fragment_share_template;
    }

    /**
     * The bundle is expected to carry an int "PAGE_TYPE" and, for type 1, a "JSONBEAN" string.
     */
    public static ShareShopFragment newInstance(Bundle bundle) {
        ShareShopFragment fragment = new ShareShopFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without PAGE_TYPE give 0
            // rather than the field's -1 default.
            PAGE_TYPE = args.getInt("PAGE_TYPE");
            mSharejson = args.getString("JSONBEAN");
        }
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        if (PAGE_TYPE == 1) {
            // An empty JSON string returns before initView, so no views are looked up and no data
            // or click listeners are set.
            if (StringUtils.isEmpty(mSharejson)) return;
            mShareBean = JSON.parseObject(mSharejson, ShareBean_.class);
        }
        // initView must come first because initData writes into the view fields that initView
        // assigns.
        initView();
        initData();
    }

    private void initData() {
        mTvName.setText("Hi，我是" + LatteCache.getNickName());
        LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), mCircleImageView);
        judgeAnewline(LatteCache.getInviteCode());
        // QR content example: with invite code "ABC" and user id 7 it encodes BASE_URL +
        // "/#/login?shareInviteCode=ABC&shareId=7".
        Bitmap myBitmap = QRUtils.getInstance().createQRCode(H5Url.BASE_URL+ "/#/login?shareInviteCode=" +
                LatteCache.getInviteCode() + "&shareId=" + LatteCache.getUserId());
        mImgQrCode.setImageBitmap(myBitmap);
        // Asynchronous request keyed by "shopShare"; a share tapped before the response arrives
        // uses the defaults from getUMWeb.
        RestClient.builder()
                .url("/blade-operate/api/memberinfo/frontend/getShareCopywriting")
                .params("paramKey", "shopShare")
                .success(response -> {
                    BaseBean<ShareTitleBean> baseBean = JSON.parseObject(response,
                            new TypeReference<BaseBean<ShareTitleBean>>() {
                            });
                    // Only a parsed, successful response with data replaces the title bean; the
                    // error and failure handlers leave it unchanged.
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

    private void judgeAnewline(String inviteCode) {
        // An invite code shaped like a mobile number is pushed onto its own line under the label.
        if (RegexUtils.isMobileSimple(inviteCode)) {//邀请码是手机号时换行显示
            mTvInviteCode.setText("邀请码: " + "\n" + inviteCode);
        } else {
            mTvInviteCode.setText("邀请码: " + inviteCode);
        }
    }

    private void initView() {
        MyRecyclerView recyclerView = $(R.id.recyclerView);
        mRelativeLayout = $(R.id.head);
        mCircleImageView = $(R.id.iv_avatar);
        mTvName = $(R.id.tv_name);
        mImgQrCode = $(R.id.img_qr_code);
        mTvInviteCode = $(R.id.tv_invite_code);

        $(R.id.img_close).setOnClickListener(view -> {
            getCurrentActivity().finish();
        });

        // Four columns with four platform entries lay out as a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<SharePlatformBean> platformBeans = new ArrayList<>();
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_friends, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE));
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_wx, "微信", SHARE_MEDIA.WEIXIN));
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_wb, "微博", SHARE_MEDIA.SINA));
        platformBeans.add(new SharePlatformBean(R.mipmap.icon_qq_space_, "QQ空间", SHARE_MEDIA.QZONE));
        // Each row binds its icon and label, and its click passes that row's SHARE_MEDIA to
        // clickshare.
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
        // Platforms are compared by getName; only SINA gets an install check, and the check is
        // skipped when the fragment is not added.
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
            // Nothing happens when the fragment is detached; if getUMWeb returns null the action
            // is shared without web media.
            ShareAction shareAction = new ShareAction(getCurrentActivity()).setPlatform(share_media);
            UMWeb umWeb = getUMWeb(share_media);
            if (umWeb != null) {
                shareAction.withMedia(umWeb);
            }
            shareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    LogUtils.dTag("latte", share_media.getName());
                    // The loading dialog shown for SINA is closed in onResult, onError or
                    // onCancel; QZONE is handled by shareQZONE's timer.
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
                    LogUtils.i("520it", "onCancel");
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
        // The delayed stop runs on the Latte handler 2000 ms later whether or not the fragment is
        // still added.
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
        UMWeb web;
        // Fallback copy is stored in the field, so later shares reuse it until a successful
        // response replaces it.
        if (mShareTitleBean == null) {
            mShareTitleBean = new ShareTitleBean();
            mShareTitleBean.title = "来看看我的小店吧";
            mShareTitleBean.content = "0元开店没风险，一键分享赚钱！";
        }
        if (PAGE_TYPE == 1) {
            // A null bean, for example when parsing produced nothing, yields no web media.
            if (mShareBean == null) return null;
            web = new UMWeb(mShareBean.url);
            UMImage image = new UMImage(getCurrentActivity(), mShareBean.headPortrait);
            // WEIXIN_CIRCLE gets the content text as its title and no description; other platforms
            // get title plus description.
            if (SHARE_MEDIA.WEIXIN_CIRCLE.getName().equals(share_media.getName())) {
                web.setTitle(mShareTitleBean.content);
                web.setThumb(image);
            } else {
                web.setTitle(mShareTitleBean.title);
                web.setThumb(image);
                web.setDescription(mShareTitleBean.content);
            }
        } else if (PAGE_TYPE == 2) {
            // Example: user id 7 and user type 2 give BASE_URL + "/#/shareH5/shareShopDetail/7/2".
            String url = H5Url.BASE_URL + "/#/shareH5/shareShopDetail/" + LatteCache.getUserId() + "/" + LatteCache.getUserType();
            web = new UMWeb(url);
            String headPortrait = LatteCache.getHeadPortrait();
            UMImage image;
            // An empty cached portrait falls back to the bundled avatar image.
            if (StringUtils.isEmpty(headPortrait)) {
                image = new UMImage(getCurrentActivity(), R.mipmap.avatar);
            } else {
                image = new UMImage(getCurrentActivity(), headPortrait);
            }
            if (SHARE_MEDIA.WEIXIN_CIRCLE.getName().equals(share_media.getName())) {
                web.setThumb(image);
                web.setTitle(mShareTitleBean.content);
            } else {
                web.setTitle(mShareTitleBean.title);
                web.setThumb(image);
                web.setDescription(mShareTitleBean.content);
            }
        } else {
            return null;
        }
        return web;
    }
}
