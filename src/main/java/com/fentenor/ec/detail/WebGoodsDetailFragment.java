/*
 * Shows a goods detail page in an embedded web view and links it to native screens. The goods id,
 * activity id and main SKU code are stored as arguments by newInstance and read in onCreate;
 * getUrl then builds the page address from them. A buy request from the page is converted into a
 * one-item order list and handed to the order confirmation activity. EventBus events received
 * between onCreate and onDestroy reload the page or call into its script.
 */
package com.fentenor.ec.detail;

import android.os.Bundle;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.event.RefreshGoodsDetailEvent;
import com.fentenor.ec.detail.event.UpdateCartNumEvent;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.share.event.SaveGoodsPictureEvent;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;
import com.fentenor.ec.web.BaseWebFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * web页面
 */
public class WebGoodsDetailFragment extends BaseWebFragment {
    public static final String GOODS_ID = "GOODS_ID";
    public static final String ACTIVITY_ID = "ACTIVITY_ID";
    public static final String SKU_CODE = "SKU_CODE";
    private long mGoodsId;
    private long mActivityId;
    private String mSkuCode;

    /**
     * Pass -1 as activityId to leave the activityId parameter out of the page URL.
     */
    public static WebGoodsDetailFragment newInstance(long goodsId, long activityId, String mainSkuCode) {
        final Bundle args = new Bundle();
        args.putLong(GOODS_ID, goodsId);
        args.putLong(ACTIVITY_ID, activityId);
        args.putString(SKU_CODE, mainSkuCode);
        final WebGoodsDetailFragment fragment = new WebGoodsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册eventbus
        EventBusUtil.register(this);
        UMengUtils.onEvent(getContext(), "goods_detail");

        final Bundle args = getArguments();
        if (args != null) {
            // A key missing from the bundle gives -1 for the ids or an empty SKU code; with no
            // bundle at all, the fields keep their defaults of 0 and null.
            mGoodsId = args.getLong(GOODS_ID, -1);
            mActivityId = args.getLong(ACTIVITY_ID, -1);
            mSkuCode = args.getString(SKU_CODE, "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtil.unregister(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_web_goods_detail;
    }

    @Override
    protected String getUrl() {
        // Example: activityId 12 with SKU code A1 gives GOODS_DETAIL +
        // "?activityId=12&mainPageSkuCode=A1"; activityId -1 with the same code gives
        // "?mainPageSkuCode=A1"; -1 with an empty code leaves the base URL unchanged.
        String url = H5Url.GOODS_DETAIL;
        if (mActivityId != -1) {
            url = url + "?activityId=" + mActivityId;
            if (!StringUtils.isEmpty(mSkuCode)) {
                url = url + "&mainPageSkuCode=" + mSkuCode;
            }
        } else {
            if (!StringUtils.isEmpty(mSkuCode)) {
                url = url + "?mainPageSkuCode=" + mSkuCode;
            }
        }
        return url;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return $(R.id.fl_content);
    }

    @Override
    protected void buyGoodsNow(String dataJson) {
        LogUtils.d(dataJson);
        final WebGoodsDetailDataConverter converter = new WebGoodsDetailDataConverter();
        // The page's JSON becomes a single-entity list that is passed under the "data" key.
        final ArrayList<MultipleItemEntity> data = converter.setJsonData(dataJson).convert();

        final Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        openActivity(ConfirmOrderActivity.class, bundle);
    }

    @Override
    protected long getNativeGoodsId() {
        return mGoodsId;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfoEvent(RefreshUserInfoEvent event) {
        // The page reloads only while a user is logged in; otherwise the event is ignored.
        if (LatteCache.isLogin()) {
            mAgentWeb.getUrlLoader().reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsDetailEvent(RefreshGoodsDetailEvent event) {
        mAgentWeb.getUrlLoader().reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCartNumEvent(UpdateCartNumEvent event) {
        // Calls the page's updateCartNum script function with no arguments instead of reloading
        // the whole page.
        mAgentWeb.getJsAccessEntrace().quickCallJs("updateCartNum");
    }

    @Override
    protected void closePage() {
        getCurrentActivity().finish();
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // Posted after the base handling, once storage permission has been granted.
        EventBusUtil.post(new SaveGoodsPictureEvent());
    }
}
