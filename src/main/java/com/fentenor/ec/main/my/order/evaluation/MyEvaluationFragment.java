/*
 * Shows the review screen for one item of an order, chosen by the order bean and index passed in
 * the arguments. When the item's isEvaluate flag is "1", it loads the saved review from the detail
 * endpoint and shows it read-only. When the flag is "0", the user sets three star scores, writes
 * up to 200 characters and adds up to three pictures. Submitting uploads every picture, collects
 * the returned URLs in mStringBuffer and counts successes in tag; only when the count reaches the
 * list size does submitData post the review built by setJsonBean. onCreate must fill mMyOrderBean
 * and position before onBindView reads them.
 */
package com.fentenor.ec.main.my.order.evaluation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.ImgBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.CameraAlbumPopBottom;
import com.fentenor.core.util.ITakingPictureListener;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.GlideEngine;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.view.RatingView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.adapter.MyEvaluationFragmentAdapter;
import com.fentenor.ec.main.my.order.bean.EtReasonDescribeBean;
import com.fentenor.ec.main.my.order.bean.EvaluationSendBean;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.event.RefreshEvaluationEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements ITakingPictureListener so the camera/album popup can report the chosen source back
 * through isTakingType.
 */
public class MyEvaluationFragment extends LatteFragment implements ITakingPictureListener {

    private TitleBar mTopBar;
    private RTextView mBtn_confirm;

    private TextView mTvWordNumber;
    private TextView mTvEvaluationHint;

    private AppCompatImageView mImgHead;
    private EditText mEtReasonDescribe;

    private LinearLayout mLinearLayout;
    private ScrollView mScrollView;

    private RecyclerView mRecyclerView;
    private AppCompatTextView mTvName;
    private MyEvaluationFragmentAdapter mMyEvaluationFragmentAdapter;

    private RatingView mEvaluationOne;
    private RatingView mEvaluationTwo;
    private RatingView mEvaluationThree;

    private MyOrderBean mMyOrderBean;
    private TextView mJoinImg;
    /**
     * Index into orderDetailVOList of the item under review; Bundle.getInt gives 0 when the
     * "Position" key is absent.
     */
    private int position;

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_evaluation;
    }

    public static MyEvaluationFragment newInstance() {
        return new MyEvaluationFragment();
    }


    /**
     * Without arguments the bean stays null, and onBindView then binds only its first four views
     * and returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            position = arguments.getInt("Position");
            mMyOrderBean = (MyOrderBean) arguments.getSerializable("MyOrderBean");

        }
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mBtn_confirm = $(R.id.btn_confirm);
        mTvWordNumber = $(R.id.tv_word_number);
        mTvEvaluationHint = $(R.id.tv_evaluation_hint);
        // These early returns leave the remaining views unbound, so no listeners, adapter or title
        // bar actions are set up for a missing or empty order.
        if (mMyOrderBean == null) return;
        if (mMyOrderBean.orderDetailVOList == null) return;
        if (mMyOrderBean.orderDetailVOList.size() <= 0) return;
        // "1" marks an item already reviewed: the confirm button is hidden and the hint changes;
        // otherwise the title bar gets a white right-hand submit action.
        if (mMyOrderBean.orderDetailVOList.get(position).isEvaluate.equals("1")) {
            mBtn_confirm.setVisibility(View.GONE);
            mTvEvaluationHint.setText("评价内容：");
        } else {
            mTopBar.setRightTitle("提交");
            mTopBar.setRightColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        mImgHead = $(R.id.img_head);
        mEtReasonDescribe = $(R.id.et_reason_describe);
        mEvaluationOne = $(R.id.evaluation_one);
        mEvaluationTwo = $(R.id.evaluation_two);
        mEvaluationThree = $(R.id.evaluation_three);


        mLinearLayout = $(R.id.linearlayout);
        mScrollView = $(R.id.scrollView);
        mRecyclerView = $(R.id.recycler_view);
        mTvName = $(R.id.tv_name);

        //初始化评价信息
        evaluationSendBean = new EvaluationSendBean();
        // Every score starts at "5", so a submission where no star was touched sends full marks;
        // the rating listeners overwrite these values.
        evaluationSendBean.goodsScore = "5";
        evaluationSendBean.deliverySpeedScore = "5";
        evaluationSendBean.expressServiceScore = "5";


        // Runs after the edit text, rating views and recycler view are bound, because the
        // read-only branch changes them.
        recyclerViewInit();
        // The button and the title bar's right action both enter the same submit path through
        // selectImage.
        mBtn_confirm.setOnClickListener(v -> selectImage());

        // Shared placeholder and error image for the product picture loaded below.
        options = new RequestOptions();
        options.placeholder(R.mipmap.default_goods_bg);
        options.error(R.mipmap.default_goods_bg);

        mTopBar.setTitle("评价");
        // Top padding of the status bar height pushes the title bar content below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
                //提交
                selectImage();
            }
        });

        if (isAdded())
            LatteImageLoader.loadImage(mMyOrderBean.orderDetailVOList.get(position).skuPic, mImgHead, options);
        mTvName.setText(mMyOrderBean.orderDetailVOList.get(position).goodsName);
        getXIngNumber();
        initListener();
    }

    /**
     * The touch listener lets the multi-line text box scroll its own content: while a finger is
     * down the parent may not intercept, and the block is lifted on ACTION_UP. Returning false
     * leaves normal edit text handling, such as focus and cursor placement, in place.
     */
    private void initListener() {
        mEtReasonDescribe.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            int action = event.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
            }
            return false;
        });

        // Detects the soft keyboard by comparing the root view height with the bottom of the
        // visible window frame after every layout pass.
        mLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // 获取当前窗口可视区域的大小
                mLinearLayout.getWindowVisibleDisplayFrame(r);
                // 根视图的高度
                int screenHeight = mLinearLayout.getRootView().getHeight();
                // 根视图高度与可视区域底部之差，超过200视为键盘弹出
                int heightDifference = screenHeight - r.bottom;
                // Example: root height 2000 and visible bottom 1200 give 800, above 200, so the
                // keyboard counts as open and the scroll view is pulled up; with the keyboard
                // closed the difference is near 0 and the margin returns to 0.
                if (heightDifference > 200) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The -180 margin and the 200 threshold are raw pixels, not dp, so the shift
                    // differs between screen densities.
                    layoutParams.setMargins(0, -180, 0, 0);//4个参数按顺序分别是左上右下
                    // Set only on a change: new params relayout, which calls this listener again.
                    if (((ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams()).topMargin != layoutParams.topMargin)
                        mScrollView.setLayoutParams(layoutParams);
                    mEtReasonDescribe.setCursorVisible(true);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0, 0, 0);//4个参数按顺序分别是左上右下
                    // Set only on a change: new params relayout, which calls this listener again.
                    if (((ViewGroup.MarginLayoutParams) mScrollView.getLayoutParams()).topMargin != layoutParams.topMargin)
                        mScrollView.setLayoutParams(layoutParams);
                    mEtReasonDescribe.setCursorVisible(false);
                }
            }
        });
    }

    /**
     * Builds the horizontal picture list; the adapter is given the item's review flag and this
     * fragment.
     */
    private void recyclerViewInit() {
        if (!isAdded()) return;
        //设置横向还是纵向
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向
        mRecyclerView.setLayoutManager(linearLayoutManager);
        //创建adapter
        mMyEvaluationFragmentAdapter = new MyEvaluationFragmentAdapter(mMyOrderBean.orderDetailVOList.get(position).isEvaluate, this, R.layout.fragment_detail_apply_sllae_after_item);
        // Read-only mode: the text box cannot take focus, its margins are set in dp, the stars
        // ignore clicks, and the saved review is requested.
        if (mMyOrderBean.orderDetailVOList.get(position).isEvaluate.equals("1")) {
            mEtReasonDescribe.setFocusable(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(SizeUtils.dp2px(15), SizeUtils.dp2px(12), SizeUtils.dp2px(15), 0);
            mEtReasonDescribe.setLayoutParams(layoutParams);
            mEvaluationOne.setClickable(false);
            mEvaluationTwo.setClickable(false);
            mEvaluationThree.setClickable(false);
            mBtn_confirm.setVisibility(View.GONE);
            //调评价详情接口
            getEvaluationRecord();
        }
        // Only "0" adds the footer with the add-picture button; a flag other than "0" or "1" gets
        // neither branch.
        if (mMyOrderBean.orderDetailVOList.get(position).isEvaluate.equals("0")) {
            //添加Footer
            View view = View.inflate(getContext(), R.layout.fragment_myevaluation_img_footer, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mJoinImg = view.findViewById(R.id.join_img);
            mJoinImg.setOnClickListener(view1 -> changeAvatar());
            //添加进adapter
            mMyEvaluationFragmentAdapter.addFooterView(view);
        }
        mRecyclerView.setAdapter(mMyEvaluationFragmentAdapter);

    }

    /**
     * Requests the saved review by goods id, sub-order id and SKU code, with a loading indicator
     * tied to the context.
     */
    private void getEvaluationRecord() {
        RestClient.builder()
                .url("/blade-order/orderevaluate/detail")
                .params("refGoodsId", mMyOrderBean.orderDetailVOList.get(position).refGoodsId)
                .params("refOrderId", mMyOrderBean.subOrderId)
                .params("refSkuCode", mMyOrderBean.orderDetailVOList.get(position).refSkuCode)
                .loader(getContext())
                .success(response -> {
                    LogUtils.i("response:" + response);
                    BaseBean<EtReasonDescribeBean> beanBaseBean = JSON.parseObject(response, new TypeReference<BaseBean<EtReasonDescribeBean>>() {
                    });
                    // Views are filled only when the response parsed, reports success and carries
                    // data; errors are only logged.
                    if (beanBaseBean != null && beanBaseBean.isSuccess() && beanBaseBean.data != null){
                        setDescribeData(beanBaseBean.data);
                    }
                })
                .error((code, msg, e) -> LogUtils.i("msg:" + msg))
                .build()
                .get();
    }

    /**
     * Fills the read-only views from a saved review; the counter shows the trimmed length, while
     * the text box shows the content untrimmed.
     */
    private void setDescribeData(EtReasonDescribeBean etReasonDescribeBean){
        if (!StringUtils.isEmpty(etReasonDescribeBean.content))
            mTvWordNumber.setText(etReasonDescribeBean.content.trim().length() + "/200");
        if (!StringUtils.isEmpty(etReasonDescribeBean.content))
            mEtReasonDescribe.setText(etReasonDescribeBean.content);
        else mEtReasonDescribe.setText("没有评价内容");
        mEvaluationOne.setStar(etReasonDescribeBean.goodsScore);
        mEvaluationTwo.setStar(etReasonDescribeBean.deliverySpeedScore);
        mEvaluationThree.setStar(etReasonDescribeBean.expressServiceScore);

        // img holds comma-separated picture URLs, so "a.jpg,b.jpg" becomes a two-item list for the
        // adapter.
        if (!StringUtils.isEmpty(etReasonDescribeBean.img)){
            List<String> film = Arrays.asList(etReasonDescribeBean.img.split(","));
            mMyEvaluationFragmentAdapter.setNewData(film);
        }
    }


    /**
     * Closes the keyboard before the popup. With three pictures already held, size 3 > 2, so the
     * toast shows and no popup opens, in line with number = 3.
     */
    private void changeAvatar() {
        goneKeyboard();//收起键盘
        if (arrImg.size() > 2) {
            LatteToast.showCenterLong("选中图片达到上限");
            return;
        }
        CameraAlbumPopBottom popBottom = new CameraAlbumPopBottom(getContext());
        popBottom.setOnITakingPictureListener(this);
        popBottom.showPopupWindow();
    }

    /**
     * 收起键盘
     */
    private void goneKeyboard() {
        if (isAdded()) {
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
        }
    }

    /**
     * Remembers the chosen source across the asynchronous permission check: 1 for camera, 2 for
     * album, 0 before any choice.
     */
    private int mClickItem;

    /**
     * Any takeId other than 1 or 2 is ignored.
     */
    @Override
    public void isTakingType(int takeId) {
        switch (takeId) {
            case 1:
                mClickItem = 1;
                startCameraWithCheck();
                break;
            case 2:
                mClickItem = 2;
                storagePermissionWithCheck();//权限
                break;
        }
    }

    /**
     * Dispatches on the stored source; while mClickItem is still 0, nothing opens.
     */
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
        // Allows only the free slots, e.g. one picture held gives 3 - 1 = 2; request code 188 is
        // the one onActivityResult handles, and compression makes a compressed path available
        // there.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(number - arrImg.size())
                .minSelectNum(0)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .enableCrop(false)// 是否裁剪
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }

    /**
     * 打开相册
     */
    private void openGallery() {
        // Same limits as the camera, but in multiple-selection mode and without the in-picker
        // camera tile.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(number - arrImg.size())
                .minSelectNum(0)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .isCamera(false)
                .enableCrop(false)// 是否裁剪
                .compress(true)
                .withAspectRatio(1, 1)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(false)
                .openClickSound(false)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(188);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, so arrImg stays unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia localMedia = selectList.get(i);
                        // Path priority is compressed, then cropped, then original, because each
                        // later check overwrites path.
                        String path = localMedia.getPath();
                        LogUtils.d("选择的原图path =" + path);
                        if (localMedia.isCut()) {
                            path = localMedia.getCutPath();
                            LogUtils.d("选择的裁剪后path =" + path);
                        }
                        if (localMedia.isCompressed()) {
                            path = localMedia.getCompressPath();
                            LogUtils.d("选择的压缩后path =" + path);
                        }
                        arrImg.add(path);
                    }
                    mMyEvaluationFragmentAdapter.setNewData(arrImg);
                    mMyEvaluationFragmentAdapter.notifyDataSetChanged();
                    // The footer label shows the slots left, e.g. two pictures held gives "最多1张".
                    mJoinImg.setText("上传凭证\n（最多" + (number - arrImg.size()) + "张）");
                    break;
            }
        }
    }


    /**
     * Successful uploads in the current submit attempt; selectImage resets it before starting
     * uploads.
     */
    private int tag;//记录请求成功次数
    /**
     * Local paths of the chosen pictures in display order; the adapter, the limit checks and the
     * uploads all read this one list.
     */
    private ArrayList<String> arrImg = new ArrayList<>();
    /**
     * Uploaded URLs, each followed by a comma; setJsonBean strips the last comma.
     */
    private StringBuffer mStringBuffer = new StringBuffer();
    private EvaluationSendBean evaluationSendBean;
    private RequestOptions options;
    /**
     * Maximum number of pictures per review.
     */
    private int number = 3;

    /**
     * 上传选中的图片，全部成功后提交评价
     */
    private void selectImage() {
        // Emptied first so a repeated tap after a failed round does not carry over URLs from
        // earlier uploads.
        mStringBuffer.delete(0, mStringBuffer.length());
        if (arrImg.size() == 0) {
            //没有图片 直接调提交接口
            submitData();
            return;
        }
        tag = 0;
        // Uploads start together, so URLs land in the buffer in the order responses arrive, which
        // can differ from arrImg order.
        for (int i = 0; i < arrImg.size(); i++) {
            if (!isAdded()) continue;

            RestClient.builder()
                    .url("/blade-filecenter/filecenter/frontend/files-anon")
                    .loader(getContext())
                    .file(arrImg.get(i))
                    .success(response -> {
                        //解析JSON数据 (先解析总的JSON)
                        BaseBean<ImgBean> dataJsonObj = JSON.parseObject(response, new TypeReference<BaseBean<ImgBean>>() {
                        });
                        if (dataJsonObj != null && dataJsonObj.isSuccess()) {
                            tag++;
                            mStringBuffer.append(dataJsonObj.data.url + ",");
                            // Submits only once every picture has succeeded: with three pictures
                            // and one failure, tag stops at 2 and no review is sent until the user
                            // submits again, which re-uploads all three.
                            if (tag == arrImg.size()) {
                                submitData();
                            }
                        }
                    })
                    .error((code, msg, e) -> {
                        LatteToast.showCenterLong("图片上传失败");
                    })
                    .failure(() -> {
                        LatteToast.showCenterLong("图片上传失败");
                    })
                    .build()
                    .upload();

        }

    }

    //获取 点击删除图片 pos位置
    public void deleteImg(int pos) {
        arrImg.remove(pos);
        mMyEvaluationFragmentAdapter.setNewData(arrImg);
        mMyEvaluationFragmentAdapter.notifyDataSetChanged();
        mJoinImg.setText("上传凭证\n（最多" + (number - arrImg.size()) + "张）");
    }

    /**
     * 获取评价分数
     */
    private void getXIngNumber() {
        //商品评价星星数
        mEvaluationOne.setOnRatingChangeListener(new RatingView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int ratingCount) {
                evaluationSendBean.goodsScore = String.valueOf(ratingCount);
            }
        });

        //配送速度星星数
        mEvaluationTwo.setOnRatingChangeListener(new RatingView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int ratingCount) {
                evaluationSendBean.deliverySpeedScore = String.valueOf(ratingCount);
            }
        });
        //物流服务分数
        mEvaluationThree.setOnRatingChangeListener(new RatingView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(int ratingCount) {
                evaluationSendBean.expressServiceScore = String.valueOf(ratingCount);
            }
        });
        //获取输入的文字数目
        mEtReasonDescribe.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.i("afterTextChanged", s.toString());
                // Deleting past 200 fires afterTextChanged again with exactly 200 characters, so
                // the second pass skips the delete and only updates the counter.
                if (s.length() > 200) {   //-----若输入的文字超过规定的最大字数，进行字数超限控制（光标停止输入）
                    s.delete(200, s.length());
                }
                //进行动态的更新提示输入的文字字数的控件
                mTvWordNumber.setText(String.valueOf(s.toString().trim().length()) + "/200");
            }
        });
    }

    /**
     * Repeats the onBindView guards because this also runs from upload callbacks. It posts the
     * bean as a raw JSON body.
     */
    private void submitData() {
        if (mMyOrderBean == null) return;
        if (mMyOrderBean.orderDetailVOList == null) return;
        if (mMyOrderBean.orderDetailVOList.size() <= 0) return;
        String jsonBean = JSON.toJSONString(setJsonBean());
        RestClient.builder()
                .url("/blade-order/orderevaluate/save")
                .raw(jsonBean)
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> addressJson = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    // On success a RefreshEvaluationEvent goes out on the event bus and the
                    // hosting activity closes; a failed response shows the server message only
                    // when it is non-empty.
                    if (addressJson != null && addressJson.isSuccess()) {
                        if (isAdded())
                            LatteToast.showSuccessful(getCurrentActivity(), addressJson.msg);
                        EventBusUtil.post(new RefreshEvaluationEvent());
                        getCurrentActivity().finish();
                    } else {
                        if (addressJson != null && !StringUtils.isEmpty(addressJson.msg)) {
                            if (isAdded())
                                LatteToast.showError(getCurrentActivity(), addressJson.msg);
                        }
                    }
                })
                .error((response, code, msg) -> {
                    if (isAdded())
                        LatteToast.showError(getContext(), msg);
                })
                .failure(()->{
                    if (isAdded())
                        LatteToast.showError(getContext(), getString(R.string.toast_failure));
                })
                .build()
                .post();
    }

    /**
     * Completes the shared bean with ids from the selected order item and the trimmed text;
     * refOrderId comes from the item's refSubOrderId.
     */
    private EvaluationSendBean setJsonBean() {
        evaluationSendBean.refOrderId = mMyOrderBean.orderDetailVOList.get(position).refSubOrderId;
        evaluationSendBean.refGoodsId = String.valueOf(mMyOrderBean.orderDetailVOList.get(position).refGoodsId);
        evaluationSendBean.refMemberId = String.valueOf(mMyOrderBean.orderDetailVOList.get(position).refMemberId);
        evaluationSendBean.refSkuCode = mMyOrderBean.orderDetailVOList.get(position).refSkuCode;
        evaluationSendBean.content = mEtReasonDescribe.getText().toString().trim();
        // Example: buffer "u1,u2," gives img "u1,u2"; deleteCharAt changes the buffer itself, and
        // an empty buffer gives "".
        evaluationSendBean.img = mStringBuffer.toString().length() > 0 ? mStringBuffer.deleteCharAt(mStringBuffer.length() - 1).toString() : "";
        return evaluationSendBean;
    }

}
