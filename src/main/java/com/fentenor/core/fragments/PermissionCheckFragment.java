/*
 * Asks for camera, storage, phone-state, location and a combined set of app permissions through
 * PermissionCheckFragmentPermissionsDispatcher, and turns each outcome into a dialog, a toast or
 * an overridable success hook. A caller starts a flow with one of the public ...WithCheck methods.
 * The dispatcher then calls the matching package-private method on grant, a ...Rationale method to
 * explain, ...Denied on refusal, or ...Never after the user chose not to be asked again. Camera
 * and phone-state grants both chain into the storage check, so onStoragePermissionSuccess is
 * reached by those two flows as well as by storage alone.
 */
package com.fentenor.core.fragments;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.fentenor.core.app.LatteToast;

import me.yokeyword.fragmentation.SupportFragment;
import permissions.dispatcher.PermissionRequest;

/**
 * 运行时权限检查（PermissionsDispatcher）。
 * xxxWithCheck() 申请权限，通过后回调 onXxxPermissionSuccess()：
 * 拍照需要相机和存储权限，读取手机状态后还需要存储权限，所以这两个通过后再检查存储权限。
 * 申请结果由 onRequestPermissionsResult 交给 PermissionCheckFragmentPermissionsDispatcher。
 */
public abstract class PermissionCheckFragment extends SupportFragment {

    //---------------------------- 相机 ----------------------------

    //不是直接调用方法
    void startCamera() {
        //拍照还需要存储权限
        storagePermissionWithCheck();
    }

    //这个是真正调用的方法
    public void startCameraWithCheck() {
        // On a camera grant the dispatcher runs startCamera, which goes on to request storage, so
        // the photo flow ends in onStoragePermissionSuccess and has no camera-specific hook.
        PermissionCheckFragmentPermissionsDispatcher.startCameraWithPermissionCheck(this);
    }

    void onCameraRationale(PermissionRequest request) {
        showRationaleDialog("拍照需要使用相机权限", request);
    }

    void onCameraDenied() {
        LatteToast.showCenterShort("相机权限被拒绝，无法拍照");
    }

    void onCameraNever() {
        showNeverAskDialog("相机");
    }

    //---------------------------- 存储 ----------------------------

    void storagePermission() {
        // The storage grant also ends the camera and phone-state chains, so this hook cannot tell
        // which flow led here.
        onStoragePermissionSuccess();
    }

    public void storagePermissionWithCheck() {
        PermissionCheckFragmentPermissionsDispatcher.storagePermissionWithPermissionCheck(this);
    }

    void onStorageRationale(PermissionRequest request) {
        showRationaleDialog("读写图片和文件需要使用存储权限", request);
    }

    void onStorageDenied() {
        LatteToast.showCenterShort("存储权限被拒绝");
    }

    void onStorageNever() {
        showNeverAskDialog("存储");
    }

    /**
     * 存储权限已获得
     */
    protected void onStoragePermissionSuccess() {
    }

    //---------------------------- 手机状态 ----------------------------

    void readPhoneStatePermission() {
        //下载安装还需要存储权限
        storagePermissionWithCheck();
    }

    public void readPhoneStatePermissionWithCheck() {
        // On grant the dispatcher runs readPhoneStatePermission, which then requests storage; the
        // flow ends in onStoragePermissionSuccess.
        PermissionCheckFragmentPermissionsDispatcher.readPhoneStatePermissionWithPermissionCheck(this);
    }

    void onReadPhoneStateRationale(PermissionRequest request) {
        showRationaleDialog("需要读取手机状态权限", request);
    }

    void onReadPhoneStateDenied() {
        LatteToast.showCenterShort("读取手机状态权限被拒绝");
    }

    void onReadPhoneStateNever() {
        showNeverAskDialog("电话");
    }

    //---------------------------- 定位 ----------------------------

    void locationPermission() {
        onLocationPermissionSuccess();
    }

    public void locationPermissionWithCheck() {
        PermissionCheckFragmentPermissionsDispatcher.locationPermissionWithPermissionCheck(this);
    }

    void locationRationale(PermissionRequest request) {
        showRationaleDialog("获取当前位置需要使用定位权限", request);
    }

    void locationDenied() {
        LatteToast.showCenterShort("定位权限被拒绝，无法获取当前位置");
    }

    void locationNever() {
        showNeverAskDialog("定位");
    }

    /**
     * 定位权限已获得
     */
    protected void onLocationPermissionSuccess() {
    }

    //---------------------------- 应用所需的全部权限 ----------------------------

    void getAppNeedPermission() {
        getAppNeedPermissionSuccess();
    }

    public void getAppNeedPermissionWithCheck() {
        PermissionCheckFragmentPermissionsDispatcher.getAppNeedPermissionWithPermissionCheck(this);
    }

    void getAppNeedRationale(PermissionRequest request) {
        showRationaleDialog("应用需要使用相机、存储、电话和定位权限", request);
    }

    void getAppNeedDenied() {
        LatteToast.showCenterShort("部分权限被拒绝，相关功能将无法使用");
    }

    void getAppNeedNever() {
        showNeverAskDialog("相机、存储、电话和定位");
    }

    /**
     * 应用所需权限已全部获得
     */
    protected void getAppNeedPermissionSuccess() {
    }

    //---------------------------------------------------------------

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never sees the user's answer, so none of the
        // grant, denied or never-ask methods above would run.
        PermissionCheckFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 说明用途，用户同意后再次申请
     */
    private void showRationaleDialog(String message, PermissionRequest request) {
        // A detached fragment has no context for a dialog, so the request is cancelled rather than
        // left unanswered.
        if (getContext() == null) {
            request.cancel();
            return;
        }
        // Not cancelable, so back or an outside tap cannot dismiss it; each button ends the
        // request with exactly one of proceed() or cancel().
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("允许", (dialog, which) -> request.proceed())
                .setNegativeButton("拒绝", (dialog, which) -> request.cancel())
                .show();
    }

    /**
     * 已选择不再询问：引导去系统设置中打开
     */
    private void showNeverAskDialog(String permissionName) {
        if (getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getContext())
                .setMessage(permissionName + "权限已被禁止，请在设置中打开")
                .setPositiveButton("去设置", (dialog, which) -> {
                    // Opens this app's details page in system settings, where the user can switch
                    // the permission back on; the package: URI selects the app.
                    final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + AppUtils.getAppPackageName()));
                    startActivity(intent);
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
