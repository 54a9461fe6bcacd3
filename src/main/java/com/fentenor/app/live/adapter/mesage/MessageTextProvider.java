/*
 * Binds chat text rows of view type 1 as the sender name, a space and the message, coloring only
 * the name by row position and making the avatar clickable.
 */
package com.fentenor.app.live.adapter.mesage;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.fentenor.app.live.R;
import com.fentenor.app.live.TXYInit;
import com.fentenor.app.live.bean.TXYMessage;

public class MessageTextProvider extends BaseItemProvider<TXYMessage, BaseViewHolder> {

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.live_item_message_text;
    }

    @Override
    public void convert(BaseViewHolder helper, TXYMessage data, int position) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            String userName = data.getUserName();
            ssb.append(userName).append(" ");
            ssb.append(data.getMessage());
            // The span covers just the name; for example, "Tom hi" colors characters 0 to 3.
            ssb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, getNameColor(position))), 0, userName.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, such as a null user name, whatever was already appended stays in front
            // of the fallback text.
            ssb.append("消息处理失败");
        }
        helper.setText(R.id.tv_content, ssb);
        // Avatar taps reach the adapter's item-child click listener.
        helper.addOnClickListener(R.id.iv_avatar);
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
