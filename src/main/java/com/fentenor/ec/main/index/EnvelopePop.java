/*
 * Popup for a timed red-envelope event. It shows the event's date range, a horizontal list of
 * daily sessions as start–end slots, and one of two panels chosen by a type code. The constructor
 * casts the context to Activity, binds views, then fills data once. setType later swaps panels
 * without reloading data. Tapping the frame in type 2 dismisses and opens the event's web page;
 * any other type shows a toast. A flag tracks whether the popup is showing.
 */
package com.fentenor.ec.main.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.util.DatetimeUtil;
import com.fentenor.core.util.Digital2Big;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.RedrainBean;
import com.fentenor.ec.web.CommonWebActivity;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class EnvelopePop extends BasePopupWindow {
    private RecyclerView mRecyclerView;
    private Activity mActivity;
    private RedrainBean mRedrainBean;
    private TextView mDateTime;
    private LinearLayout mLineGo, mLayout;
    /**
     * 1 shows the upcoming panel. setGone treats every other value as in progress, but start()
     * accepts only exactly 2.
     */
    private int mType;

    public EnvelopePop(RedrainBean redrainBean, Context context, int type) {
        super(context);
        // Throws ClassCastException if the context is not an Activity.
        mActivity = (Activity) context;
        this.mRedrainBean = redrainBean;
        this.mType = type;
        // initView must run first because initData writes into mDateTime and mRecyclerView.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        mLineGo = findViewById(R.id.line_go);
        mLayout = findViewById(R.id.line);
        mDateTime = findViewById(R.id.tv_date_time);
        mRecyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        setGone();
        findViewById(R.id.frameLayout).setOnClickListener(v -> start());

    }

    //1下一场 2进行中
    private void setGone() {
        // Both panels are hidden first so exactly one is visible afterwards.
        mLineGo.setVisibility(View.GONE);
        mLayout.setVisibility(View.GONE);
        if (mType == 1) {
            mLayout.setVisibility(View.VISIBLE);
        } else {
            mLineGo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_envelope);
    }

    /**
     * True from showPopupWindow until onDismiss; exposed through getState.
     */
    private boolean mBoolean = false;

    @Override
    public void onDismiss() {
        super.onDismiss();
        mBoolean = false;
    }

    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        mBoolean = true;
    }

    public boolean getState() {
        return mBoolean;
    }

    private void initData() {
        if (mRedrainBean == null) {
            return;
        }
        // Without both times, the date text and session list stay empty.
        if (StringUtils.isEmpty(mRedrainBean.activityBeginTime) || StringUtils.isEmpty(mRedrainBean.activityEndTime)) {
            return;
        }
        Long beginStamp = DatetimeUtil.dateToStamp(mRedrainBean.activityBeginTime);
        Long endStamp = DatetimeUtil.dateToStamp(mRedrainBean.activityEndTime);
        mDateTime.setText(DatetimeUtil.stampToDate_(String.valueOf(beginStamp))
                + "-" + DatetimeUtil.stampToDate_(String.valueOf(endStamp)));
        Long aLong = System.currentTimeMillis();
        // split[0] is today's date part, used as the day for every session slot; this relies on
        // the formatted string having a space between date and time.
        String s = DatetimeUtil.stampToDate(String.valueOf(aLong));
        String[] split = s.split(" ");
        try {
            if (StringUtils.isEmpty(mRedrainBean.effectiveTime)) {
                return;
            }
            if (mRedrainBean.durationMinute <= 0) {
                return;
            }
            List<String> data = new ArrayList<>();
            String effectiveTime = mRedrainBean.effectiveTime;
            // Each comma-separated start time is expanded by durationMinute. E.g. "10:00,20:00"
            // with 30 gives today 10:00:00 plus 1,800,000 ms, formatted back to "10:30", so the
            // rows are "10:00-10:30" and "20:00-20:30".
            String[] strings = effectiveTime.split(",");
            for (int i = 0; i < strings.length; i++) {
                long millis = DatetimeUtil.dateToStamp(split[0] + " " + strings[i] + ":00");
                long andSet = millis + mRedrainBean.durationMinute * 60 * 1000;
                String stampToDate = DatetimeUtil.stampToDate(String.valueOf(andSet));
                String[] split1 = stampToDate.split(" ");
                Long endTime = DatetimeUtil.dateToStamp(split[0] + " " + strings[i].substring(0, 5));
                data.add(strings[i] + "-" + split1[1].substring(0, 5));
            }
            mRecyclerView.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_envelopepop, data) {
                @Override
                protected void convert(BaseViewHolder helper, String item) {
                    helper.setText(R.id.tv_date_time, item);
                    // Rows are labelled by position plus one, converted with Digital2Big, so the
                    // first row is wave 1.
                    helper.setText(R.id.tv_number, "第" + Digital2Big.toChineseCharI(String.valueOf(
                            helper.getAdapterPosition() + 1)) + "波");
                }
            });
        } catch (Exception e) {
            // A malformed time anywhere aborts the loop before the adapter is set, so no session
            // list is shown.
            e.printStackTrace();
        }
    }

    /**
     * 2红包雨
     */
    private void start() {
        // Any type other than 2 only toasts and keeps the popup open.
        if (mType != 2) {
            LatteToast.showCenterShort("不在活动范围!");
        } else {
            dismiss();
            // Only state 2 reaches here. backgroudImageUrl, if set, is appended encoded as the
            // only query parameter.
            String url = H5Url.RED_PACKRAIN + mRedrainBean.id;
            Intent intent = new Intent(mActivity, CommonWebActivity.class);
            if (!StringUtils.isEmpty(mRedrainBean.backgroudImageUrl)) {
                url += "?backgroudImageUrl=" + Uri.encode(mRedrainBean.backgroudImageUrl);
            }
            intent.putExtra("URL", url);
            mActivity.startActivity(intent);
        }

    }

    /**
     * Swaps the visible panel but does not reload the date or session list.
     */
    public void setType(int type) {
        this.mType = type;
        setGone();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation defaultScaleAnimation = getDefaultScaleAnimation(true);
        // Show animation is a 450 ms scale with overshoot tension 1.5.
        defaultScaleAnimation.setDuration(450L);
        defaultScaleAnimation.setInterpolator(new OvershootInterpolator(1.5f));
        return defaultScaleAnimation;
    }

    @Override
    protected Animation onCreateDismissAnimation() {
        Animation defaultScaleAnimation = getDefaultScaleAnimation(false);
        // Dismiss mirrors the show animation with tension -1.5 over the same 450 ms.
        defaultScaleAnimation.setInterpolator(new OvershootInterpolator(-1.5f));
        defaultScaleAnimation.setDuration(450L);
        return defaultScaleAnimation;
    }
}
