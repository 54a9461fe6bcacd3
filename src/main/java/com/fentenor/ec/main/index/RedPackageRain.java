/*
 * Drives a home-screen red-envelope rain widget: the constructor binds the views, starts a looping
 * frame animation on the envelope image and passes the bean to toDealWithData. That method expands
 * the activity's date range and its comma-separated effectiveTime slots into a list of session
 * start timestamps, stores the list in the bean, and starts a one-second Handler loop only when
 * the current time lies strictly inside the activity window. Each tick of mTimeTask compares now
 * against the sessions, posts view changes through runOnUiThread and records mType (1 not started,
 * 2 running, 3 ended). mType decides whether a tap opens EnvelopePop, the web page or a toast, and
 * destroy stops the loop.
 */
package com.fentenor.ec.main.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.util.DatetimeUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.RedrainBean;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

public class RedPackageRain {

    private RedrainBean mRedrainBean;
    private View mView;
    private ImageView mImgBg;
    private RTextView mTvActivity;
    private EnvelopePop envelopePop;
    private Activity mActivity;
    private TextView tvHour, tvMinute, tvSecond;
    private Handler handler;
    private AnimationDrawable mAnimaition;
    private LinearLayout mLinearLayout;
    private RelativeLayout mRelativelayout;
    /**
     * Activity end timestamp set by start; the timer keeps rescheduling itself while now is at or
     * before this value.
     */
    private long endTime;
    /**
     * Time-of-day slots from effectiveTime, kept so the timer can rebuild today's last session
     * from the final entry.
     */
    private String[] mSplit;
    /**
     * Bean captured by start and read by the timer; mRedrainBean is what the popup and web page
     * use.
     */
    private RedrainBean redrainBean;
    /**
     * Stays -1 until the timer's first classification, and a tap in that state falls through to
     * popWindws.
     */
    private int mType = -1;

    /**
     * Set from outside through setIsVisible; popWindws shows the popup only when this is true or
     * mType is 1.
     */
    private boolean isVisible;

    /**
     *
     * @param data 红包雨数据
     * @param view 根布局
     */
    public RedPackageRain(RedrainBean data, FragmentActivity activity, View view) {
        mRedrainBean = data;
        mView = view;
        mActivity = activity;
        tvHour = view.findViewById(R.id.tv_hour);
        tvMinute = view.findViewById(R.id.tv_minute);
        tvSecond = view.findViewById(R.id.tv_second);
        mRelativelayout = view.findViewById(R.id.relativelayout);
        mImgBg = view.findViewById(R.id.img_bg);
        mLinearLayout = view.findViewById(R.id.linearlayout);
        mTvActivity = view.findViewById(R.id.tv_activity);
        // The resource is set as the background and read back, so the cast on the next line
        // requires it to be an animation list.
        mImgBg.setBackgroundResource(R.drawable.animation_envelope_list);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        mAnimaition = (AnimationDrawable) mImgBg.getBackground();
        // Not one-shot, so the frames repeat for as long as the widget exists.
        mAnimaition.setOneShot(false);
        mAnimaition.start();
        toDealWithData(data);
        mImgBg.setOnClickListener(v -> {
            onClick();
        });
        // 关闭红包雨
        view.findViewById(R.id.img_close).setOnClickListener(v -> {
            closeEnvelope();
        });
    }

    /**
     * 处理红包雨数据
     */
    public void toDealWithData(RedrainBean redrainBean) {
        // No data means there is nothing to schedule, so the whole widget is hidden.
        if (redrainBean == null) {
          closeEnvelope();
            return;
        }
        mRedrainBean = redrainBean;
        if (StringUtils.isEmpty(redrainBean.activityBeginTime) || StringUtils.isEmpty(redrainBean.activityEndTime)) {
             closeEnvelope();
            return;
        } else {
            // Both times must split into exactly two parts, a date and a time, on a single space;
            // any other shape leaves the widget untouched.
            String[] startTime = redrainBean.activityBeginTime.split(" ");
            String[] endTime = redrainBean.activityEndTime.split(" ");
            if (2 == startTime.length && 2 == endTime.length) {
                //开始时间
                String start = startTime[0];
                String end = endTime[0];
                if (null != start && null != end) {
                    // 获取 开始时间 - 结束时间 有多少天
                    long time = 3600L * 24;
                    // Counts days inclusively from the midnight difference: begin and end two days
                    // apart give 172800000 / 86400 / 1000 + 1 = 3 days.
                    long activityday = ((DatetimeUtil.dateToStamp(end + " 00:00:00")) - (DatetimeUtil.dateToStamp(start + " 00:00:00"))) / time / 1000 + 1;
                    LogUtils.i("520it", "总共有" + activityday + "天");
                    List<Long> timeStamp = new ArrayList<>();
                    // 有效时间
                    mSplit = redrainBean.effectiveTime.split(",");
                    // 活动开始结束时间戳
                    long abt = DatetimeUtil.dateToStamp(redrainBean.activityBeginTime);
                    long aet = DatetimeUtil.dateToStamp(redrainBean.activityEndTime);
                    for (int a = 0; a < activityday; a++) {
                        for (int b = 0; b < mSplit.length; b++) {
                            String st = start + " " + mSplit[b] + ":00";
                            long sta = DatetimeUtil.dateToStamp(st);
                            // Keeps only sessions in the half-open window from begin to end, which
                            // drops first-day slots before the begin time and last-day slots at or
                            // after the end time; two slots over three days give at most six
                            // entries.
                            if (sta >= abt && sta < aet) {
                                timeStamp.add(sta);
                            }
                        }
                        // Moves start to the next day by adding 86400000 ms to its midnight and
                        // taking the date part; if the result does not split in two, start stays
                        // on the same day.
                        String[] nextDay = DatetimeUtil.stampToDate(String.valueOf(DatetimeUtil.dateToStamp(start + " 00:00:00") + 86400000))
                                .split(" ");
                        if (nextDay.length == 2) {
                            start = nextDay[0];
                        }
                    }
                    // The list is built day by day in effectiveTime order, and the timer walks it
                    // in that order, stopping at the first session that has not yet finished.
                    redrainBean.list = timeStamp;
                    mRedrainBean = redrainBean;
                    if (!StringUtils.isEmpty(redrainBean.activityBeginTime)) {
                        if (-1 != abt && -1 != aet) {
                            long time1 = System.currentTimeMillis();
                            // Both comparisons are strict, so being exactly at the begin or end
                            // instant also hides the widget.
                            if (time1 - abt > 0 && time1 - aet < 0) {
                                // 活动进行中
                                start(redrainBean);
                            } else {
                                // 隐藏红包雨控件
                                mRelativelayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 红包点击事件
     */
    private void onClick() {
        // Ended shows a toast, running opens the web page, and any other state, including the
        // initial -1, tries the popup.
        if (mType == 3) {
            LatteToast.showCenterShort("活动已结束");
        } else if (mType == 2) {
            startH5();
        } else {
            popWindws();
        }
    }

    /**
     * 弹窗显示
     */
    private void popWindws() {
        if (mRedrainBean == null) {
            return;
        }
        if (isVisible || mType == 1) {
            // The popup is built once with the mType current at that moment; later changes reach
            // it through setType.
            if (envelopePop == null) {
                envelopePop = new EnvelopePop(mRedrainBean, mActivity, mType);
            }
            envelopePop.showPopupWindow();
        }
    }

    /**
     * 跳转H5
     */
    private void startH5() {
        if (mRedrainBean == null) {
            return;
        }
        Intent intent = new Intent(mActivity, CommonWebActivity.class);
        // The id is appended directly to the base URL, and the image URL is added as an encoded
        // query value.
        String url = H5Url.RED_PACKRAIN + mRedrainBean.id;
        if (!StringUtils.isEmpty(mRedrainBean.backgroudImageUrl)) {
            url = url + "?backgroudImageUrl=" + Uri.encode(mRedrainBean.backgroudImageUrl);
        }
        // The page address is passed under the extra key "URL".
        intent.putExtra("URL", url);
        mActivity.startActivity(intent);
    }

    private String startActivity;
    private String endActivity;
    private Runnable mTimeTask = new Runnable() {
        @Override
        public void run() {
            // Both are cleared on each tick, and the loop below sets startActivity on its first
            // pass, so an empty value afterwards means the session list is empty.
            startActivity = "";
            endActivity = "";
            long time = System.currentTimeMillis();
            // Once past the activity end the timer stops itself and hides the widget, via the else
            // branch.
            if (time <= endTime) {
                // 1 未开始 2 进行中 3 已结束
                for (int a = 0; a < redrainBean.list.size(); a++) {
                    // 获取当前活动的开始时间
                    long actiontime = redrainBean.list.get(a);
                    startActivity = String.valueOf(actiontime);
                    // 获取当前活动的结束时间
                    long actionEndTime = actiontime + redrainBean.durationMinute * 60 * 1000;
                    endActivity = String.valueOf(actionEndTime);
                    // The first session that has not started yet is the one counted down to;
                    // breaking leaves startActivity holding its start.
                    if (time <= actiontime) {
                        // 未开始本场活动
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mType == 2) {
                                        dismissPop();
                                    }
                                    // 当天最后一场活动的结束时间
                                    long endToday = DatetimeUtil.dateToStamp(DatetimeUtil.stampToDate(String.valueOf(time)).split(" ")[0] + " "
                                            + mSplit[mSplit.length - 1] + ":00") + redrainBean.durationMinute * 60 * 1000;
                                    if (time > endToday) {
                                        mLinearLayout.setVisibility(View.GONE);
                                        mTvActivity.setVisibility(View.VISIBLE);
                                        mTvActivity.setText("红包明日见");
                                    } else {
                                        // 显示倒计时
                                        mTvActivity.setVisibility(View.GONE);
                                        mLinearLayout.setVisibility(View.VISIBLE);
                                    }
                                    setType(1);
                                }
                            });
                        }
                        break;
                    } else if (time > actiontime && time <= actionEndTime) {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 正在进行中
                                    if (mType == 1) {
                                        dismissPop();
                                    }
                                    mLinearLayout.setVisibility(View.GONE);
                                    mTvActivity.setVisibility(View.VISIBLE);
                                    mTvActivity.setText("活动进行中");
                                    setType(2);
                                }
                            });
                        }
                        break;
                    } else if (redrainBean != null && redrainBean.list.size() > 0 && time > redrainBean.list.get(redrainBean.list.size() - 1) + redrainBean.durationMinute * 60 * 1000) {
                        // 活动结束
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLinearLayout.setVisibility(View.GONE);
                                    mTvActivity.setVisibility(View.VISIBLE);
                                    mTvActivity.setText("活动已结束");
                                    setType(3);
                                }
                            });
                        }
                    }
                }
                // Reached only with an empty session list: the popup closes, the state becomes
                // ended, and both the countdown and the text are hidden.
                if (StringUtils.isEmpty(startActivity)) {
                    // 活动结束
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissPop();
                            setType(3);
                            mLinearLayout.setVisibility(View.GONE);
                            mTvActivity.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // When now and the session start format to the same text, the session has just
                    // begun, so the state switches to running and the popup opens on its own.
                    String aaa = DatetimeUtil.stampToDate(String.valueOf(time));
                    String bbb = DatetimeUtil.stampToDate(startActivity);
                    if (aaa.equals(bbb)) {
                        // 到达本场开始时间
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mLinearLayout.setVisibility(View.GONE);
                                    mTvActivity.setVisibility(View.VISIBLE);
                                    mTvActivity.setText("活动进行中");
                                    setType(2);
                                    endActivity = String.valueOf(Long.parseLong(startActivity)
                                            + redrainBean.durationMinute * 60 * 1000);
                                    popWindws();
                                }
                            });
                        }
                    }
                }
                // The countdown is the session start minus now, formatted by ms2HMS and shown only
                // when it splits into exactly three colon-separated parts.
                String ms2HMS = StringUtils.isEmpty(startActivity) ? "" : DatetimeUtil.ms2HMS(Long.parseLong(startActivity) - time);
                if (!StringUtils.isEmpty(ms2HMS)) {
                    String[] arrtime = ms2HMS.split(":");
                    if (arrtime.length == 3) {
                        if (mActivity != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvHour.setText(arrtime[0]);
                                    tvMinute.setText(arrtime[1]);
                                    tvSecond.setText(arrtime[2]);
                                }
                            });

                        }
                    }
                }
                // Reschedules one second later; destroy sets handler to null, so a tick already
                // running after destroy does not post again.
                if (handler != null && mTimeTask != null) {
                    handler.postDelayed(mTimeTask, 1000);
                }
            } else {
                // 活动已结束
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the loop before hiding the widget, which leaves no tick
                            // pending.
                            destroy();
                            LogUtils.i("520it", "关掉");
                            closeEnvelope();
                        }
                    });
                }
            }
        }
    };

    private void start(RedrainBean redrainBean) {
        if (redrainBean == null) return;
        if (StringUtils.isEmpty(redrainBean.activityEndTime)) return;
        this.redrainBean = redrainBean;
        // Makes the widget visible again in case an earlier call hid it.
        mRelativelayout.setVisibility(View.VISIBLE);
        endTime = DatetimeUtil.dateToStamp(this.redrainBean.activityEndTime);
        init();
    }

    private void init() {
        // The null check stops repeated toDealWithData calls from starting a second loop; the
        // first tick is posted immediately.
        if (handler == null) {
            handler = new Handler();
            handler.post(mTimeTask);
        }
    }

    private void setType(int type) {
        // Keeps an existing popup in step with the state the timer has worked out.
        mType = type;
        if (envelopePop != null) {
            envelopePop.setType(type);
        }
    }

    private void dismissPop() {
        try {
            // Dismisses only when getState reports true; any exception from the popup is printed
            // and otherwise ignored.
            if (null != envelopePop && envelopePop.getState()) {
                envelopePop.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭红包雨,隐藏红包雨控件
     */
    private void closeEnvelope() {
        if (null != mRelativelayout) {
            // Only hides the widget; the timer keeps running until destroy is called.
            mRelativelayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置红包雨是否在首页可见
     */
    public void setIsVisible(boolean boo) {
        this.isVisible = boo;
    }

    /**
     * 停止计时
     */
    public void destroy() {
        if (handler != null && mTimeTask != null) {
            // Removes pending ticks and clears handler, so a later start can create a fresh loop
            // through init.
            handler.removeCallbacks(mTimeTask);
            handler = null;
        }
    }

}
