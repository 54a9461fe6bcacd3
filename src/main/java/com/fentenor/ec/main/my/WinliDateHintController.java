/*
 * Fills a date header view with today's calendar text and two daily fortune labels. The
 * constructor binds the views inside the given root view and hooks up the look-more icon. loadData
 * sets the date texts from WinliShareUtil synchronously, then asks the server for the current
 * member calendar record, whose first entry fills the two fortune labels. The request is bound to
 * the given fragment's lifecycle, and its results arrive on the main thread.
 */
package com.fentenor.ec.main.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.fentenor.core.event.ChangeToLiveTabEvent;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.bean.WinliDateHintBean;
import com.fentenor.ec.main.winli.WinliShareUtil;
import com.rxjava.rxlife.RxLife;

import java.text.SimpleDateFormat;

public class WinliDateHintController {

    private LatteFragment mFragment;
    private View mView;

    private TextView mTvDate;
    private TextView mTvDay;
    private TextView mTvLunarDate;
    private TextView mTvMoneyGod;
    private TextView mTvHappyGod;
    private ImageView mIvLookMore;

    public WinliDateHintController(LatteFragment fragment, View view) {
        mFragment = fragment;
        mView = view;
        initView();
    }

    private void initView() {
        mTvDate = (TextView) mView.findViewById(R.id.tvDate);
        mTvDay = (TextView) mView.findViewById(R.id.tvDay);
        mTvLunarDate = (TextView) mView.findViewById(R.id.tvLunarDate);
        mTvMoneyGod = (TextView) mView.findViewById(R.id.tvMoneyGod);
        mTvHappyGod = (TextView) mView.findViewById(R.id.tvHappyGod);
        mIvLookMore = (ImageView) mView.findViewById(R.id.ivLookMore);
        // The controller does not switch tabs itself; it only posts ChangeToLiveTabEvent on the
        // event bus for whichever subscriber handles it.
        mIvLookMore.setOnClickListener(view -> {
            EventBusUtil.post(new ChangeToLiveTabEvent());
        });
    }

    public void loadData() {
        // The first line shows year and month joined by a dot, and the week text follows on a new
        // line.
        mTvDate.setText(WinliShareUtil.getYearMonth(new SimpleDateFormat("yyyy.MM")) + "\n" + WinliShareUtil.getWeek());
        mTvDay.setText(WinliShareUtil.getDays());
        mTvLunarDate.setText(WinliShareUtil.getCurrentLunarDate2());
        // Start and end time are both the current time string, so the query window collapses to
        // the present moment.
        RxHttp.postJson("/blade-operate/api/winCalendar/getMemberCalendarRecord")
                .add("startTime", TimeUtils.getNowString())
                .add("endTime", TimeUtils.getNowString())
                .asResponseList(WinliDateHintBean.class)
                .as(RxLife.asOnMain(mFragment))
                .subscribe(result -> {
                    // A null or empty list leaves both fortune labels with whatever text they
                    // already had.
                    if (!CollectionUtils.isEmpty(result)) {
                        WinliDateHintBean winliDateHintBean = result.get(0);
                        mTvMoneyGod.setText("财神" + winliDateHintBean.cai_shen);
                        mTvHappyGod.setText("喜神" + winliDateHintBean.xi_shen);
                    }
                }, (OnError) error -> onLoadError(error));
    }

    /**
     * Any request error blanks both fortune labels instead of keeping earlier values.
     */
    public void onLoadError(ErrorInfo errorInfo) throws Exception {
        mTvMoneyGod.setText("");
        mTvHappyGod.setText("");
    }
}
