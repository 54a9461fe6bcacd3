/*
 * Shows a slide-to-verify puzzle popup and submits the slider position to the server together with
 * the phone number and template. The owner first calls setGraphicsValidationUtilPopParameter,
 * which resets the slider and loads the background and puzzle-piece images. Dragging moves the
 * piece, and releasing the thumb sends the check request. On success the popup dismisses itself
 * after one second. On failure it shows the server message and, after one second, calls refresh,
 * which only notifies the owner through onRefreshClick. All outcomes are reported through the
 * onIrefreshVerifythefigure callback, which may be left unset.
 */
package com.fentenor.core.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fentenor.core.R;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.view.NoClickSeekBar;
import com.fentenor.core.util.view.ValidationView;

import razerdp.basepopup.BasePopupWindow;

/**
 * 验证图形工具类
 */
public class GraphicsValidationUtilPop extends BasePopupWindow {
    private ValidationView mValidationView;
    private ImageView mImgRefresh;
    private NoClickSeekBar mSeekBar;
    private TextView mTvSliding, mTvErrorResults;
    private LinearLayout linearSuccessful, linearError;
    //手机号
    private String phone;
    //验证标识
    private int template;
    //背景图路径
    private String mBackgroundSrc;
    //扣图路径
    private String mBuckleFigureSrc;
    /**
     * The caller's puzzle offsets: x only positions the piece inside the view after dp conversion,
     * while y is also sent unchanged as verifyImageY.
     */
    private int x;
    private int y;
    //滑动进度值
    private double locationX;
    //内部回调接口
    private onIrefreshVerifythefigure mIrefreshVerifythefigure;

    public GraphicsValidationUtilPop(Context context) {
        super(context);
        // initView runs after super(context) so that it can look up views in the
        // pop_graphics_validationutil layout that onCreateContentView supplies.
        initView();
    }

    /**
     * This is the only path that loads images and re-enables the slider, so a new puzzle after an
     * error must be passed in here again.
     */
    public void setGraphicsValidationUtilPopParameter(String phone, int template, String backgroundSrc,
                                                      String buckleFigureSrc, int x, int y) {
        this.phone = phone;
        this.template = template;
        this.mBackgroundSrc = backgroundSrc;
        this.mBuckleFigureSrc = buckleFigureSrc;
        this.x = x;
        this.y = y;
        // Progress, thumb, hint text, success panel and clickability are put back to their initial
        // state, because the same popup instance is reused for every attempt.
        mSeekBar.setProgress(0);
        Context context = getContext();
        if (context != null) {
            mSeekBar.setThumb(context.getResources().getDrawable(R.mipmap.icon_slider));
        }
        mTvSliding.setVisibility(View.VISIBLE);
        linearSuccessful.setVisibility(View.GONE);
        setSeekBarClickable(mSeekBar, true);
        // Offsets arrive in dp and are converted to pixels; for example, x = 40 on a density-2
        // screen places the piece at 80 px.
        mValidationView.setUnitXY(ConvertUtils.dp2px(x), ConvertUtils.dp2px(y));
        //加载背景图
        LatteImageLoader.loadImage(mBackgroundSrc, ConvertUtils.dp2px(315f), ConvertUtils.dp2px(168f), mValidationView);
        // The piece is loaded only while the host Activity is not finishing, so that Glide is
        // never started for a closing screen.
        if (context != null && !isDestroy(getContext())) {
            Glide.with(context).asBitmap().load(mBuckleFigureSrc).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    if (resource != null) {
                        // The piece is stretched to a 60 dp square whatever its original size.
                        mValidationView.setBitmapXiaoTu(zoomImg(resource, ConvertUtils.dp2px(60),
                                ConvertUtils.dp2px(60)));
                    }
                }
            });
        }
    }

    /**
     * 用于判断Activity是否被销毁
     *
     * @param mActivity 所要判断的Activity
     * @return boolean是否被销毁的判断结果
     */
    public boolean isDestroy(Activity mActivity) {
        // A null Activity counts as destroyed as well.
        if (mActivity == null || mActivity.isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Wires the close button, the refresh button and the slider listener; everything else reacts
     * to these three inputs.
     */
    private void initView() {
        mValidationView = (ValidationView) findViewById(R.id.dy_v);
        findViewById(R.id.img_shutdown).setOnClickListener(view -> {
            popDismiss();
        });
        mImgRefresh = (ImageView) findViewById(R.id.img_refresh);
        mSeekBar = (NoClickSeekBar) findViewById(R.id.sb_dy);
        mSeekBar.interceptAction(true);
        linearSuccessful = (LinearLayout) findViewById(R.id.linear_successful);
        linearError = (LinearLayout) findViewById(R.id.linear_error);
        mTvErrorResults = (TextView) findViewById(R.id.tv_error_results);
        // 21 dp padding on each side combined with a thumb offset of 0 keeps the thumb inside the
        // bar's horizontal bounds.
        mSeekBar.setPadding(ConvertUtils.dp2px(21f), 0, ConvertUtils.dp2px(21f), 0);
        //设置滑块偏移量的初始值为0
        mSeekBar.setThumbOffset(0);
        mTvSliding = (TextView) findViewById(R.id.tv_sliding);
        mImgRefresh.setOnClickListener(view -> {
            refresh();
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                Context context = getContext();
                if (context != null) {
                    mSeekBar.setThumb(context.getResources().getDrawable(R.mipmap.icon_in_the_sliding));
                }
                mTvSliding.setVisibility(View.GONE);
                // The piece moves by progress times the view's per-step distance for this bar's
                // max, so it tracks the thumb proportionally.
                int max = seekBar.getMax();
                float average = mValidationView.getAverageDistance(max);
                float movedDistance = progress * average;
                // The raw progress is stored so that onStopTrackingTouch can compute the submitted
                // position after the finger lifts.
                locationX = progress;
                mValidationView.setUnitMoveDistance(movedDistance);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //按滑动进度计算出横向滑动距离
                double verifyImageX = (locationX * 0.01 * 255);
                // Progress is scaled as a percentage of 255 and truncated; for example, progress
                // 40 gives 40 × 0.01 × 255 = 102, which is sent as verifyImageX.
                RestClient.builder()
                        .url("/blade-openapi/sms/frontend/template/send/msmAndVerifyImageCode")
                        .params("phone", phone)
                        .params("template", template)
                        .params("verifyImageX", (int) verifyImageX)
                        .params("verifyImageY", y)
                        .success(response -> {
                            BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                            });
                            // If parsing yields null, the popup stays as it is and the slider
                            // remains enabled.
                            if (baseBean != null) {
                                // The slider is locked for either result so that the same attempt
                                // cannot be submitted twice.
                                setSeekBarClickable(mSeekBar, false);
                                if (baseBean.isSuccess()) {
                                    linearSuccessful.setVisibility(View.VISIBLE);
                                    Context context = getContext();
                                    if (context != null) {
                                        mSeekBar.setThumb(context.getResources().getDrawable(R.mipmap.icon_successful));
                                    }
                                    //回调成功结果
                                    if (mIrefreshVerifythefigure != null) {
                                        mIrefreshVerifythefigure.checkSuccess(baseBean.msg);
                                    }
                                    // The one-second delay keeps the success thumb and panel
                                    // visible before the popup closes.
                                    mImgRefresh.postDelayed(() -> {
                                        popDismiss();
                                    }, 1000);
                                } else {
                                    mTvErrorResults.setText(baseBean.msg);
                                    linearError.setVisibility(View.VISIBLE);
                                    if (mIrefreshVerifythefigure != null) {
                                        mIrefreshVerifythefigure.checkError(baseBean.msg);
                                    }
                                    Context context = getContext();
                                    if (context != null) {
                                        mSeekBar.setThumb(context.getResources().getDrawable(R.mipmap.icon_error));
                                    }
                                    // After one second, errorRefresh hides the error panel; the
                                    // slider stays locked until new parameters arrive.
                                    mImgRefresh.postDelayed(() -> {
                                        errorRefresh();
                                    }, 1000);
                                }
                            }
                        })
                        .error((error, code, msg) -> {
                            // Network or server errors only show a toast, so the slider stays
                            // enabled at its current position and can be dragged again.
                            Activity context = getContext();
                            if (context != null) {
                                LatteToast.showWarn(context, msg);
                            }
                        })
                        .build()
                        .get();
            }
        });
    }

    /**
     * 根据 number 布尔值 判断是否让滑块可以滑动
     */
    private void setSeekBarClickable(SeekBar mSeekBar, boolean number) {
        // Clickable, enabled and focusable are always switched together.
        if (number) {
            mSeekBar.setClickable(true);
            mSeekBar.setEnabled(true);
            mSeekBar.setFocusable(true);
        } else {
            mSeekBar.setClickable(false);
            mSeekBar.setEnabled(false);
            mSeekBar.setFocusable(false);
        }
    }

    /**
     * Used by both the close button and the success path, so the owner hears popDismiss in either
     * case.
     */
    private void popDismiss() {
        dismiss();
        if (mIrefreshVerifythefigure != null) {
            mIrefreshVerifythefigure.popDismiss();
        }
    }

    /**
     * Unlike a plain refresh click, this also clears the error panel left behind by a failed
     * check.
     */
    private void errorRefresh() {
        linearError.setVisibility(View.GONE);
        refresh();
    }

    /**
     * 动态改变bitmap的大小
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so the aspect ratio is not kept; for example,
        // 120×90 px to 180×180 px scales by 1.5 and 2.0.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Plays a single rotation on the refresh icon and notifies the owner; no images are reloaded
     * here.
     */
    private void refresh() {
        //提供旋转动画
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setRepeatCount(0);
        // Fill-after keeps the icon at its rotated end state instead of snapping back.
        anim.setFillAfter(true);//设置图片旋转后不回到原来位置
        anim.setInterpolator(lin);
        mImgRefresh.startAnimation(anim);
        //执行内部回调
        if (mIrefreshVerifythefigure != null) {
            mIrefreshVerifythefigure.onRefreshClick();
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_graphics_validationutil);
    }

    /**
     * The show animation scales in over 450 ms and overshoots with tension 1.5.
     */
    @Override
    protected Animation onCreateShowAnimation() {
        Animation animation = getDefaultScaleAnimation(true);
        animation.setDuration(450);
        animation.setInterpolator(new OvershootInterpolator(1.5f));
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation animation = getDefaultScaleAnimation(false);
        // A negative overshoot tension gives the shrink a slight pull-back at the start of the
        // dismiss.
        animation.setInterpolator(new OvershootInterpolator(-1.5f));
        animation.setDuration(450);
        return animation;
    }

    /**
     * 内部回调接口
     */
    public interface onIrefreshVerifythefigure {
        /**
         * checkSuccess and checkError both receive the msg text from the server's response.
         */
        void checkSuccess(String msg);

        void checkError(String msg);

        void onRefreshClick();

        void popDismiss();
    }

    /**
     * 设置回调接口
     */
    public void setOnIrefreshVerifythefigure(onIrefreshVerifythefigure refreshVerifythefigure) {
        // Passing null is allowed, because every call site checks for it.
        mIrefreshVerifythefigure = refreshVerifythefigure;
    }
}
