/*
 * Binds view type 2 rows, which the message adapter picks for messages without a custom payload
 * whose message type is 2. It shows the message text in the shared notification layout.
 */
package com.fentenor.app.live.adapter.mesage;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.fentenor.app.live.R;
import com.fentenor.app.live.TXYInit;
import com.fentenor.app.live.bean.TXYMessage;

public class MessageWelcomeProvider extends BaseItemProvider<TXYMessage, BaseViewHolder> {

    @Override
    public int viewType() {
        return 2;
    }

    @Override
    public int layout() {
        return R.layout.live_item_message_notification;
    }

    @Override
    public void convert(BaseViewHolder helper, TXYMessage data, int position) {
        helper.setText(R.id.notification_text, data.getMessage());
        // The color cycles through TXYInit.nameColors by row position, so consecutive rows differ
        // whenever the list has more than one color.
        helper.setTextColor(R.id.notification_text, ContextCompat.getColor(mContext, getNameColor(position)));
    }

    /**
     * 根据位置获取对应的颜色
     *
     * @param position position
     * @return int
     */
    private int getNameColor(int position) {
        int colorPosition = position % TXYInit.nameColors.size();
        return TXYInit.nameColors.get(colorPosition);
    }
}
