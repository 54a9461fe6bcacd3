/*
 * Collects a consignee's real name, ID number and front and back ID photos for an existing
 * address, then saves them to the server. The address comes in through newInstance's arguments and
 * prefills the form. mIdentityInfoParams gathers the two photo URLs from one of two sources: a
 * gallery pick that is cropped, compressed, watermarked and uploaded here, or a camera flow that
 * posts an UploadIDCardEvent. The tpye field records which side was tapped and must be set before
 * a photo flow starts, because later callbacks read it to decide where a URL goes. confirm
 * validates everything, posts the params as JSON and, on success, broadcasts an
 * IdentityInfoUpdateEvent and closes the page.
 */
package com.fentenor.ec.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.ImgBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.CameraAlbumPopBottom;
import com.fentenor.core.util.ITakingPictureListener;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.GlideEngine;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.pay.bean.IdentityInfoParams;
import com.fentenor.ec.pay.event.IdentityInfoUpdateEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.idcardcamera.camera.IDCardCamera;
import com.fentenor.ec.utils.idcardcamera.event.UploadIDCardEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.ruffian.library.widget.RTextView;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class InputIdentityInfoFragment extends LatteFragment implements ITakingPictureListener {
    private TitleBar mTopBar;
    private EditText mEtRealName;//真实姓名
    private EditText mEtIdentityCard;//身份证号
    private ImageView mIvFrontImage;
    private ImageView mIvReverseImage;//身份证反面照
    private RTextView mTvConfirm;//确认

    /**
     * The address being edited; it supplies the consignee name the entered name must match and the
     * id sent on save.
     */
    private AddressItemBean mAddressItemBean;
    /**
     * Request body built up over the page's lifetime: photo URLs land here as uploads finish,
     * while name, ID number and address id are set only in confirm.
     */
    private IdentityInfoParams mIdentityInfoParams;

    /**
     * Stores the address under the "data" key that onCreate reads back with getSerializable.
     */
    public static InputIdentityInfoFragment newInstance(AddressItemBean addressItemBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("data",addressItemBean);
        InputIdentityInfoFragment fragment = new InputIdentityInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null){
            mAddressItemBean = (AddressItemBean) args.getSerializable("data");
        }
        // Registered here and unregistered in onDestroy, so camera results posted as
        // UploadIDCardEvent reach onUploadIDCardEvent for the fragment's whole life, not only
        // while its view exists.
        EventBusUtil.register(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_input_identity_info;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View v) {
        mTopBar = $(R.id.topBar);
        // Pads the bar's top by the cached status bar height so its content sits below the status
        // bar.
        mTopBar.setPadding(0,LatteCache.getStatusBarHeight(),0,0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                pop();
            }
        });
        mEtRealName = $(R.id.et_real_name);
        mEtIdentityCard = $(R.id.et_identity_card);
        mIvFrontImage = $(R.id.iv_front_image);
        mIvReverseImage = $(R.id.iv_reverse_image);
        ViewGroup.LayoutParams params = mIvFrontImage.getLayoutParams();
        // Each photo's height is half the screen width less 30dp, times 54/85.6. For a 1080px
        // screen at density 3 this is (540 - 90) * 54 / 85.6 = 283.87, truncated to 283px. The
        // screen width is halved with integer division before the dp value is subtracted.
        params.height = (int) ((ScreenUtils.getScreenWidth()/2 - ConvertUtils.dp2px(30)) * 54 / 85.6);
        mIvFrontImage.setLayoutParams(params);

        ViewGroup.LayoutParams params1 = mIvReverseImage.getLayoutParams();
        // Same formula as the front image, so both thumbnails get the same height.
        params1.height = (int) ((ScreenUtils.getScreenWidth()/2 - ConvertUtils.dp2px(30)) * 54 / 85.6);
        mIvReverseImage.setLayoutParams(params1);
        mTvConfirm = $(R.id.tv_confirm);
        mIdentityInfoParams = new IdentityInfoParams();

        // tpye must be set before selectImage because the camera launch and setData read it later
        // to pick the side.
        mIvFrontImage.setOnClickListener(view -> {
            tpye = 1;
            selectImage();
        });
        mIvReverseImage.setOnClickListener(view -> {
            tpye = 2;
            selectImage();
        });
        mTvConfirm.setOnClickListener(view -> confirm());
        // Runs last so the views and mIdentityInfoParams it fills already exist.
        showData();
    }
    private void goneKeyboard(){
        // The isAdded check keeps getCurrentActivity from being used while the fragment is
        // detached.
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())){
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
    }
    private void showData(){
        mEtRealName.setText(mAddressItemBean.consignee);
        // Without a stored ID number only the name is prefilled. With one, the stored photo URLs
        // are also copied into the params, which lets confirm pass without uploading new photos.
        if (StringUtils.isEmpty(mAddressItemBean.idCard)) return;
        mEtIdentityCard.setText(mAddressItemBean.idCard);
        LatteImageLoader.loadImage(mAddressItemBean.idPositive,mIvFrontImage);
        LatteImageLoader.loadImage(mAddressItemBean.idNegative,mIvReverseImage);
        mIdentityInfoParams.idPositive = mAddressItemBean.idPositive;
        mIdentityInfoParams.idNegative = mAddressItemBean.idNegative;
    }
    private void confirm(){
        String realName = mEtRealName.getText().toString().trim();
        // Checks run in order: name present, name match, ID number, front photo, back photo. The
        // first failure shows its message in a popup and returns, so no request is sent.
        if (StringUtils.isEmpty(realName)){
            new XPopup.Builder(getContext()).asCustom(new InputIdentityInfoAlertPopup(getContext(),"请输入收货人真实姓名")).show();
            return;
        }
        // The comparison is exact after trimming only the input, so case and inner spacing must
        // match the stored consignee.
        if (!realName.equals(mAddressItemBean.consignee)){
            new XPopup.Builder(getContext()).asCustom(new InputIdentityInfoAlertPopup(getContext(),"真实姓名需与当前收货人姓名一致")).show();
            return;
        }
        String identityCardStr = mEtIdentityCard.getText().toString().trim();
        // Only emptiness is checked here; no format rule is applied to the ID number.
        if (StringUtils.isEmpty(identityCardStr)){
            new XPopup.Builder(getContext()).asCustom(new InputIdentityInfoAlertPopup(getContext(),"请正确填写收货人身份证号")).show();
            return;
        }

        if (StringUtils.isEmpty(mIdentityInfoParams.idPositive)){
            new XPopup.Builder(getContext()).asCustom(new InputIdentityInfoAlertPopup(getContext(),"请先上传身份证正面照")).show();
            return;
        }
        if (StringUtils.isEmpty(mIdentityInfoParams.idNegative)){
            new XPopup.Builder(getContext()).asCustom(new InputIdentityInfoAlertPopup(getContext(),"请先上传身份证反面照")).show();
            return;
        }
        // These fields are copied only after every check passes, so a rejected attempt leaves the
        // params holding just the photo URLs.
        mIdentityInfoParams.consignee = realName;
        mIdentityInfoParams.idCard = identityCardStr;
        mIdentityInfoParams.id = mAddressItemBean.id;
        // The whole params object is sent as a raw JSON body, with a loading dialog shown on the
        // current context.
        RestClient.builder()
                .url("/blade-member/api/memberreceiveraddress/addIdCard")
                .raw(new Gson().toJson(mIdentityInfoParams))
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {});
                    // An unsuccessful body shows an error and leaves the page open.
                    if (baseBean != null && baseBean.isSuccess()){
                        //更新本地用户身份信息
                        EventBusUtil.post(new IdentityInfoUpdateEvent(mIdentityInfoParams));
                        // Toast and pop run only in the success branch, so the page stays open
                        // whenever the save is not confirmed.
                        LatteToast.showSuccessful(getContext(),"身份信息保存成功");
                        pop();
                    } else if (isAdded()){
                        LatteToast.showError(getContext(),"身份信息保存失败，请重试");
                    }
                })
                .error((response, code, msg) -> {
                    // Guarded by isAdded because the response can arrive after the page has been
                    // popped.
                    if (isAdded()){
                        LatteToast.showError(getContext(),msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Side codes 1 and 2 are the same values passed to IDCardCamera.openCamera and compared
     * against UploadIDCardEvent.type.
     */
    private int tpye;//1正面,2反面
    private void selectImage(){
        goneKeyboard();
        // The popup reports the user's choice back through isTakingType on this fragment.
        CameraAlbumPopBottom popBottom = new CameraAlbumPopBottom(getContext());
        popBottom.setOnITakingPictureListener(this)
                .showPopupWindow();
    }

    /**
     * Remembers the chosen source so onStoragePermissionSuccess, which runs after a permission
     * check, knows whether to open the camera or the gallery.
     */
    private int mClickItem;//1 相机，2 相册
    @Override
    public void isTakingType(int type) {
        // Codes other than 1 and 2 are ignored and leave mClickItem unchanged.
        switch (type){
            case 1://相机
                mClickItem = 1;
                startCameraWithCheck();
                break;
            case 2://相册
                mClickItem = 2;
                storagePermissionWithCheck();
                break;
        }
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        if (mClickItem == 1){
            if (getContext() != null){
                // A loading dialog is shown before the camera opens; getContext can return null
                // once the fragment is detached, hence the check.
                DialogLoader.showLoading(getContext());
            }
            // The side code is passed straight to the camera; any value other than 1 or 2 opens
            // nothing.
            if (tpye == 1){
                IDCardCamera.create(this).openCamera(true, 1);
            }else if (tpye == 2){
                IDCardCamera.create(this).openCamera(true, 2);
            }

        }else if (mClickItem == 2){
            openGallery();
        }
    }

    private void openGallery() {
        // Picks a single image, cropped with a draggable 1:1 frame and then compressed; the result
        // comes back to onActivityResult under request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .selectionMode(1)// 单选 or 多选
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(true)
                .compress(true)// 是否压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .withAspectRatio(1, 1)
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪网格
                .openClickSound(false)// 是否开启点击声音
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //压缩上传
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            // With single selection, the first entry is the picked image.
            LocalMedia media = images.get(0);
            String path = media.getPath();
            LogUtils.d("选择的原图path =" + path);
            // The path is replaced in order: original, then cropped, then compressed. A compressed
            // image therefore wins over its cropped source.
            if (media.isCut()){
                path = media.getCutPath();
                LogUtils.d("选择的裁剪后path =" + path);
            }
            if (media.isCompressed()) {
                path = media.getCompressPath();
                LogUtils.d("选择的压缩后path =" + path);
            }
            // 文字水印
            WatermarkText watermarkText = new WatermarkText("仅供星禾优品平台使用")
                    .setPositionX(0.5)
                    .setPositionY(0.5)
                    .setTextColor(ContextCompat.getColor(getContext(),R.color.color_333333))
                    .setTextAlpha(80)
                    .setRotation(-30d)
                    .setTextSize(12);
            // The watermark text is centred, rotated -30 degrees, drawn at alpha 80 and tiled
            // across the whole bitmap by setTileMode(true).
            WatermarkBuilder watermarkBuilder = WatermarkBuilder.create(getContext(), ImageUtils.getBitmap(path));
            Bitmap outputImage = watermarkBuilder.loadWatermarkText(watermarkText).setTileMode(true).getWatermark().getOutputImage();
            // A millisecond timestamp file name keeps successive saves from overwriting each
            // other.
            String savePath = PathUtils.getExternalAppPicturesPath()  + System.currentTimeMillis() + ".jpg";
            boolean save = ImageUtils.save(outputImage, savePath, Bitmap.CompressFormat.JPEG);
            // loadimg uploads the saved file by path, so the bitmap can be recycled right after
            // the call.
            if (save) {
                loadimg(savePath);
                outputImage.recycle();// 及时释放图片，防止内存溢出
            } else LatteToast.showError(getContext(), "图片保存失败，请重试");
        }
    }

    /**
     * Uploads a local file to the anonymous file endpoint and passes the returned URL to setData
     * when the body reports success. An unsuccessful body shows nothing, while server errors and
     * network failures show a centred toast. Nothing is sent when the fragment has no activity.
     */
    public void loadimg(String pathUrl){
        if (_mActivity != null){
            RestClient.builder()
                    .url("/blade-filecenter/filecenter/frontend/files-anon")
                    .loader(_mActivity)
                    .file(pathUrl)
                    .success(response -> {
                        BaseBean<ImgBean> imgBeanBaseBean = JSON.parseObject(response, new TypeReference<BaseBean<ImgBean>>() {});
                        if (imgBeanBaseBean != null){
                            if(imgBeanBaseBean.isSuccess()){
                                setData(imgBeanBaseBean.data.url);
                            }
                        }
                    })
                    .error((response, code, msg) -> {
                        LatteToast.showCenterLong(msg);
                    })
                    .failure(() -> LatteToast.showCenterLong("图片上传失败，请检查网络"))
                    .build()
                    .upload();
        }

    }

    //上传成功后设置对应面的图片地址
    private void setData(String url){
        // tpye is read when the upload finishes, so the URL goes to whichever side was tapped most
        // recently.
        if (tpye == 1){
            mIdentityInfoParams.idPositive = url;
            LatteImageLoader.loadImage(url,mIvFrontImage);
        }else if (tpye == 2){
            mIdentityInfoParams.idNegative = url;
            LatteImageLoader.loadImage(url,mIvReverseImage);
        }
    }
    //拍摄身份证
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadIDCardEvent(UploadIDCardEvent event) {
        // The camera flow posts the photo URL here on the main thread. Events are ignored when boo
        // is false, when type is neither 1 nor 2, or when the fragment has no activity.
        if (_mActivity == null) return;
        if (event != null && event.boo){
            if (event.type == 1){
                mIdentityInfoParams.idPositive = event.urlPath;
                LatteImageLoader.loadImage(event.urlPath,mIvFrontImage);
            }else if (event.type == 2){
                mIdentityInfoParams.idNegative = event.urlPath;
                LatteImageLoader.loadImage(event.urlPath,mIvReverseImage);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBusUtil.unregister(this);
    }
}
