/*
 * Binds ranking rows. Each row's display position, offset past any header rows, sets an
 * alternating background, a top-three badge image and a one-based rank number. The avatar and name
 * are read from LatteCache rather than from the bound item.
 */
package com.fentenor.app.live.adapter;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.rep.RepListMember;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.util.glide.LatteImageLoader;

public class ListMemberAdapter extends BaseQuickAdapter<RepListMember, BaseViewHolder> {
    public ListMemberAdapter() {
        super(R.layout.live_item_list_member);
    }

    @Override
    protected void convert(final BaseViewHolder helper, RepListMember item) {
        // Subtracting the header count makes the first data row position 0, so the rank, stripe
        // and badge ignore headers.
        int position = helper.getBindingAdapterPosition() - getHeaderLayoutCount();
        helper.itemView.setBackgroundColor(getBgColor(position));
        helper.setImageResource(R.id.top3_image, getTopImgRes(position));
        helper.setText(R.id.number_ranking, String.valueOf(position + 1));
        LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), (SimpleDraweeView) helper.getView(R.id.user_avatar));
        helper.setText(R.id.user_name, LatteCache.getNickName());
    }

    //获取背景颜色
    private @ColorInt
    int getBgColor(int position) {
        // Even positions get the F8F8F8 color and odd ones white, so ranks 1, 3 and 5 are shaded.
        return position % 2 == 0 ? ContextCompat.getColor(mContext, R.color.color_F8F8F8) : ContextCompat.getColor(mContext,
                R.color.color_white);
    }

    private @DrawableRes
    int getTopImgRes(int position) {
        if (position == 0) {
            return R.mipmap.live_top_1;
        } else if (position == 1) {
            return R.mipmap.live_top_2;
        } else if (position == 2) {
            return R.mipmap.live_top_3;
        }
        // Positions 3 and up return 0, which clears the image, so only the first three rows show a
        // badge.
        return 0;
    }
}
