/*
 * Binds view type 3 rows, which the message adapter produces only from messages with a custom
 * payload. It shows that payload's text in the shared notification layout with a position-cycled
 * color.
 */
package com.fentenor.app.live.adapter.mesage;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.fentenor.app.live.R;
import com.fentenor.app.live.TXYInit;
import com.fentenor.app.live.bean.TXYMessage;
import com.fentenor.app.live.custom.MsgCustom;

public class MessageTipProvider extends BaseItemProvider<TXYMessage, BaseViewHolder> {

    @Override
    public int viewType() {
        return 3;
    }

    @Override
    public int layout() {
        return R.layout.live_item_message_notification;
    }

    @Override
    public void convert(BaseViewHolder helper, TXYMessage data, int position) {
        // Relies on a non-null MsgCustom; the message adapter returns type 3 only through
        // getMsgCustom().getAdapterType().
        MsgCustom msgCustom = data.getMsgCustom();
        helper.setText(R.id.notification_text, msgCustom.getMessage());
        helper.setTextColor(R.id.notification_text, ContextCompat.getColor(mContext, getNameColor(position)));
    }

    /**
     * 根据位置获取对应的颜色
     *
     * @param position position
     * @return int
     */
    private int getNameColor(int position) {
        // For example, with 4 colors, position 6 picks index 2; an empty color list throws
        // ArithmeticException.
        int colorPosition = position % TXYInit.nameColors.size();
        return TXYInit.nameColors.get(colorPosition);
    }
}
