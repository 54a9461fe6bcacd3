/*
 * Lets the user view and edit their profile (avatar, nickname, shop name, birthday, sex and weixin
 * id) and saves it all in one update request. The entry type passed to newInstance decides which
 * rows show, and whether leaving or saving finishes the activity or pops the fragment. Edits
 * collect in a PersonalInfoBean from several sources. Text fields come back from EditNameFragment
 * as NameEvent posts, birthday and sex come from bottom dialogs, and the avatar URL comes from an
 * upload that follows the camera or gallery picker. Settings entry preloads current values from
 * the server shortly after the view is first shown, while register entry starts blank. The right
 * title-bar action copies the text views into the bean and posts it.
 */
package com.fentenor.ec.main.my.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.ImgBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.picker.DatePickerView;
import com.fentenor.core.util.CameraAlbumPopBottom;
import com.fentenor.core.util.ITakingPictureListener;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.GlideEngine;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.settings.bean.PersonalInfoBean;
import com.fentenor.ec.main.my.settings.event.NameEvent;
import com.fentenor.ec.sign.bean.UserInfoBean;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.timmy.tdialog.TDialog;
import com.zyyoona7.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles row taps as a click listener, and receives the camera-or-gallery choice from the avatar
 * popup through ITakingPictureListener.
 */
public class EditPersonalInfoFragment extends LatteFragment implements View.OnClickListener, ITakingPictureListener {

    private TitleBar mTopBar;
    private SimpleDraweeView mIvIcon;
    private TextView mTvChangeIcon;
    private TextView mTvNickName;
    private TextView mTvShopName;
    private TextView mTvBirthDate;
    private TextView mTvSex;
    private TextView mTvWechat;
    /**
     * Request body for the update call. headPortrait and sex come from the profile load, the
     * upload or the sex dialog, and birthday only from the date dialog. The text fields are copied
     * from the views in updateInfo just before sending.
     */
    private PersonalInfoBean mInfoBean;
    /**
     * Date chosen in the open date dialog; it is copied into mInfoBean only on confirm.
     */
    private String mBirthdayTemp; //生日临时的
    /**
     * Wheel position last reported by the sex dialog; it indexes mSexList, so it also serves as
     * the sex code.
     */
    private int mSexTemp; //性别临时的
    private List<String> mSexList;
    /**
     * Read from the arguments in onCreate; it stays 0 if no arguments were set, which takes the
     * non-register branches.
     */
    private int mEnterType; //编辑资料进入类型
    /**
     * 1 for camera, 2 for gallery, set by isTakingType so that onStoragePermissionSuccess knows
     * which picker to open.
     */
    private int mClickItem;
    private ImageView mLineDivider;
    private LinearLayout mLlShopName;
    private LinearLayout mLlWechat;

    /**
     * Stores the entry type in the arguments so that onCreate can read it back.
     */
    public static EditPersonalInfoFragment newInstance(int enterType) {
        Bundle args = new Bundle();
        args.putInt(EditPersonalInfoType.ENTER_TYPE, enterType);
        EditPersonalInfoFragment fragment = new EditPersonalInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mEnterType = bundle.getInt(EditPersonalInfoType.ENTER_TYPE);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_edit_personal_info;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("编辑资料");
        mLlShopName = $(R.id.ll_shop_name);
        mLlWechat = $(R.id.ll_wechat);
        mLineDivider = $(R.id.line_divider);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        // Register entry: the left action skips by finishing the whole activity, and the shop
        // name, divider and weixin rows are hidden.
        if (mEnterType == EditPersonalInfoType.TYPE_REGISTER) {
            mTopBar.setLeftTitle("跳过");
            mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
                @Override
                public void onLeftClick(View v) {
                    getCurrentActivity().finish();
                }

                @Override
                public void onRightClick(View v) {
                    updateInfo();
                }
            });
            mLlShopName.setVisibility(View.GONE);
            mLineDivider.setVisibility(View.GONE);
            mLlWechat.setVisibility(View.GONE);
        } else {
            // Any other entry: the left action pops back without saving, and common users also
            // lose the shop name row.
            mTopBar.setLeftTitle("取消");
            mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
                @Override
                public void onLeftClick(View v) {
                    getSupportDelegate().pop();
                }

                @Override
                public void onRightClick(View v) {
                    updateInfo();
                }
            });
            //普通用户隐藏
            if (LatteCache.isCommonUser()) {
                mLlShopName.setVisibility(View.GONE);
            }
        }

        mIvIcon = $(R.id.iv_icon);
        mTvChangeIcon = $(R.id.tv_change_icon);
        mTvNickName = $(R.id.tv_nickName);
        mTvShopName = $(R.id.tv_shop_name);
        mTvBirthDate = $(R.id.tv_birth_date);
        mTvSex = $(R.id.tv_sex);
        mTvWechat = $(R.id.tv_wechat);
        mIvIcon.setOnClickListener(this);
        mTvChangeIcon.setOnClickListener(this);
        mTvNickName.setOnClickListener(this);
        mTvShopName.setOnClickListener(this);
        mTvBirthDate.setOnClickListener(this);
        mTvSex.setOnClickListener(this);
        mTvWechat.setOnClickListener(this);

        // Starts empty; for settings entry, initData later fills headPortrait and sex.
        mInfoBean = new PersonalInfoBean();
        // Positions 0 and 1 are the sex codes sent to and read from the server, so this order must
        // match them.
        mSexList = new ArrayList<>();
        mSexList.add("女");
        mSexList.add("男");

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mIvIcon.getId() || id == mTvChangeIcon.getId()) {
            changeAvatar();
        } else if (id == mTvNickName.getId()) {
            // Codes 1, 2 and 3 stand for nickname, shop name and weixin. The edited text returns
            // through onNameEvent with the same code.
            getSupportDelegate().start(EditNameFragment.newInstance(1, mTvNickName.getText().toString().trim()));
        } else if (id == mTvShopName.getId()) {
            getSupportDelegate().start(EditNameFragment.newInstance(2, mTvShopName.getText().toString().trim()));
        } else if (id == mTvBirthDate.getId()) {
            datePicker();
        } else if (id == mTvSex.getId()) {
            selectSex();
        } else if (id == mTvWechat.getId()) {
            getSupportDelegate().start(EditNameFragment.newInstance(3, mTvWechat.getText().toString().trim()));
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The profile load runs 200 ms after lazy init. It is posted on the title bar, so it
        // executes on the main thread after the views are bound.
        mTopBar.postDelayed(() -> initData(), 200);
    }

    private void initData() {
        // Register entry has no saved profile to show.
        if (mEnterType == EditPersonalInfoType.TYPE_REGISTER) {
            return;
        }
        RestClient.builder()
                .url("/blade-member/memberinfo/frontend/id")
                .params("id", LatteCache.getUserId())
                .success(response -> {
                    BaseBean<UserInfoBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<UserInfoBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        LogUtils.d(baseBean.data.headPortrait);
                        LatteImageLoader.loadImage(baseBean.data.headPortrait, mIvIcon);
                        mTvNickName.setText(baseBean.data.nickName);
                        mTvShopName.setText(baseBean.data.shopName);
                        mTvBirthDate.setText(baseBean.data.birthday);
                        // Any sex code above 1 is treated as 1 so it stays inside the two-entry
                        // list. For example, 2 shows the second label and is kept as 1 in
                        // mInfoBean.
                        if (baseBean.data.sex > 1) {
                            baseBean.data.sex = 1;
                        }
                        mTvSex.setText(mSexList.get(baseBean.data.sex));
                        mTvWechat.setText(baseBean.data.weixin);

                        // Only avatar and sex go into the bean here; the text fields are read from
                        // the views at save time.
                        mInfoBean.headPortrait = baseBean.data.headPortrait;
                        mInfoBean.sex = baseBean.data.sex;
                    }
                })
                .build()
                .post();
    }


    /**
     * Fills the bean's id and text fields from the current views and sends it as a raw JSON body.
     * On a successful reply it caches the new values and leaves; on an unsuccessful reply nothing
     * happens and the screen stays open.
     */
    private void updateInfo() {
        mInfoBean.id = LatteCache.getUserId();
        mInfoBean.nickName = mTvNickName.getText().toString().trim();
        mInfoBean.shopName = mTvShopName.getText().toString().trim();
        mInfoBean.weixin = mTvWechat.getText().toString().trim();
        String jsonString = JSON.toJSONString(mInfoBean);
        LogUtils.d(jsonString);
        RestClient.builder()
                .url("/blade-member/memberinfo/update")
                .raw(jsonString)
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // Register flow caches nickname and avatar, then ends the activity.
                        // Settings flow also caches shop name, posts RefreshUserInfoEvent, shows
                        // the server message and pops.
                        if (mEnterType == EditPersonalInfoType.TYPE_REGISTER) {
                            LatteCache.saveNickName(mInfoBean.nickName);
                            LatteCache.saveHeadPortrait(mInfoBean.headPortrait);
                            getCurrentActivity().finish();
                        } else {
                            LatteCache.saveNickName(mInfoBean.nickName);
                            LatteCache.saveHeadPortrait(mInfoBean.headPortrait);
                            LatteCache.saveShopName(mInfoBean.shopName);
                            EventBusUtil.post(new RefreshUserInfoEvent());
                            LatteToast.showCenterShort(baseBean.msg);
                            getSupportDelegate().pop();
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Staying registered from onStart until onDestroy lets onNameEvent receive results while
        // EditNameFragment is on top.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Runs on the main thread and writes the returned text into the row matching event.type; any
     * other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNameEvent(NameEvent event) {
        LogUtils.d(event.type + "--->" + event.name);
        if(event.type == 1) {
            mTvNickName.setText(event.name);
        } else if(event.type == 2){
            mTvShopName.setText(event.name);
        } else if(event.type == 3) {
            mTvWechat.setText(event.name);
        }
    }

    private void changeAvatar() {
        new CameraAlbumPopBottom(getContext()).setOnITakingPictureListener(this).showPopupWindow();
    }

    /**
     * Shows a bottom date dialog preset to today. Confirm writes the pending date to the bean and
     * the row, and cancel discards it.
     */
    private void datePicker() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_date_picker)
                .setScreenWidthAspect(getCurrentActivity(), 0.95f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.5f)
                .setDialogAnimationRes(R.style.anim_panel_up_from_bottom)
                .setOnBindViewListener(viewHolder -> {
                    DatePickerView datePickerView = viewHolder.getView(R.id.datePickerView);
                    datePickerView.setTextSize(16, true);
                    datePickerView.setLineSpacing(15, true);
                    datePickerView.setShowDivider(true);
                    datePickerView.setDividerHeight(1);
                    datePickerView.setDividerColorRes(R.color.color_F1F1F1);
                    datePickerView.setShowLabel(false);
                    datePickerView.setVisibleItems(7);
                    datePickerView.getYearWv().setIntegerNeedFormat("%d年");
                    datePickerView.getMonthWv().setIntegerNeedFormat("%d月");
                    datePickerView.getDayWv().setIntegerNeedFormat("%02d日");
                    datePickerView.getYearWv().setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
                    LogUtils.e(Calendar.getInstance().get(Calendar.YEAR));
                    // Calendar months count from 0, so one is added for the month wheel: March is
                    // 2 and is selected as 3.
                    datePickerView.getMonthWv().setSelectedMonth(Calendar.getInstance().get(Calendar.MONTH)+1);
                    datePickerView.getDayWv().setSelectedDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

                    // Seeds the pending value so that confirming without scrolling still applies
                    // the preset date.
                    mBirthdayTemp = datePickerView.getSelectedDate();
                    datePickerView.setOnDateSelectedListener((view, year, month, dayOfMonth, date) -> {
                        // Formats the selection as year-month-day; for example, 5 March 1990
                        // becomes 1990-03-05.
                        mBirthdayTemp = TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd"));
                    });
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    int id = view.getId();
                    // Only the confirm button applies the pending date; either button closes the
                    // dialog.
                    if (id != R.id.tv_cancel && id == R.id.tv_confirm) {
                        mInfoBean.birthday = mBirthdayTemp;
                        mTvBirthDate.setText(mBirthdayTemp);
                    }
                    tDialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * Shows a bottom wheel over mSexList starting at position 0, and confirm applies mSexTemp to
     * the row and the bean.
     */
    private void selectSex() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_sex)
                .setScreenWidthAspect(getCurrentActivity(), 0.95f)
                .setGravity(Gravity.BOTTOM)
                .setDimAmount(0.5f)
                .setDialogAnimationRes(R.style.anim_panel_up_from_bottom)
                .setOnBindViewListener(viewHolder -> {
                    WheelView wheelView = viewHolder.getView(R.id.wheelView);
                    wheelView.setData(mSexList);
                    wheelView.setLineSpacing(20, true);
                    wheelView.setTextSize(16, true);
                    // 是否显示外部两条线
                    wheelView.setShowDivider(true);
                    wheelView.setDividerHeight(1);
                    wheelView.setDividerColorRes(R.color.color_F1F1F1);
                    wheelView.setOnItemSelectedListener((WheelView.OnItemSelectedListener<String>) (wheelView1, data, position) -> {
                        mSexTemp = position;
                    });
                    wheelView.setSelectedItemPosition(0);
                })
                .addOnClickListener(R.id.tv_cancel, R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    int id = view.getId();
                    // Only confirm applies the choice. mSexTemp holds the last position the wheel
                    // listener reported.
                    if (id != R.id.tv_cancel && id == R.id.tv_confirm) {
                        mTvSex.setText(mSexList.get(mSexTemp));
                        mInfoBean.sex = mSexTemp;
                    }
                    tDialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * 1 goes through the camera permission check and 2 through the storage check; other values do
     * nothing.
     */
    @Override
    public void isTakingType(int type) {
        switch (type) {
            case 1:
                mClickItem = 1;
                startCameraWithCheck();
                break;
            case 2:
                mClickItem = 2;
                storagePermissionWithCheck();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        if (mClickItem == 1) {
            openCamera();
        } else if (mClickItem == 2) {
            openGallery();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // Captures one image, cropped square and compressed. It is delivered to onActivityResult
        // under CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)//单选 or 多选
                .previewImage(true)//是否可预览图片
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .withAspectRatio(1, 1)//裁剪比例
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 打开图库
     */
    private void openGallery() {
        // Uses the same single, square-crop, compressed setup as openCamera, but picks from the
        // gallery with its capture button hidden.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .selectionMode(PictureConfig.SINGLE)// 单选 or 多选
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .withAspectRatio(1, 1)//裁剪比例
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Single selection mode means the first entry is the picked image.
                    LocalMedia media = selectList.get(0);
                    String picPath = media.getPath();
                    LogUtils.d("选择的原图path =" + picPath);
                    // Each later check overrides the earlier path, so a cropped and compressed
                    // image uploads the compressed file. This order sets that priority.
                    if (media.isCut()) {
                        // 有裁剪后的路径
                        picPath = media.getCutPath();
                        LogUtils.d("选择的裁剪后path =" + picPath);
                    }
                    if (media.isCompressed()) {
                        // 有压缩后的路径
                        picPath = media.getCompressPath();
                        LogUtils.d("选择的压缩后path =" + picPath);
                    }
                    uploadImg(picPath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the local file, and on success stores the returned URL as the avatar to save while
     * the preview shows the local file. Error and failure only log, so the bean keeps its previous
     * avatar.
     */
    private void uploadImg(String picPath) {
        LogUtils.d("picPath: " + picPath);
        RestClient.builder()
                .url("/blade-filecenter/filecenter/frontend/files-anon")
                .loader(getContext())
                .file(picPath)
                .success(response -> {
                    BaseBean<ImgBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<ImgBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        mInfoBean.headPortrait = baseBean.data.url;
                        LogUtils.d("返回的图片url: " + mInfoBean.headPortrait);
                        LatteImageLoader.loadImage(picPath, mIvIcon);
                    }
                })
                .error((response, code, msg) -> {
                    LogUtils.d(msg);
                })
                .failure(() -> {
                    LogUtils.d("图片上传失败");
                })
                .build()
                .upload();
    }

}
