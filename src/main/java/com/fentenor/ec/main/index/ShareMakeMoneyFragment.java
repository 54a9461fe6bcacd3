/*
 * Shows an invite-and-share page: the title bar's left button pops this fragment and its right
 * button shares. On binding, a QR code for a fixed link is drawn into an image view, then the
 * layout holding it is rendered offscreen into a bitmap. showShare opens CommonShareActivity and
 * posts that bitmap as a sticky EventBus event, so it is still delivered to a subscriber that
 * registers after the activity starts.
 */
package com.fentenor.ec.main.index;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import cn.bertsir.zbar.utils.QRUtils;

import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.share.CommonShareActivity;
import com.fentenor.ec.share.event.ShareBitmapEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

/**
 * @Description: 赚钱
 */
public class ShareMakeMoneyFragment extends LatteFragment {

    private TitleBar mTopBar;
    private AppCompatImageView mImg_rqcode;
    private Bitmap mBitmap;
    private RelativeLayout mRelativ_view;


    @Override
    public Object setLayout() {
        return R.layout.fragment_share_moke_money;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("邀请分享");
        // Top padding equal to the status bar height keeps the title below the status bar area.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getSupportDelegate().pop();
            }

            @Override
            public void onRightClick(View v) {
                // 分享
                showShare();
            }
        });
        mImg_rqcode = $(R.id.img_rqcode);
        mRelativ_view = $(R.id.relativ_view);
        generateQrcode();
    }

    private void showShare() {
        openActivity(CommonShareActivity.class);
        // The bitmap is null if the drawing cache could not be built.
        EventBusUtil.postSticky(new ShareBitmapEvent(mBitmap));
    }

    private void generateQrcode() {
        Bitmap bitmap = QRUtils.getInstance().createQRCode("http://203.0.113.10:8082/#/openApp");
        mImg_rqcode.setImageBitmap(bitmap);
        // Runs after the QR image is set, so the snapshot includes the code.
        mBitmap = getShareImage();
    }

    // 生成分享图
    private Bitmap getShareImage() {
        mRelativ_view.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED lets the layout take its content size, and laying it out at
        // the origin with that size allows the cache to be built even before the view has been
        // laid out on screen.
        mRelativ_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mRelativ_view.layout(0, 0, mRelativ_view.getMeasuredWidth(), mRelativ_view.getMeasuredHeight());
        mRelativ_view.buildDrawingCache();
        // The view's own drawing-cache bitmap is copied, so rebuilding or destroying that cache
        // does not affect mBitmap.
        Bitmap bitmap = mRelativ_view.getDrawingCache();
        return bitmap == null ? null : bitmap.copy(bitmap.getConfig(), false);
    }
}
