package com.fentenor.ec.utils.idcardcamera.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.ImgBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.utils.idcardcamera.event.UploadIDCardEvent;

import java.io.File;

/**
 * Takes the picture of an ID card (or another certificate) with the device's camera app, uploads
 * it to the file center and posts an UploadIDCardEvent with the file's url, the direction number
 * and the flag the caller gave, then closes. Cancelling the camera closes without an event.
 */
public class CameraFragment extends LatteFragment {

    private static final String BOO = "BOO";
    private static final String ID_CARD_DIRECTION = "IDCardDirection";
    private static final String PICTURE_PATH = "PicturePath";
    private static final int REQUEST_TAKE_PICTURE = 101;

    private boolean mBoo;
    private int mIDCardDirection;

    public static CameraFragment newInstance(boolean boo, int IDCardDirection) {
        Bundle args = new Bundle();
        args.putBoolean(BOO, boo);
        args.putInt(ID_CARD_DIRECTION, IDCardDirection);
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mBoo = args.getBoolean(BOO, false);
            mIDCardDirection = args.getInt(ID_CARD_DIRECTION, -1);
        }
    }

    @Override
    public Object setLayout() {
        return new View(getContext());
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The opener showed a loader before starting the camera.
        DialogLoader.stopLoading();
        if (savedInstanceState == null) {
            startCameraWithCheck();
        }
    }

    /** Camera and storage are granted (startCameraWithCheck asks for both): take the picture. */
    @Override
    protected void onStoragePermissionSuccess() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getCurrentActivity().getPackageManager()) == null) {
            LatteToast.showError(getContext(), "无法打开相机");
            getCurrentActivity().finish();
            return;
        }
        // The camera writes the full picture to this file; the arguments keep its path if the screen is recreated.
        String path = PathUtils.getExternalAppPicturesPath() + "/idcard_" + System.currentTimeMillis() + ".jpg";
        FileUtils.createOrExistsFile(path);
        getArguments().putString(PICTURE_PATH, path);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        startActivityForResult(intent, REQUEST_TAKE_PICTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE_PICTURE) {
            return;
        }
        File picture = new File(getArguments().getString(PICTURE_PATH, ""));
        if (resultCode == Activity.RESULT_OK && picture.length() > 0) {
            upload(picture.getPath());
            return;
        }
        // A camera app that ignores the output file hands back only a thumbnail, saved to that file.
        Bitmap bitmap = resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            getCurrentActivity().finish();
            return;
        }
        if (!ImageUtils.save(bitmap, picture.getPath(), Bitmap.CompressFormat.JPEG)) {
            LatteToast.showError(getContext(), "图片保存失败，请重试");
            getCurrentActivity().finish();
            return;
        }
        upload(picture.getPath());
    }

    private void upload(String path) {
        RestClient.builder()
                .url("/blade-filecenter/filecenter/frontend/files-anon")
                .loader(getCurrentActivity())
                .file(path)
                .success(response -> {
                    BaseBean<ImgBean> bean = JSON.parseObject(response, new TypeReference<BaseBean<ImgBean>>() {
                    });
                    if (bean != null && bean.isSuccess() && bean.data != null) {
                        EventBusUtil.post(new UploadIDCardEvent(mIDCardDirection, bean.data.url, mBoo));
                    } else {
                        LatteToast.showCenterLong("图片上传失败，请重试");
                    }
                    getCurrentActivity().finish();
                })
                .error((response, code, msg) -> {
                    LatteToast.showCenterLong(msg);
                    getCurrentActivity().finish();
                })
                .failure(() -> {
                    LatteToast.showCenterLong("图片上传失败，请检查网络");
                    getCurrentActivity().finish();
                })
                .build()
                .upload();
    }
}
