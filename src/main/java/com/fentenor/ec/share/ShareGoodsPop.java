/*
 * Bottom popup that lets the user share a goods item described by a ShareBean. The constructor
 * stores the bean and fragment, then initView builds a grid of platforms whose click handler takes
 * one of three paths: open SharePictureGoodsPop, build clipboard text in showPop, or send a UMWeb
 * link through a Umeng ShareAction in share. initData then shows or hides the earnings strip.
 * isActivityLink, true when shareType is "2", decides the column count, which platforms appear and
 * whether earnings are shown, so the bean must be stored before initView runs.
 */
package com.fentenor.ec.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.Base64;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.share.bean.ShareBean;
import com.fentenor.ec.share.bean.SharePlatformBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class ShareGoodsPop extends BasePopupWindow {
    private RecyclerView mRecyclerview;
    private TextView mShareEarnings;
    private TextView tvShareMoney;
    /**
     * Not used here except to be passed on to SharePictureGoodsPop.
     */
    private LatteFragment mLatteFragment;
    /**
     * May be null; every method that reads it checks for null first and then skips its work.
     */
    private ShareBean mShareBean;

    private LinearLayout linearShare;

    public ShareGoodsPop(Activity context, ShareBean shareBean, LatteFragment latteFragment) {
        super(context);
        mShareBean = shareBean;
        mLatteFragment = latteFragment;
        setPopupGravity(Gravity.BOTTOM);
        // initView must run before initData, because initData uses linearShare, which is only
        // looked up in initView.
        initView();
        initData();
    }

    private void initData() {
        if (mShareBean != null) {
            // Activity links never show the earnings strip, whatever earn holds.
            if(isActivityLink()){
                linearShare.setVisibility(View.GONE);
            }else {
                // A zero earn hides the strip; any other value shows it and writes the amount
                // twice, raw into tvShareMoney and inside the sentence built by setShareEarnings.
                if (mShareBean.earn == 0) {
                    linearShare.setVisibility(View.GONE);
                } else {
                    linearShare.setVisibility(View.VISIBLE);
                    tvShareMoney.setText("" + mShareBean.earn + "");
                    setShareEarnings(mShareEarnings, String.valueOf(mShareBean.earn));
                }
            }

        }
    }


    /**
     * Colours the sentence in three ranges. The fixed Chinese prefix is exactly 23 characters, so
     * the amount starts at index 23; for s = "12.5" the second span covers 23 to 27 and the third
     * runs from 27 to the end of the string.
     */
    private void setShareEarnings(TextView mShareEarnings, String s) {
        String string = "好友通过你分享的链接购买此商品，你最高可以赚到" + s + "";
        SpannableStringBuilder spanString = new SpannableStringBuilder(string);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(""));
        spanString.setSpan(span, 0, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(redSpan, 23, 23 + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(span, 23 + s.length(), string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mShareEarnings.setText(spanString);
    }

    private void initView() {
        findViewById(R.id.tv_close).setOnClickListener(v -> dismiss());
        linearShare = findViewById(R.id.linear_share);
        mRecyclerview = findViewById(R.id.recyclerView);
        tvShareMoney = findViewById(R.id.tv_share_money);
        mShareEarnings = findViewById(R.id.tv_share_earnings);
        // The column count matches the list built below, 4 entries for activity links and 5
        // otherwise, so every platform fits on one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), isActivityLink() ? 4 : 5, RecyclerView.VERTICAL, false);
        mRecyclerview.setLayoutManager(gridLayoutManager);


        List<SharePlatformBean> list = new ArrayList<>();
        // The first three platforms appear in both modes.
        list.add(new SharePlatformBean(R.mipmap.icon_wx_pyq, "", SHARE_MEDIA.WEIXIN_CIRCLE));
        list.add(new SharePlatformBean(R.mipmap.icon_wx, "", SHARE_MEDIA.WEIXIN));
        list.add(new SharePlatformBean(R.mipmap.icon_wb, "", SHARE_MEDIA.SINA));
        if(isActivityLink()){
            // Activity links get QZONE in place of the LINE and MORE entries.
            list.add(new SharePlatformBean(R.mipmap.icon_qq_space, "", SHARE_MEDIA.QZONE));
        }else {
            // LINE and MORE are never sent to those platforms; the click handler intercepts them,
            // LINE going to showPop and MORE to SharePictureGoodsPop.
            list.add(new SharePlatformBean(R.mipmap.icon_tkl, "", SHARE_MEDIA.LINE));
            list.add(new SharePlatformBean(R.mipmap.icon_businesscard, "", SHARE_MEDIA.MORE));
        }



        BaseQuickAdapter<SharePlatformBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<SharePlatformBean, BaseViewHolder>(R.layout.adapter_sharetemplate_, list) {

                    @Override
                    protected void convert(BaseViewHolder helper, SharePlatformBean item) {
                        ImageView img = helper.getView(R.id.img);
                        // item.platform is a mipmap resource id handed to the image loader.
                        LatteImageLoader.loadImage(item.platform, img);
                        helper.setText(R.id.tv_name, item.platformName);

                        img.setOnClickListener(v -> {
                            // Platforms are matched by comparing getName() strings, not enum
                            // identity.
                            if (SHARE_MEDIA.MORE.getName().equals(item.shareMedia.getName())) {
                                //商品分享调用分享图文页面
                                dismiss();
                                if (mShareBean != null) {
                                    new SharePictureGoodsPop(ShareGoodsPop.this.getContext(), mShareBean, mLatteFragment).showPopupWindow();
                                }
                            }  else if (SHARE_MEDIA.LINE.getName().equals(item.shareMedia.getName())) {
                                showPop();
                            } else {
                                if (SHARE_MEDIA.SINA.getName().equals(item.shareMedia.getName())) {
                                    // Only Sina is checked for installation before sharing; if it
                                    // is missing, a warning is shown and the popup closes without
                                    // sharing. Other platforms report failure through onError.
                                    if (!UMShareAPI.get(ShareGoodsPop.this.getContext()).isInstall(ShareGoodsPop.this.getContext(), SHARE_MEDIA.SINA)) {
                                        LatteToast.showWarn(ShareGoodsPop.this.getContext(), "");
                                        dismiss();
                                        return;
                                    }
                                }
                                share(item.shareMedia);
                            }
                        });
                    }
                };
        mRecyclerview.setAdapter(adapter);
    }


    private boolean isActivityLink(){
        // A null bean counts as not an activity link, so the five-entry layout with LINE and MORE
        // is used.
        if (mShareBean==null){
            return false;
        }
         // The constant goes first so a null shareType yields false instead of throwing.
         return "2".equals(mShareBean.shareType);
    }

    /**
     * Builds text and copies it to the clipboard. One random entry is taken from each of the eight
     * arrays and they are joined in order, then one random character from operate is inserted at a
     * random index.
     */
    private void showPop() {
        String elements1[] = {"", "", "", "", ""};
        String elements2[] = {"", "", "", "", ""};
        String elements3[] = {"", "", "", ""};
        String elements4[] = {"", "", "", "", ""};
        String elements5[] = {"", "", "", "", ""};
        String elements6[] = {"", "", "", ""};
        String elements7[] = {"", "", "", "", ""};
        String elements8[] = {"", "", "", "", ""};
        char operate[] = "".toCharArray();

        // With no bean or an empty goodsId nothing is copied and the popup stays open.
        if (mShareBean == null) {
            return;
        }
        if (StringUtils.isEmpty(mShareBean.goodsId)) {
            return;
        }
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append(getStringElement(elements1));
            buffer.append(getStringElement(elements2));
            buffer.append(getStringElement(elements3));
            buffer.append(getStringElement(elements4));
            buffer.append(getStringElement(elements5));
            buffer.append(getStringElement(elements6));
            buffer.append(getStringElement(elements7));
            buffer.append(getStringElement(elements8));
            // Math.random() is below 1, so the index is in 0 to length-1; with a buffer of length
            // 10 the character goes before one of indices 0 to 9, never after the last character.
            int random = (int) (Math.random() * buffer.toString().length());

            buffer.insert(random, getCharElement(operate));

            buffer.append("");
            String goodsParam = "";
            // activityId and skuCode are added only when both are non-empty; otherwise goodsId is
            // encoded alone.
            if (!StringUtils.isEmpty(mShareBean.activityId)
                    && !StringUtils.isEmpty(mShareBean.skuCode)) {
                goodsParam = "" + mShareBean.goodsId + "" + mShareBean.activityId + "" + mShareBean.skuCode;
            } else {
                goodsParam = "" + mShareBean.goodsId;
            }
            // The encoded parameter is both cached through LatteCache.setClipboard and embedded in
            // the copied text.
            String goodsId = Base64.encode(goodsParam.getBytes());
            LatteCache.setClipboard(goodsId);

            // The copied text is title, encoded id, "$ " and then the trimmed random buffer, in
            // that order.
            String call = "" + mShareBean.title + "" + goodsId + "$ " + buffer.toString().trim();
            buffer.delete(0, buffer.length());
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip has a null label; only the plain text is used.
            cm.setPrimaryClip(ClipData.newPlainText(null, call));
            // The popup closes and TkoulingPop opens only after the copy succeeds; an exception is
            // printed and leaves this popup open.
            dismiss();
            new TkoulingPop(getContext()).showPopupWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取单个字符串内部的随机字符串
     */
    private String getStringElement(String[] elements) {
        // Math.random() is in [0, 1), so for five elements the index falls in 0 to 4 and never
        // reaches the length.
        int index = (int) (Math.random() * elements.length);
        return elements[index];
    }

    /**
     * 获取字符数组内部的随机字符
     */
    private char getCharElement(char[] operate) {
        int index = (int) (Math.random() * operate.length);
        return operate[index];
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_sharegoods);
    }

    /**
     * Builds a ShareAction for the chosen platform, attaches the link from getUMWeb when there is
     * one, and dismisses this popup right after calling share(). The callbacks can therefore run
     * after the popup is gone, which is why they check the Activity for null before showing a
     * toast.
     */
    private void share(SHARE_MEDIA shareMedia) {
        ShareAction shareAction = new ShareAction(getContext()).setPlatform(shareMedia);
        UMWeb web = getUMWeb();
        if (web != null) {
            shareAction.withMedia(web);
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.dTag("latte", share_media.getName());
                // A loading dialog is shown at start only for Sina and QZONE; onResult, onError
                // and onCancel each stop it.
                if (SHARE_MEDIA.SINA.getName().equals(share_media.getName())) {
                    DialogLoader.showLoading(getContext());
                }
                shareQZONE(share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                DialogLoader.stopLoading();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LogUtils.dTag("latte", share_media.getName(), throwable.getMessage());
                DialogLoader.stopLoading();
                Activity context = getContext();
                // Errors are logged with the platform name and shown as a generic not-installed
                // message.
                if (context != null)
                    LatteToast.showError(context, "无法分享,请检查是否已安装该应用！");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Activity context = getContext();
                if (context != null)
                    LatteToast.showWarn(context, "");
                DialogLoader.stopLoading();
            }
        }).share();
        dismiss();
    }

    private void shareQZONE(SHARE_MEDIA share_media) {
        // QZONE gets its own loading dialog that is stopped after 2000 ms on the shared handler,
        // whether or not a result callback has arrived.
        if (SHARE_MEDIA.QZONE.getName().equals(share_media.getName())) {
            Activity activity = getContext();
            if (activity != null) {
                DialogLoader.showLoading(activity);
            }
            Latte.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogLoader.stopLoading();
                }
            }, 2000);
        }
    }

    private UMWeb getUMWeb() {
        // A null bean gives null, and share() then sends the action with no media attached.
        if (mShareBean == null) {
            return null;
        }
        // The UMWeb takes its link, thumbnail, title and description directly from the bean, with
        // no checks on their values.
        UMWeb umlinkweb = new UMWeb(mShareBean.url);//设置链接
        UMImage thumb = new UMImage(getContext(), mShareBean.imgUrl);//缩略图
        umlinkweb.setTitle(mShareBean.title);//标题
        umlinkweb.setThumb(thumb);
        umlinkweb.setDescription(mShareBean.description);
        return umlinkweb;
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides the popup in vertically over 450 ms, from 1 to 0; the dismiss animation mirrors
        // this from 0 to 1.
        return getTranslateVerticalAnimation(1, 0, 450);
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getTranslateVerticalAnimation(0, 1, 450);
    }
}
