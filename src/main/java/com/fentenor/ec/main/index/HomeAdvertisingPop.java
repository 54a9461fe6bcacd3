/*
 * Home-screen popup showing one image; tapping it dismisses the popup and then navigates. A setter
 * call after construction picks the mode. setShopData with type -1 leads to an application form
 * and toggles IndexFragment.isShopWhetherPop while shown. setShopAdvertisingData stores an ad
 * record whose frameType picks a web page, goods detail, goods list, H5 page or a live-tab event.
 * The close and image listeners are attached only inside these setters, so the popup is inert
 * until one is called.
 */
package com.fentenor.ec.main.index;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.event.ChangeToLiveTabEvent;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.index.bean.AdvertisingBean;
import com.fentenor.ec.web.CommonWebActivity;

import razerdp.basepopup.BasePopupWindow;

public class HomeAdvertisingPop extends BasePopupWindow {
    private LatteFragment mLatteFragment;
    private AdvertisingBean mAdvertisingBean;
    /**
     * Only -1 has special handling. With any other value and no ad record, an image tap just
     * dismisses.
     */
    private int type = 0;//-1代表申请开店


    public HomeAdvertisingPop(Context context) {
        super(context);
    }

    /**
     * Does not clear an ad record set earlier, but type -1 still takes precedence in
     * becomeShopOwner.
     */
    public void setShopData(LatteFragment latteFragment, String UrlImame,int shopType) {
        type = shopType;
        this.mLatteFragment = latteFragment;
        initView(UrlImame);
    }

    public void setShopAdvertisingData(LatteFragment latteFragment, AdvertisingBean advertisingBean) {
        this.mLatteFragment = latteFragment;
        this.mAdvertisingBean = advertisingBean;
        // The ad record must be non-null, since frameUrl is read immediately.
        initView(advertisingBean.frameUrl);
    }

    private void initView(String UrlImame) {
        SimpleDraweeView viewById1 = findViewById(R.id.img_shop_owner);
        View viewById = findViewById(R.id.img_close);
        // Null checks let the popup tolerate a layout without the close or image view.
        if (viewById != null) {
            viewById.setOnClickListener(v -> dismiss());
        }
        if (viewById1 != null) {
            LatteImageLoader.loadImage(UrlImame, viewById1);
            viewById1.setOnClickListener(v -> becomeShopOwner());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Only type -1 popups clear the shared flag; onShowing sets it for the same type.
        if (type == -1) {
            IndexFragment.isShopWhetherPop = false;
        }
    }


    @Override
    public void onShowing() {
        super.onShowing();
        if (type == -1) {
            IndexFragment.isShopWhetherPop = true;
        }
    }

    private void popType(AdvertisingBean advertisingBean) {
        switch (advertisingBean.frameType) {
            case 1://外部链接
                Bundle bundles = new Bundle();
                bundles.putString("URL", advertisingBean.frameValue);
                bundles.putBoolean("IS_SHOW_TOP_BAR", true);
                bundles.putBoolean("TITLE_HIDDEN", true);
                mLatteFragment.openActivity(CommonWebActivity.class, bundles);
                break;
            case 2://商品链接
                Intent intent = new Intent(mLatteFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
                // An empty or non-numeric frameValue opens nothing; the parse exception is caught
                // and printed.
                if (!StringUtils.isEmpty(advertisingBean.frameValue)) {
                    try {
                        long goodsId = Long.parseLong(advertisingBean.frameValue);
                        intent.putExtra("GOODS_ID", goodsId);
                        mLatteFragment.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 3://商品列表
                Bundle bundles3 = new Bundle();
                // frameValue is appended to GOODS_LIST, e.g. "12" gives GOODS_LIST + "12".
                bundles3.putString("URL", H5Url.GOODS_LIST + advertisingBean.frameValue);
                mLatteFragment.openActivity(CommonWebActivity.class, bundles3);
                break;
            case 4://h5页面
                Bundle bundles4 = new Bundle();
                bundles4.putString("URL", advertisingBean.frameValue);
                bundles4.putBoolean("IS_SHOW_TOP_BAR", true);
                bundles4.putBoolean("TITLE_HIDDEN", true);
                bundles4.putString("TITLE_NAME", advertisingBean.frameTitle);
                mLatteFragment.openActivity(CommonWebActivity.class, bundles4);
                break;
            case 6://直播首页
                // Type 6 posts an event instead of opening an activity. Types 5 and above 6 do
                // nothing.
                EventBusUtil.post(new ChangeToLiveTabEvent());
                break;
        }
    }

    private void becomeShopOwner() {
        // Dismissing first clears the shared flag before navigation starts.
        dismiss();
        // Type -1 wins over any stored ad record.
        if (type == -1) {
            Bundle bundles = new Bundle();
            bundles.putString("URL", H5Url.APPLY_FORM);
            mLatteFragment.openActivity(CommonWebActivity.class, bundles);
        } else if (mAdvertisingBean != null) {
            popType(mAdvertisingBean);
        }
    }


    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_home_advertsing);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        return (getDefaultScaleAnimation(true));
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        return getDefaultScaleAnimation(false);
    }
}
