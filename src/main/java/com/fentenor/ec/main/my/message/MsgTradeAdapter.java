/*
 * Binds each message record to a list row: title and content text, a date that shows only the time
 * part for messages released today, an unread marker, and a category label chosen from the
 * record's sub-category number. Today's date string is computed once in the constructor and
 * compared with the date half of each record's release time as rows are bound.
 */
package com.fentenor.ec.main.my.message;

import android.view.View;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.bean.MsgItemBean;
import com.ruffian.library.widget.RTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @desc: 消息中心 平台消息适配器
 */
public class MsgTradeAdapter extends BaseQuickAdapter<MsgItemBean, BaseViewHolder> {

    private LatteFragment mLatteFragment;
    /**
     * Today's date as yyyy-MM-dd, fixed when the adapter is built, so every row bound by this
     * adapter compares against this same value.
     */
    private String time;


    public MsgTradeAdapter(LatteFragment latteFragment, List<MsgItemBean> data) {
        super(R.layout.fragment_msg_platform_item, data);
        mLatteFragment = latteFragment;
        //把当前时间戳转换成日期字符串，用于判断消息是否为当天
        time = stampToDate(String.valueOf(System.currentTimeMillis()));
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgItemBean item) {
        helper.setText(R.id.tv_title, item.title);
        helper.setText(R.id.tv_describe, item.content);
        // A release time written as a date and a time separated by one space splits into exactly
        // two parts; any other split length skips setting tv_date for this row.
        String[] split = item.releaseTime.split(" ");
        if (split.length == 2) {
            // When the date part matches the adapter's creation date only the time part is shown,
            // otherwise only the date part.
            if (time.equals(split[0])) {
                helper.setText(R.id.tv_date, split[1]);
            } else {
                helper.setText(R.id.tv_date, split[0]);
            }
        }
        // An isRead of 1 means read and any other value shows the marker; both branches set
        // visibility because row views are reused for other items.
        if (item.isRead == 1) {
            helper.getView(R.id.iv_unread).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_unread).setVisibility(View.VISIBLE);
        }
        //根据消息子分类显示分类标签
        RTextView mTvCategory = helper.getView(R.id.tv_category);
        // Each listed sub-category sets one fixed label; 14 and 15 set the same label, and any
        // unlisted value, such as 12 or 13, gets the default label.
        switch (item.subCategory) {
            case 1:
                mTvCategory.setText("\u8ba2\u5355");
                break;
            case 2:
                mTvCategory.setText("\u7269\u6d41");
                break;
            case 3:
                mTvCategory.setText("\u552e\u540e");
                break;
            case 4:
                mTvCategory.setText("\u4f18\u60e0\u5238");
                break;
            case 5:
                mTvCategory.setText("\u5ba2\u6237");
                break;
            case 6:
                mTvCategory.setText("\u6d3b\u52a8");
                break;
            case 7:
                mTvCategory.setText("\u7ea2\u5305");
                break;
            case 8:
                mTvCategory.setText("\u8bc4\u8bba");
                break;
            case 9:
                mTvCategory.setText("\u6536\u76ca");
                break;
            case 10:
                mTvCategory.setText("\u5e97\u94fa\u5347\u7ea7");

                break;
            case 11:
                mTvCategory.setText("\u552e\u540e\u7269\u6d41");

                break;
            case 14:
                mTvCategory.setText("\u5b9e\u540d\u8ba4\u8bc1");

                break;
            case 15:
                mTvCategory.setText("\u5b9e\u540d\u8ba4\u8bc1");

                break;
            default:
                mTvCategory.setText("\u672a\u77e5");
                break;
        }
    }

    /**
     * Parses the text as a millisecond epoch timestamp and formats it as yyyy-MM-dd in the
     * device's default time zone; if parsing or formatting throws, the message is logged and an
     * empty string is returned instead.
     */
    public String stampToDate(String s) {
        String res;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            long lt = new Long(s);
            Date date = new Date(lt);
            res = simpleDateFormat.format(date);
        } catch (Exception e) {
            LogUtils.i("520it", "e:" + e.getMessage());
            e.printStackTrace();
            res = "";
        }
        return res;
    }
}
