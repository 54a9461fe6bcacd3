/*
 * Shows a forgot-password help screen whose only action besides closing is saving a bundled QR
 * code image to the gallery. A long press on the image opens a one-item dialog; choosing it asks
 * for storage write permission through XXPermissions, and once granted saveImg decodes the bundled
 * bitmap, saves it, and toasts the result. The close icon pops the fragment.
 */
package com.fentenor.ec.sign;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.RomUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.fentenor.app.live.view.alpha.AlphaImageView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.ImageSaveToGalleryUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.view.ScrollImageView;

import java.util.List;

/**
 * 海外
 * 忘记密码界面
 */
public class OverseasForgetPwFragment extends LatteFragment {
    private AlphaImageView mIvClose;
    private FrameLayout mTopBar;
    private ScrollImageView mScrollView;
    private ImageView mIvQRCode;

    public static OverseasForgetPwFragment newInstance() {
        return new OverseasForgetPwFragment();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_overseas_forget_pw;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
        mScrollView = findViewById(R.id.scrollView);
        mIvClose = findViewById(R.id.ivClose);
        mIvQRCode = findViewById(R.id.ivQRCode);
        // Pads the title bar down by the status-bar height so it is not drawn under the status
        // bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mIvClose.setOnClickListener(view -> pop());
        //长按图片
        mIvQRCode.setOnLongClickListener(view -> {
            // The dialog's single item, "保存图片", starts the permission request in save.
            new AlertDialog.Builder(getContext())
                    .setItems(new String[]{"保存图片"}, (di, i) -> save())
                    .show();
            return false;
        });
    }

    private void save(){
        XXPermissions.with(getCurrentActivity())
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        saveImg();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        // quick marks a permanent denial; then the user is sent to the permission
                        // settings page, otherwise only a failure toast is shown.
                        if (quick) {
                            LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限");
                            XXPermissions.startPermissionActivity(requireActivity());
                        } else {
                            LatteToast.showCenterLong("获取权限失败");
                        }
                    }
                });
    }
    private void saveImg() {
        // The QR code is decoded from the bundled resource each time rather than taken from the
        // ImageView.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_login_forget_password_qrcode);
        if (ImageSaveToGalleryUtil.saveBitmap(requireContext(), bitmap)) {
            // OPPO ROMs get a plain centered toast, while other ROMs get the styled success toast;
            // the failure branch below splits the same way.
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
