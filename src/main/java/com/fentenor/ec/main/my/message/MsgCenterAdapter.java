/*
 * Binds message-center category rows. Each MsgCenterBean's category picks the row's title, icon
 * and click target, while its message, send time and unread count fill the rest of the row. A
 * click pushes a new fragment onto the LatteFragment passed in: MsgTradeFragment for the row's
 * category, or MsgRedEnvelopeFragment.
 */
package com.fentenor.ec.main.my.message;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.bean.MsgCenterBean;

import java.util.List;

public class MsgCenterAdapter extends BaseQuickAdapter<MsgCenterBean, BaseViewHolder> {

    /**
     * Host whose start() opens the detail screens; startMsgTradeFragment checks it for null before
     * use.
     */
    private LatteFragment mFragment;

    public MsgCenterAdapter(List<MsgCenterBean> data, LatteFragment fragment) {
        super(R.layout.fragment_msg_center_item, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgCenterBean item) {
        // Categories 1, 2, 3 and 5 open the trade-style list for that category, and 4 opens the
        // red envelope list; any other value sets no title, icon or click handler here.
        switch (item.category) {
            case 1:
                helper.setText(R.id.tv_title, "交易物流通知");
                helper.setImageResource(R.id.iv_image, R.mipmap.msg_icon_jiaoyiwuliu);
                helper.itemView.setOnClickListener(view -> startMsgTradeFragment(item));
                break;
            case 2:
                helper.setText(R.id.tv_title, "促销活动通知");
                helper.setImageResource(R.id.iv_image, R.mipmap.msg_icon_youhuihuodong);
                helper.itemView.setOnClickListener(view -> startMsgTradeFragment(item));
                break;
            case 3:
                helper.setText(R.id.tv_title, "账户通知");
                helper.setImageResource(R.id.iv_image, R.mipmap.msg_icon_zhanghutongzhi);
                helper.itemView.setOnClickListener(view -> startMsgTradeFragment(item));
                break;
            case 4:
                helper.setText(R.id.tv_title, "红包通知");
                helper.setImageResource(R.id.iv_image, R.mipmap.msg_icon_hongbaotongzhi);
                // Built with the plain constructor, so it has no arguments and its isHasParentAct
                // flag stays false; its back button then posts a refresh event and pops back to
                // this list.
                helper.itemView.setOnClickListener(view -> mFragment.start(new MsgRedEnvelopeFragment()));
                break;
            case 5:
                helper.setText(R.id.tv_title, "收益通知");
                helper.setImageResource(R.id.iv_image, R.mipmap.msg_icon_shouyitongzhi);
                helper.itemView.setOnClickListener(view -> startMsgTradeFragment(item));
                break;
        }
        helper.setText(R.id.tv_describe, item.message);
        helper.setText(R.id.tv_date, item.sendTime);
        // Counts above 9 are capped in the badge: 12 shows "9+", while 7 shows "7".
        if (item.unreadNum > 9) {
            helper.setText(R.id.tv_unread_num, "9+");
        }else {
            helper.setText(R.id.tv_unread_num, String.valueOf(item.unreadNum));
        }
        // A zero count hides the badge after its text was set, so rows with no unread messages
        // show no badge.
        helper.setVisible(R.id.tv_unread_num, item.unreadNum != 0);
    }

    private void startMsgTradeFragment(MsgCenterBean item) {
        if (mFragment != null && item != null) {
            mFragment.start(MsgTradeFragment.newInstance(item.category));
        }
    }
}
