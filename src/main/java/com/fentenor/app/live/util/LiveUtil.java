/*
 * Helpers for the live-streaming screens: formatting large counts, gating actions on the overlay
 * permission, and showing a floating mini player with EasyFloat. requirePermission and
 * showEasyFloat both consult PermissionUtils.checkPermission and keep LiveCache's small-window
 * flag in line with the outcome. showEasyFloat tags the float with the fragment's tag and then
 * calls easyFloatFilterActivity with that same tag. This hides the float on the push, player,
 * screen-record, picture-selector and login screens.
 */
package com.fentenor.app.live.util;

import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.fentenor.app.live.LiveCache;
import com.fentenor.app.live.R;
import com.fentenor.app.live.ui.pull.LivePlayerActivity;
import com.fentenor.app.live.ui.push.LivePushActivity;
import com.fentenor.app.live.ui.push.RecordScreenActivity;
import com.fentenor.app.live.view.VideoViewOutlineProvider;
import com.fentenor.core.fragments.LatteFragment;
import com.luck.picture.lib.PictureCustomCameraActivity;
import com.luck.picture.lib.PictureSelectorPreviewWeChatStyleActivity;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.mylhyl.circledialog.CircleDialog;

import java.math.BigDecimal;

public class LiveUtil {
    public interface CallBack {
        void call();
    }


    /**
     * 不小于1万时，按万计算并四舍五入保留两位小数，再拼上单位
     */
    public static String toNumber(int number, String unit) {
        // Zero or negative input gives "0" with no unit, and values under 10000 print as they are.
        // For 12345 the quotient 1.2345 rounds half-up to 1.23, giving "1.23" plus the unit.
        // Because the rounded value goes through doubleValue, 20000 gives "2.0" rather than
        // "2.00".
        String formatNumber;
        if (number <= 0) {
            formatNumber = "0";
        } else if (number < 10000) {
            formatNumber = number + "";
        } else {
            formatNumber = new BigDecimal(((double) number / 10000)).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue() + unit;
        }
        return formatNumber;
    }


    /**
     * Runs callBack at once when the overlay permission is held or the small-window preference is
     * already off. Otherwise it shows a dialog with the given text. Both buttons end by running
     * callBack, so the caller's action goes ahead whether or not permission is granted. Cancel
     * turns the preference off, so later calls pass the first check and skip the dialog. The
     * go-ahead button stores whether the permission request succeeded.
     */
    public static void requirePermission(@NonNull LatteFragment fragment, String text,
                                         @Nullable CallBack callBack) {
        // 2、有权限，开始
        if (PermissionUtils.checkPermission(fragment.requireContext())
                || !LiveCache.isShowSmallWindow()) {
            if (callBack != null) {
                callBack.call();
            }
        } else {
            // 最小悬窗 自启提醒
            CircleDialog.Builder builder = new CircleDialog.Builder()
                    .setTitle("提示")
                    .setText(text)
                    .setNegative("取消", view -> {
                        LiveCache.setShowSmallWindow(false);
                        if (callBack != null) {
                            callBack.call();
                        }
                    })
                    .setPositive("前往", view -> {
                        PermissionUtils.requestPermission(fragment.requireActivity(),
                            isOpen -> {
                                LiveCache.setShowSmallWindow(isOpen);
                                if (callBack != null) {
                                    callBack.call();
                                }
                            });
                    });
            // Showing through the child fragment manager ties the dialog to this fragment rather
            // than to the activity.
            builder.show(fragment.getChildFragmentManager());
        }
    }

    /**
     * Registers the activities on which the float carrying this fragment's tag is not shown. The
     * login activity is loaded by class name at runtime. If that class cannot be found, the stack
     * trace is printed and the remaining filters are still registered.
     */
    public static void easyFloatFilterActivity(LatteFragment fragment) {
        try {
            String loginActivityClassName = "com.fentenor.ec.sign.LoginActivity";
            Class clazz = Class.forName(loginActivityClassName);
            EasyFloat.filterActivities(fragment.getTag(), clazz);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // 以下页面不显示小窗
        EasyFloat.filterActivities(fragment.getTag(), LivePushActivity.class);
        EasyFloat.filterActivities(fragment.getTag(), LivePlayerActivity.class);
        EasyFloat.filterActivities(fragment.getTag(), RecordScreenActivity.class);
        EasyFloat.filterActivities(fragment.getTag(), PictureSelectorWeChatStyleActivity.class);
        EasyFloat.filterActivities(fragment.getTag(), PictureCustomCameraActivity.class);
        EasyFloat.filterActivities(fragment.getTag(), PictureSelectorPreviewWeChatStyleActivity.class);
        EasyFloat.filterActivities(fragment.getTag(), PictureVideoPlayActivity.class);
    }


    public interface EasyFloatListener {
        void dismiss();
        void show(View floatView);
        void videoHide();
    }

    /**
     * Returns without doing anything when the overlay permission is missing, so a caller that
     * wants a prompt goes through requirePermission first. Builds the float from live_float_live
     * and anchors it to the bottom end corner with offsets of -10dp and -50dp. It is shown only
     * while the app is in the foreground, and the activity filters are registered after show() is
     * called.
     */
    public static void showEasyFloat(@NonNull LatteFragment fragment, String path, String playText, @Nullable EasyFloatListener listener) {
        // 看有没有权限
        if (!PermissionUtils.checkPermission(fragment.requireContext())) {
            return;
        }
        // 1、有权限，开始显示小悬窗
        EasyFloat.with(fragment.requireActivity())
                .setLayout(R.layout.live_float_live)
                .registerCallbacks(new OnFloatCallbacks() {
                    @Override
                    public void createdResult(boolean isCreated, String msg, View view) {
                        // The small-window flag follows whether creation succeeded, so a float
                        // that fails to create also turns the preference off.
                        LiveCache.setShowSmallWindow(isCreated);
                        if (view == null) {
                            return;
                        }
                        // setClipToOutline and setOutlineProvider need API 21. Older devices show
                        // the video without the custom outline.
                        if (Build.VERSION.SDK_INT >= 21) {
                            View videoView = view.findViewById(R.id.video_view);
                            videoView.setClipToOutline(true);
                            videoView.setOutlineProvider(new VideoViewOutlineProvider());
                        }
                        // 新title
                        ((TextView)view.findViewById(R.id.play_text)).setText(playText);
                    }

                    @Override
                    public void show(@Nullable View view) {
                        if (listener != null) {
                            listener.show(view);
                        }
                        // Both the play area and the video open the same route. Navigation is
                        // skipped once the fragment is no longer added, because requireContext
                        // throws when the fragment has no context.
                        view.findViewById(R.id.play_view).setOnClickListener( v -> {
                            if (fragment.isAdded()) {
                                ARouter.getInstance()
                                        .build(path)
                                        .navigation(fragment.requireContext());
                            }
                        });

                        view.findViewById(R.id.video_view).setOnClickListener( v -> {
                            if (fragment.isAdded()) {
                                ARouter.getInstance()
                                        .build(path)
                                        .navigation(fragment.requireContext());
                            }
                        });
                        // Closing hides the video and pusher views but keeps the float itself. The
                        // close button becomes INVISIBLE rather than GONE, so it keeps its layout
                        // space.
                        view.findViewById(R.id.iv_close).setOnClickListener( v -> {
                            if (listener != null) {
                                listener.videoHide();
                            }
                            view.findViewById(R.id.video_view).setVisibility(View.GONE);
                            view.findViewById(R.id.pusher_tx_cloud_view).setVisibility(View.GONE);
                            v.setVisibility(View.INVISIBLE);
                        });
                    }

                    @Override
                    public void dismiss() {
                        if (listener != null) {
                            listener.dismiss();
                        }
                    }

                    @Override
                    public void hide(@Nullable View view) {

                    }

                    @Override
                    public void touchEvent(@Nullable View view, @Nullable MotionEvent motionEvent) {

                    }

                    @Override
                    public void drag(@Nullable View view, @Nullable MotionEvent motionEvent) {

                    }

                    @Override
                    public void dragEnd(@Nullable View view) {

                    }
                })
                .setGravity(Gravity.END | Gravity.BOTTOM,
                        DensityUtil.dip2px(fragment.requireActivity(), -10),
                        DensityUtil.dip2px(fragment.requireActivity(), -50))
                .setShowPattern(ShowPattern.FOREGROUND)
                .setTag(fragment.getTag())
                .show();

        // The filters are registered under fragment.getTag(), the same value passed to setTag
        // above. Changing one without the other breaks the per-screen hiding.
        LiveUtil.easyFloatFilterActivity(fragment);
    }

}
