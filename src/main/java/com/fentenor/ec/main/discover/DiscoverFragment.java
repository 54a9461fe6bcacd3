/*
 * Bottom-tab page whose layout has a container that receives the live list fragment as its root
 * child. It also carries a storage flow. save() asks for external-storage write access through
 * XXPermissions, and on a grant saveImg() decodes a bundled image and writes it to the gallery,
 * reporting the result by toast. The hidden-change, lazy-init and visibility overrides only call
 * the base fragment.
 */
package com.fentenor.ec.main.discover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.RomUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.fentenor.app.live.ui.list.LiveHomeFragment;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.ec.R;

import java.util.List;

public class DiscoverFragment extends BottomItemFragment {

    private LinearLayout mLlHintToWechat;
    private ImageView mIvQRCode;
    private TextView mTvText;

    @Override
    public Object setLayout() {
        return R.layout.fragment_discover;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The live list is loaded as the root fragment unless a restored one is already present.
        if (getChildFragmentManager().findFragmentById(R.id.contentLayout) == null) {
            getSupportDelegate().loadRootFragment(R.id.contentLayout, LiveHomeFragment.newInstance());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    private void save() {
        // The request result arrives through the callbacks below, not as a return value, so saving
        // happens only from inside hasPermission.
        XXPermissions.with(getCurrentActivity())
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        saveImg();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick marks a denial the system will no longer prompt for. In that case
                        // the user is told to grant the permission by hand; any other denial only
                        // shows a failure toast.
                        if (quick) {
                            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限");
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(getCurrentActivity());
                        } else {
                            LatteToast.showCenterLong("获取权限失败");
                        }
                    }
                });
    }

    private void saveImg() {
        // The image is decoded from the app's resources on each call, so nothing is cached between
        // saves.
        final Bitmap hintQRCodeBitmap = BitmapFactory.decodeResource(getCurrentActivity().getResources(), R.mipmap.icon_hint_to_wechat);
        // saveBitmap reports success as a boolean, and that boolean alone picks which toast
        // appears.
        final boolean isSaveSuccess = ImageSaveToGalleryUtil.saveBitmap(getCurrentActivity(), hintQRCodeBitmap);
        if (isSaveSuccess) {
            // Each outcome is reported in two ways. On devices where RomUtils.isOppo() is true a
            // plain centered toast is used; elsewhere the styled success or warning toast that
            // needs a Context is used.
            if (RomUtils.isOppo()) {
                LatteToast.showCenterShort("图片已保存到您的相册");
            } else {
                LatteToast.showSuccessful(getContext(), "图片已保存到您的相册");
            }
        } else {
            if (RomUtils.isOppo()) {
                LatteToast.showCenterShort("保存失败");
            } else {
                LatteToast.showWarn(getContext(), "保存失败");
            }
        }
    }
}
