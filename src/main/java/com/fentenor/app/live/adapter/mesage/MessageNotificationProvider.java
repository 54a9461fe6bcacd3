/*
 * Binds message rows of view type 0 into the shared notification layout, showing the message text
 * in a color that cycles with the row position.
 */
package com.fentenor.app.live.adapter.mesage;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.fentenor.app.live.R;
import com.fentenor.app.live.TXYInit;
import com.fentenor.app.live.bean.TXYMessage;

public class MessageNotificationProvider extends BaseItemProvider<TXYMessage, BaseViewHolder> {

    @Override
    public int viewType() {
        return TEXT_TYPE;
    }

    @Override
    public int layout() {
        return R.layout.live_item_message_notification;
    }

    @Override
    public void convert(BaseViewHolder helper, TXYMessage data, int position) {
        helper.setText(R.id.notification_text, data.getMessage());
        helper.setTextColor(R.id.notification_text, ContextCompat.getColor(mContext, getNameColor(position)));
    }

    /**
     * 根据位置获取对应的颜色
     *
     * @param position position
     * @return int
     */
    private int getNameColor(int position) {
        // nameColors holds color resource ids and must not be empty; for example, with 5 colors,
        // position 7 uses index 2.
        int colorPosition = position % TXYInit.nameColors.size();
        return TXYInit.nameColors.get(colorPosition);
    }

    /**
     * 0 is the adapter type a custom payload must return for its message to reach this provider.
     */
    public static final int TEXT_TYPE = 0;
}
