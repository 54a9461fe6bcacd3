/*
 * Drives a real-name verification form: the user enters a name and a certificate number, picks a
 * certificate type, attaches front and back images, and submits them to the member API. The
 * RealNameBean from the arguments is the shared state, holding the type, the prefilled fields and
 * the image URLs; without it upload results are dropped and submit does nothing. Each image slot
 * sets tpye before the camera/album pop-up opens. That value later decides which bean field and
 * view receive a URL, whether it comes from the gallery upload in loadimg or from an
 * UploadIDCardEvent. Type changes arrive as RefreshIdCardTypeEvent, which relabels the number
 * field and swaps the visible image group.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.fentenor.ec.main.shopkeeper.bean.RealNameBean;
import com.fentenor.ec.main.shopkeeper.event.RefreshIdCardTypeEvent;
import com.fentenor.ec.main.shopkeeper.fragment.pop.CertificateTypePop;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.idcardcamera.camera.IDCardCamera;
import com.fentenor.ec.utils.idcardcamera.event.UploadIDCardEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the ITakingPictureListener of the camera/album pop-up, so the user's choice there
 * comes back through isTakingType.
 */
public class RealnameFragment extends LatteFragment implements ITakingPictureListener {
    @Override
    public Object setLayout() {
        return R.layout.fragment_realname;
    }

    /**
     * Bundle key under which the caller stores a Serializable RealNameBean; newInstance passes the
     * caller's bundle through unchanged, so the caller must use this key.
     */
    private static final String ARG_ENTITY = "RealNameBean";

    private TitleBar mTopBar;
    private LinearLayout mLineGangao;
    private EditText mIdName, mIdCard;
    private TextView mCertificateType;
    private FrameLayout mLinearPop;
    private RelativeLayout mRelativeIdcard;
    private SimpleDraweeView mImgAddOne, mImgAddTwo;
    private ImageView mImgIdcardZ, mImgIdcardF;
    private TextView mTvRejected;

    /**
     * Working copy of the verification data; the image URL fields and idCardType are changed in
     * place by uploads, events and submit.
     */
    private RealNameBean mRealNameBean;
    /**
     * Request body filled by submit and serialized with Gson; it is created once in onBindView and
     * reused on every submit.
     */
    private RealnameJson mRealnameJson;

    /**
     * Source the user picked in the pop-up: 1 for camera, 2 for album; read by
     * onStoragePermissionSuccess.
     */
    private int mClickItem;
    /**
     * Image slot being filled: 1 and 2 are the ID-card front and back, 3 and 4 the first and
     * second passport/HK-Macao-Taiwan images; 0 means no slot was tapped yet, and then uploads are
     * not stored anywhere.
     */
    private int tpye = 0;

    public static RealnameFragment newInstance(Bundle bundle) {
        final RealnameFragment fragment = new RealnameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; if none are set, mRealNameBean stays null and onBindView leaves
        // the fields empty.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable(ARG_ENTITY);
            if (serializable != null) {
                mRealNameBean = (RealNameBean) serializable;
            }
        }
        // Registered here and unregistered in onDestroy, so both event handlers stay active for
        // the whole fragment lifetime.
        EventBusUtil.register(this);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mTopBar = $(R.id.topBar);
        // Top padding of the status-bar height keeps the title bar below the system status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                goneKeyboard();
                getCurrentActivity().finish();
            }
        });
        mTvRejected = $(R.id.tv_rejected);
        mLineGangao = $(R.id.line_gangao);
        mRelativeIdcard = $(R.id.relative_idcard);
        mIdName = $(R.id.id_name);
        mIdCard = $(R.id.id_id_card);
        mLinearPop = $(R.id.linear_pop);
        mCertificateType = $(R.id.tv_certificate_type);
        mLinearPop.setOnClickListener(view -> {
            showPop();
        });

        mRealnameJson = new RealnameJson();
        mImgAddOne = $(R.id.img_add_one);
        mImgAddOne.setOnClickListener(view -> {
            addIdCardPassportZ();
        });
        mImgAddTwo = $(R.id.img_add_two);
        mImgAddTwo.setOnClickListener(view -> {
            addIdCardPassportF();
        });
        mImgIdcardZ = $(R.id.img_idcard_z);
        mImgIdcardZ.setOnClickListener(view -> {
            getidcardZ();
        });
        mImgIdcardF = $(R.id.img_idcard_f);
        mImgIdcardF.setOnClickListener(view -> {
            getidcardF();
        });
        $(R.id.tv_submit).setOnClickListener(view -> {
            submit();
        });

        //过滤表情输入
        InputFilter mFilter = new InputFilter() {
            // Matches characters in the two surrogate-pair blocks and in U+2600 to U+27FF, which
            // covers most emoji and pictographic symbols.
            Pattern emoji = Pattern.compile(
                    "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted chunk and returning null accepts it
                // unchanged. When the fragment is not added, no toast is shown and the input is
                // accepted.
                Matcher emojiMatcher = emoji.matcher(source);
                if (emojiMatcher.find() && isAdded()) {
                    LatteToast.showError(getCurrentActivity(), "不支持输入表情");
                    return "";
                }
                return null;
            }
        };

        // setFilters replaces any filters set in the layout, so the name gets only the emoji
        // filter and a 20-character limit; the number field keeps its own.
        mIdName.setFilters(new InputFilter[]{mFilter, new InputFilter.LengthFilter(20)});

        // All prefill and the rejection banner depend on the bean; without it the view keeps its
        // layout defaults.
        if (mRealNameBean != null) {
            isHiddenCertificate();

            setIdCardHint(mRealNameBean.idCardType);
            mIdName.setText(mRealNameBean.corporation);
            mIdCard.setText(mRealNameBean.idCard);

            // Status 4 is the rejected state here; only then is the rejection message shown and
            // the divider hidden.
            if (mRealNameBean.status == 4) {
                if (StringUtils.isEmpty(mRealNameBean.rejectMsg)) {
                    mRealNameBean.rejectMsg = "审核失败：请重新提交,详情请咨询客服。";
                }
                $(R.id.viewline).setVisibility(View.GONE);
                mTvRejected.setText("审核失败：" + mRealNameBean.rejectMsg);
                // getLayout() returns null until the TextView has been laid out, so the line count
                // is read in a posted Runnable. Example: a three-line message is cut to two lines
                // ending with an ellipsis.
                mTvRejected.post(new Runnable() {
                    @Override
                    public void run() {
                        Layout layout = mTvRejected.getLayout();
                        int lines = layout.getLineCount();
                        if (lines >= 2) {
                            mTvRejected.setEllipsize(TextUtils.TruncateAt.END);
                            mTvRejected.setLines(2);
                        }
                    }
                });
                mTvRejected.setVisibility(View.VISIBLE);
            } else {
                $(R.id.viewline).setVisibility(View.VISIBLE);
                mTvRejected.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Hides both image groups first, so after a type change only the group for the new type is
     * visible; an unknown type leaves both hidden. Stored URLs are loaded into the views of the
     * current group, so after a switch the existing images show in the new group.
     */
    private void isHiddenCertificate(){
        mRelativeIdcard.setVisibility(View.GONE);
        mLineGangao.setVisibility(View.GONE);
        switch (mRealNameBean.idCardType) {
            case "0"://身份证
                if (!StringUtils.isEmpty(mRealNameBean.idPositive)) {
                    LatteImageLoader.loadImage(mRealNameBean.idPositive, mImgIdcardZ);
                }
                if (!StringUtils.isEmpty(mRealNameBean.idNegative)) {
                    LatteImageLoader.loadImage(mRealNameBean.idNegative, mImgIdcardF);
                }
                mRelativeIdcard.setVisibility(View.VISIBLE);
                break;
            case "1"://护照
            case "2"://港澳台
                if (!StringUtils.isEmpty(mRealNameBean.idPositive)) {
                    LatteImageLoader.loadImage(mRealNameBean.idPositive, mImgAddOne);
                }
                if (!StringUtils.isEmpty(mRealNameBean.idNegative)) {
                    LatteImageLoader.loadImage(mRealNameBean.idNegative, mImgAddTwo);
                }
                mLineGangao.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void showPop() {
        goneKeyboard();
        if (mRealNameBean != null) {
            // The pop-up gets the current type; the chosen type comes back through
            // onRefreshIdCardTypeEvent, not through a return value. Without a bean the pop-up
            // never opens.
            new CertificateTypePop(_mActivity, mRealNameBean.idCardType).showPopupWindow();
        }
    }

    /**
     * Updates the type label and the number hint together; unknown codes leave both as they were.
     */
    private void setIdCardHint(String type) {
        switch (type) {
            case "0":
                mCertificateType.setText("身份证");
                mIdCard.setHint("请输入身份证号码");
                break;
            case "1":
                mCertificateType.setText("护照");
                mIdCard.setHint("请输入护照号码");
                break;
            case "2":
                mCertificateType.setText("港澳台身份证");
                mIdCard.setHint("请输入港澳台身份证号码");
                break;
            default:
                break;
        }
    }

    /**
     * Shows the "enter number" warning for the given type code; submit calls it when the number
     * field is empty.
     */
    private void toastMsg(String type) {
        switch (type) {
            case "0":
                LatteToast.showWarn(getCurrentActivity(), "请输入身份证号码");
                break;
            case "1":
                LatteToast.showWarn(getCurrentActivity(), "请输入护照号码");
                break;
            case "2":
                LatteToast.showWarn(getCurrentActivity(), "请输入港澳台身份证号码");
                break;
            default:
                break;
        }
    }

    /**
     * 选择图片
     */
    private void selectImage() {
        // Which image slot to fill is already stored in tpye by the caller; the pop-up only
        // reports camera or album through isTakingType.
        new CameraAlbumPopBottom(getContext())
                .setOnITakingPictureListener(this)
                .showPopupWindow();
    }

    @Override
    public void isTakingType(int type) {
        // Any type other than 1 or 2 leaves mClickItem unchanged and starts nothing.
        switch (type) {
            case 1: //拍照
                mClickItem = 1;
                startCameraWithCheck();
                break;
            case 2://本地相册获取
                mClickItem = 2;
                storagePermissionWithCheck();
                break;
        }
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // The camera branch shows a loading dialog and opens the ID-card camera with tpye as its
        // mode. The photo does not come back through onActivityResult; it arrives as an
        // UploadIDCardEvent whose type selects the slot. With tpye 0 only the loading dialog is
        // shown.
        if (mClickItem == 1) {//相机
            if (getContext() != null) {
                DialogLoader.showLoading(getContext());
            }
            if (tpye == 1) {
                IDCardCamera.create(this)
                        .openCamera(true, 1);
            } else if (tpye == 2) {
                IDCardCamera.create(this)
                        .openCamera(true, 2);
            } else if (tpye == 3) {
                IDCardCamera.create(this)
                        .openCamera(true, 3);
            } else if (tpye == 4) {
                IDCardCamera.create(this)
                        .openCamera(true, 4);
            }
        } else if (mClickItem == 2) {//相册
            openGallery();
        }
    }

    private void openGallery() {
        // Single selection from images only, with no in-gallery camera and no GIFs. Cropping
        // starts at a 1:1 ratio but free-style crop lets the user change it, and compression is
        // on, so the result usually carries cropped and compressed paths.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(false)
                .enableCrop(true)
                .compress(true)
                .scaleEnabled(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so tpye keeps its value until
        // another slot is tapped.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Single selection mode means only the first entry is used.
                    LocalMedia localMedia = selectList.get(0);
                    String imgPath = localMedia.getPath();
                    LogUtils.d("选择的原图path =" + imgPath);
                    if (localMedia.isCut()) {
                        imgPath = localMedia.getCutPath();
                        LogUtils.d("选择的裁剪后path =" + imgPath);
                    }
                    // The checks run in order and each overwrites imgPath, so the path used is the
                    // compressed one if present, otherwise the cropped one, otherwise the
                    // original.
                    if (localMedia.isCompressed()) {
                        imgPath = localMedia.getCompressPath();
                        LogUtils.d("选择的压缩后path =" + imgPath);
                    }
                    //文字水印
                    WatermarkText watermarkText = new WatermarkText("仅供集需购乐采平台使用")
                            .setPositionX(0.5)
                            .setPositionY(0.5)
                            .setTextColor(ContextCompat.getColor(getContext(), R.color.color_333333))
                            .setTextAlpha(80)
                            .setRotation(-30)
                            .setTextSize(12);

                    // The text is tiled across the whole bitmap, centred, rotated -30 degrees with
                    // alpha 80, so it cannot be cropped away from one corner.
                    Bitmap outputImage = WatermarkBuilder
                            .create(getContext(), ImageUtils.getBitmap(imgPath))
                            .loadWatermarkText(watermarkText)
                            .setTileMode(true)
                            .getWatermark()
                            .getOutputImage();
                    // A millisecond timestamp gives each saved watermarked copy its own file name
                    // in the app's pictures directory.
                    String watermarkpath = PathUtils.getExternalAppPicturesPath() + System.currentTimeMillis() + ".jpg";
                    boolean save = ImageUtils.save(outputImage, watermarkpath, Bitmap.CompressFormat.JPEG);
                    if (save) {
                        loadimg(watermarkpath);
                        // Only the saved file path goes on to the upload, so the bitmap is no
                        // longer needed once saved.
                        outputImage.recycle();
                    } else {
                        LatteToast.showError(getContext(), "图片保存失败，请重试");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the file to the anonymous file-center endpoint and stores the returned URL in the
     * bean. The slot comes from tpye as it is when the response arrives, not when the upload
     * started. Does nothing if the fragment has no activity.
     */
    public void loadimg(final String pathUrl) {
        if (_mActivity != null) {
            RestClient.builder()
                    .url("/blade-filecenter/filecenter/frontend/files-anon")
                    .loader(_mActivity)
                    .file(pathUrl)
                    .success(response -> {
                        BaseBean<ImgBean> bean = JSON.parseObject(response, new TypeReference<BaseBean<ImgBean>>() {
                        });
                        // An unparseable or failed response, or a missing bean, leaves the slot
                        // and the view unchanged without a message.
                        if (bean == null || !bean.isSuccess() || mRealNameBean == null) {
                            return;
                        }
                        // Slots 1 and 3 fill idPositive and slots 2 and 4 fill idNegative; the two
                        // groups share these two fields, so only the visible group's images count
                        // at submit.
                        if (tpye == 3) {
                            mRealNameBean.idPositive = bean.data.url;
                            LatteImageLoader.loadImage(bean.data.url, mImgAddOne);
                        } else if (tpye == 4) {
                            mRealNameBean.idNegative = bean.data.url;
                            LatteImageLoader.loadImage(bean.data.url, mImgAddTwo);
                        } else if (tpye == 1) {
                            mRealNameBean.idPositive = bean.data.url;
                            LatteImageLoader.loadImage(bean.data.url, mImgIdcardZ);
                        } else if (tpye == 2) {
                            mRealNameBean.idNegative = bean.data.url;
                            LatteImageLoader.loadImage(bean.data.url, mImgIdcardF);
                        }
                    })
                    .error((response, code, msg) -> {
                        // Server-side errors show the server's message; failure covers no response
                        // at all.
                        LatteToast.showCenterLong(msg);
                    })
                    .failure(() -> {
                        LatteToast.showCenterLong("图片上传失败，请检查网络");
                    })
                    .build()
                    .upload();
        }
    }

    /**
     * The four slot handlers differ only in the tpye value they set before opening the picker.
     */
    private void getidcardZ() {
        goneKeyboard();
        tpye = 1;
        selectImage();
    }

    private void getidcardF() {
        goneKeyboard();
        tpye = 2;
        selectImage();
    }

    private void addIdCardPassportZ() {
        goneKeyboard();
        tpye = 3;
        selectImage();
    }

    private void addIdCardPassportF() {
        goneKeyboard();
        tpye = 4;
        selectImage();
    }

    private void goneKeyboard() {
        // Keyboard checks need a live activity, so nothing is done when the fragment is detached.
        if (isAdded() && KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
            KeyboardUtils.hideSoftInput(getCurrentActivity());
        }
    }

    /**
     * Checks run in order and stop at the first problem: name, number, then images. Example: a
     * passport with only idPositive "u" passes, and idNegative is then set to "u" so the request
     * carries two non-empty image fields.
     */
    private void submit() {
        if (mRealNameBean == null) return;
        if (StringUtils.isEmpty(mIdName.getText().toString().trim())) {
            if (isAdded()) {
                LatteToast.showWarn(getCurrentActivity(), "请输入姓名");
            }
            return;
        }
        if (StringUtils.isEmpty(mIdCard.getText().toString().trim())) {
            if (isAdded()) {
                toastMsg(mRealNameBean.idCardType);
            }
            return;
        }
        // An ID card needs both sides. Types 1 and 2 need at least one image; for any other type
        // code this check does not stop submission.
        if (mRealNameBean.idCardType.equals("0")) {
            if (StringUtils.isEmpty(mRealNameBean.idNegative) || StringUtils.isEmpty(mRealNameBean.idPositive)) {
                LatteToast.showWarn(getCurrentActivity(), "请上传身份证正反面");
                return;
            }
        } else {
            if (StringUtils.isEmpty(mRealNameBean.idNegative) && StringUtils.isEmpty(mRealNameBean.idPositive)) {
                if (mRealNameBean.idCardType.equals("1")) {
                    LatteToast.showWarn(getCurrentActivity(), "请上传护照照片至少一张");
                    return;
                } else if (mRealNameBean.idCardType.equals("2")) {
                    LatteToast.showWarn(getCurrentActivity(), "请上传港澳通行证照片至少一张");
                    return;
                }
            }
        }
        // For non-ID-card types, whichever image field is empty gets the other one's value; both
        // are already known not to be empty for types 1 and 2.
        if(!mRealNameBean.idCardType.equals("0")){
            if(StringUtils.isEmpty(mRealNameBean.idNegative)){
                mRealNameBean.idNegative = mRealNameBean.idPositive;
            }
            if(StringUtils.isEmpty(mRealNameBean.idPositive)){
                mRealNameBean.idPositive = mRealNameBean.idNegative;
            }
        }
        mRealnameJson.corporation = mIdName.getText().toString().trim();
        mRealnameJson.idCard = mIdCard.getText().toString().trim();
        mRealnameJson.idPositive = mRealNameBean.idPositive;
        mRealnameJson.idNegative = mRealNameBean.idNegative;
        mRealnameJson.idCardType = mRealNameBean.idCardType;
        // Gson serializes RealnameJson by field name and by default leaves out fields that are
        // null.
        Gson gson = new Gson();
        // The member id is taken from the cached login data, not from the bean.
        mRealnameJson.refMemberId = LatteCache.getUserId();
        String json = gson.toJson(mRealnameJson);
        LogUtils.d("json=" + json);
        RestClient.builder()
                .url("/blade-member/api/memberinfodt/userRealName")
                .raw(json)
                .loader(getCurrentActivity())
                .success(response -> {
                    LogUtils.d("submit" + response);
                    BaseBean<String> bean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    // On success the server's message is shown and the whole activity is closed,
                    // not just this fragment.
                    if (bean != null && bean.isSuccess() && isAdded()) {
                        LatteToast.showWarn(getCurrentActivity(), bean.msg);
                        getCurrentActivity().finish();
                    }
                })
                .error((response, code, msg) -> {
                    if (isAdded()) {
                        LatteToast.showWarn(getCurrentActivity(), msg);
                    }
                })
                .failure(() -> {
                    if (isAdded()) {
                        LatteToast.showWarn(getCurrentActivity(), "提交失败，请检查网络");
                    }
                })
                .build()
                .post();
    }

    /**
     * Result of the ID-card camera flow; the URL is already uploaded, so it is stored directly.
     * Events with boo false, a null bean or a missing activity are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadIDCardEvent(UploadIDCardEvent event) {
        if (_mActivity == null) return;
        if (event != null && mRealNameBean != null) {
            if (event.boo) {
                // event.type is the mode passed to openCamera, so it maps to the same slots and
                // fields as tpye in loadimg.
                if (event.type == 1) {
                    mRealNameBean.idPositive = event.urlPath;
                    LatteImageLoader.loadImage(event.urlPath, mImgIdcardZ);
                } else if (event.type == 2) {
                    mRealNameBean.idNegative = event.urlPath;
                    LatteImageLoader.loadImage(event.urlPath, mImgIdcardF);
                } else if (event.type == 3) {
                    mRealNameBean.idPositive = event.urlPath;
                    LatteImageLoader.loadImage(event.urlPath, mImgAddOne);
                } else if (event.type == 4) {
                    mRealNameBean.idNegative = event.urlPath;
                    LatteImageLoader.loadImage(event.urlPath, mImgAddTwo);
                }
            }
        }
    }

    /**
     * The type is stored in the bean before isHiddenCertificate runs, because that method reads it
     * to choose the visible group.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshIdCardTypeEvent(RefreshIdCardTypeEvent event) {
        if(event != null){
            setIdCardHint(event.type);
            if(mRealNameBean != null){
                mRealNameBean.idCardType = event.type;
            }
            isHiddenCertificate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to a
        // destroyed fragment.
        EventBusUtil.unregister(this);
    }

    /**
     * JSON body of the userRealName request; field names become the JSON keys, so renaming one
     * changes the API payload.
     */
    class RealnameJson {
        public String corporation;
        public String idCard;
        public String idPositive;
        public String idNegative;
        public String refMemberId;
        public String idCardType;
    }
}
