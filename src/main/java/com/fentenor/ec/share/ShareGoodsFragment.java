/*
 * Shows a share panel for one product, built from a ShareBean passed in the fragment arguments,
 * and offers a grid of share targets. Arguments are read in onCreate, views are bound in
 * onBindView, and initData fills them later in onLazyInitView, so the bean is already present when
 * the views are populated. Each grid icon routes to a third-party share through the Umeng
 * ShareAction, to copying a text token to the clipboard, or to saving a snapshot of the product
 * card to the gallery. Almost every finished path closes the host activity.
 */
package com.fentenor.ec.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.Base64;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.share.bean.ShareBean;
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
 * <p>
 * describe: 单一商品分享 面板
 */
public class ShareGoodsFragment extends LatteFragment {

    private ImageView mIvImage;
    private RTextView mTvEarn;
    private RTextView mTvEarnMoney;
    private TextView mTvPrice;
    private ImageView mIvQrCode;
    private TextView mTvTitle;
    /**
     * Card holding the image, title, price and QR code; getShareImage draws it into the bitmap
     * that gets saved.
     */
    private LinearLayout mLlContent;
    /**
     * Hidden just before the token popup opens, so the popup is not shown over the panel.
     */
    private RelativeLayout mRelativeLayout;

    /**
     * Read once in onCreate under the "ShareBean_" key; stays null if there are no arguments, and
     * every method that reads it checks for null first.
     */
    private ShareBean mShareBean;
    private TextView tvShareMoney;
    private TextView mShareEarnings;
    private LinearLayout linearShare;

    public static ShareGoodsFragment newInstance(Bundle args) {
        ShareGoodsFragment fragment = new ShareGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here rather than in onBindView, so isActivityLink already sees the
        // bean when the grid column count is chosen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mShareBean = (ShareBean) bundle.getSerializable("ShareBean_");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the loading dialog that onStart of the share callback opens for Sina and QZone;
        // onResult and onCancel never stop it, so leaving the screen is what dismisses it.
        DialogLoader.stopLoading();
    }

    @Override
    public Object setLayout() {
        return R.layout.pop_share_goods;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mLlContent = $(R.id.ll_content);
        mIvImage = $(R.id.iv_image);
        mTvPrice = $(R.id.tv_price);
        mTvEarn = $(R.id.tv_earn);
        mTvEarnMoney = $(R.id.tv_earn_money);
        mIvQrCode = $(R.id.iv_qr_code);
        mTvTitle = $(R.id.tv_title);
        mRelativeLayout = $(R.id.relative);

        TextView tvClose = $(R.id.tv_close);
        tvShareMoney = $(R.id.tv_share_money);
        mShareEarnings = $(R.id.tv_share_earnings);
        linearShare = $(R.id.linear_share);
        // Closing the panel ends the whole host activity, not just this fragment.
        tvClose.setOnClickListener(v -> {
            getCurrentActivity().finish();
        });
        RecyclerView recyclerView = $(R.id.recyclerView);
        // The column count matches the entry count added below (4 for an activity link, 5
        // otherwise), so every icon fits on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), isActivityLink() ? 4 : 5, GridLayoutManager.VERTICAL, false));
        List<SharePlatformBean> mList = new ArrayList<>();
        mList.add(new SharePlatformBean(R.mipmap.icon_wx_pyq, "", SHARE_MEDIA.WEIXIN_CIRCLE));
        mList.add(new SharePlatformBean(R.mipmap.icon_wx, "", SHARE_MEDIA.WEIXIN));
        mList.add(new SharePlatformBean(R.mipmap.icon_wb, "", SHARE_MEDIA.SINA));
        // Activity links get QZone as their fourth target; other shares get the token copy (LINE)
        // and the image save (MORE) in its place.
        if (isActivityLink()) {
            mList.add(new SharePlatformBean(R.mipmap.icon_qq_space, "", SHARE_MEDIA.QZONE));
        } else {

            mList.add(new SharePlatformBean(R.mipmap.icon_tkl, "", SHARE_MEDIA.LINE));
            mList.add(new SharePlatformBean(R.mipmap.icon_download, "", SHARE_MEDIA.MORE));
        }

        BaseQuickAdapter<SharePlatformBean, BaseViewHolder> mAdapter = new BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(R.layout.adapter_sharetemplate_, mList) {
            @Override
            protected void convert(BaseViewHolder helper, SharePlatformBean item) {
                ImageView ivImage = helper.getView(R.id.img);
                LatteImageLoader.loadImage(item.platform, ivImage);
                helper.setText(R.id.tv_name, item.platformName);

                ivImage.setOnClickListener(v -> {
                    // Targets are matched by their platform name; MORE and LINE trigger local
                    // actions here and are never passed to share().
                    if (SHARE_MEDIA.MORE.getName().equals(item.shareMedia.getName())) {//保存图片至本地
                        storagePermissionWithCheck();
                    } else if (SHARE_MEDIA.LINE.getName().equals(item.shareMedia.getName())) {
                        showPop();
                    } else {

                        // When Sina is chosen but not installed, the user is warned and the
                        // activity closes without starting a share.
                        if (SHARE_MEDIA.SINA.getName().equals(item.shareMedia.getName()) && !UMShareAPI.get(getContext()).isInstall(getCurrentActivity(), SHARE_MEDIA.SINA)) {
                            LatteToast.showWarn(getContext(), "");
                            getCurrentActivity().finish();
                        } else {
                            share(item.shareMedia);
                        }


                    }
                });
            }

        };
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    private void initData() {
        // Without a bean the views keep their layout defaults.
        if (mShareBean == null) return;
        // Activity links hide both the product card and the earnings row, so only the share grid
        // remains.
        if (isActivityLink()) {
            mLlContent.setVisibility(View.GONE);
            linearShare.setVisibility(View.GONE);
        } else {
            mLlContent.setVisibility(View.VISIBLE);
            // The QR code encodes the share URL as an 87dp square bitmap, so it appears in a saved
            // snapshot of the card.
            LatteImageLoader.loadImage(QRUtils.getInstance().createQRCode(mShareBean.url, SizeUtils.dp2px(87), SizeUtils.dp2px(87)), mIvQrCode);
            LatteImageLoader.loadImage(mShareBean.imgUrl, mIvImage);
            if (!StringUtils.isEmpty(mShareBean.title)) {
                mTvTitle.setText(mShareBean.title.trim());
            }
            mTvPrice.setText(PriceUtils.formatPrice(mShareBean.price));

            // A zero earning hides the earnings row; any other value shows it in two places, a
            // plain text and a coloured sentence.
            if (mShareBean.earn == 0) {
                linearShare.setVisibility(View.GONE);
            } else {
                linearShare.setVisibility(View.VISIBLE);

                tvShareMoney.setText("" + mShareBean.earn + "");
                setShareEarnings(mShareEarnings, String.valueOf(mShareBean.earn));
            }

        }

    }

    /**
     * Colours one sentence in three spans: the fixed 23-character prefix, the amount, and anything
     * after it.
     */
    private void setShareEarnings(TextView mShareEarnings, String money) {

        String allStr = "好友通过你分享的链接购买此商品，你最高可以赚到" + money + "";
        SpannableStringBuilder textSS = new SpannableStringBuilder(allStr);
        ForegroundColorSpan white = new ForegroundColorSpan(Color.parseColor(""));
        ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor(""));
        // 23 is the length of the Chinese prefix; for money "12.5" the amount span covers offsets
        // 23 to 27 and the last span runs from 27 to the end of the string.
        textSS.setSpan(white, 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSS.setSpan(red, 23, 23 + money.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textSS.setSpan(white, 23 + money.length(), allStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShareEarnings.setText(textSS);
    }

    /**
     * Share type "2" marks an activity link; a null bean counts as an ordinary product share.
     */
    private boolean isActivityLink() {
        if (mShareBean == null) return false;
        return "2".equals(mShareBean.shareType);
    }

    /**
     * Builds a copyable token text, writes it to the system clipboard and opens TkoulingPop; it
     * does nothing unless a bean with a non-empty goodsId is present.
     */
    private void showPop() {
        String[] TKL1 = {"", "", "", "", "",};
        String[] TKL2 = {"", "", "", "", "",};
        String[] TKL3 = {"", "", "", "",};
        String[] TKL4 = {"", "", "", "", "",};
        String[] TKL5 = {"", "", "", "", "",};
        String[] TKL6 = {"", "", "", "",};
        String[] TKL7 = {"", "", "", "", "",};
        String[] TKL8 = {"", "", "", "", "",};
        char[] TKL= "".toCharArray();
        if (mShareBean == null) return;
        if (StringUtils.isEmpty(mShareBean.goodsId)) return;

        // The random part takes one entry from each of the eight arrays, in order, and then one
        // extra character at a random position.
        StringBuffer stringBuffer = null;
            try {
                stringBuffer = new StringBuffer();
                stringBuffer.append(getRandomElement(TKL1));
                stringBuffer.append(getRandomElement(TKL2));
                stringBuffer.append(getRandomElement(TKL3));
                stringBuffer.append(getRandomElement(TKL4));
                stringBuffer.append(getRandomElement(TKL5));
                stringBuffer.append(getRandomElement(TKL6));
                stringBuffer.append(getRandomElement(TKL7));
                stringBuffer.append(getRandomElement(TKL8));
                // j ranges from 0 to length-1, so the extra character goes before some existing
                // character and is never added at the very end.
                int j = (int) (Math.random() * (stringBuffer.toString().length()));

                stringBuffer.insert(j, getRandomChar(TKL));

                stringBuffer.append("");

                String goodsId = mShareBean.goodsId + "";

                // The goods id is Base64-encoded and kept in LatteCache as well as put into the
                // clipboard text.
                String  base64=Base64.encode((""+goodsId).getBytes());
                LatteCache.setClipboard(base64);
                // Token layout: the title, the encoded id ending with "$", a space, then the
                // random string with its outer whitespace trimmed.
                String tkl = "" + mShareBean.title  + "" + base64+"$" + " " + stringBuffer.toString().trim();
                // The token string was already built, so clearing the buffer here does not change
                // what gets copied.
                stringBuffer.delete(0, stringBuffer.length());
                ClipboardManager clipboard = (ClipboardManager) getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, tkl);
                clipboard.setPrimaryClip(clip);
                mRelativeLayout.setVisibility(View.GONE);
                TkoulingPop mTkoulingPop = new TkoulingPop(getContext());
                mTkoulingPop.showPopupWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * (int)(Math.random() * length) gives an index from 0 to length-1; for length 5 that is 0 to
     * 4.
     */
    private String getRandomElement(String[] TKL1) {
        int i = (int) (Math.random() * (TKL1.length));
        return TKL1[i];
    }
    private char getRandomChar(char[] TKL1) {
        int i = (int) (Math.random() * (TKL1.length));
        return TKL1[i];
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        Bitmap bitmap = getShareImage();
        if (bitmap == null) return;

        boolean result = ImageSaveToGalleryUtil.saveBitmap(getContext(), bitmap);
        if (result) {
            // OPPO ROMs get a centred short toast in place of the styled toast.
            if (RomUtils.isOppo()) {
                LatteToast.showCenterShort("名片已保存到您的相册");
            } else {
                LatteToast.showSuccessful(getContext(), "名片已保存到您的相册");
            }
            getCurrentActivity().finish();
        } else {
            if (RomUtils.isOppo()) {
                LatteToast.showCenterShort("");
            } else {
                LatteToast.showWarn(getContext(), "");
            }
        }
    }


    private Bitmap getShareImage() {
        // The bitmap uses the card's current laid-out size and holds whatever the card shows at
        // that moment, including the loaded image and QR code.
        Bitmap returnedBitmap = Bitmap.createBitmap(mLlContent.getWidth(), mLlContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(returnedBitmap);
        mLlContent.draw(c);
        return returnedBitmap;
    }

    private void share(SHARE_MEDIA shareMedia) {
        // Sends the web link built from the bean to the chosen platform; if getUMWeb returns null
        // the action is sent without media.
        ShareAction mShareAction = new ShareAction(getCurrentActivity()).setPlatform(shareMedia);
        UMWeb web = getUMWeb();
        if (web != null) mShareAction.withMedia(web);
        mShareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.dTag("latte", share_media.getName());
                // Only Sina and QZone show a loading dialog while the share starts.
                if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) ||
                        SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
                    DialogLoader.showLoading(getContext());
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Success closes the activity; the loading dialog is left for onPause to dismiss.
                getCurrentActivity().finish();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LogUtils.dTag("latte", share_media.getName(), throwable.getMessage());
                if (SHARE_MEDIA.SINA.getName().equals(share_media.getName()) ||
                        SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
                    DialogLoader.stopLoading();
                }
                LatteToast.showError(getContext(), throwable.getMessage());
                getCurrentActivity().finish();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                LatteToast.showWarn(getContext(), "");
                getCurrentActivity().finish();
            }
        }).share();
    }


    private UMWeb getUMWeb() {
        // Builds a link card from the bean's URL, title, description and image URL as thumbnail;
        // it returns null only when no bean is set.
        if (mShareBean == null) return null;
        UMWeb web = new UMWeb(mShareBean.url);
        UMImage image = new UMImage(getCurrentActivity(), mShareBean.imgUrl);
        web.setTitle(mShareBean.title);
        web.setThumb(image);  //缩略图
        web.setDescription(mShareBean.description);
        return web;
    }

}
