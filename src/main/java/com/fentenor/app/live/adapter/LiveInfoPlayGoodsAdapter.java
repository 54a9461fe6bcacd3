/*
 * Shows up to ten goods covers and, when more than ten arrive, shows the full count as a badge on
 * the tenth cover.
 */
package com.fentenor.app.live.adapter;

import com.blankj.utilcode.util.CollectionUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.rep.RepListLiveGoods;
import com.fentenor.core.util.glide.LatteImageLoader;

import java.util.List;

public class LiveInfoPlayGoodsAdapter extends BaseQuickAdapter<RepListLiveGoods, BaseViewHolder> {
    /**
     * Holds the goods count only when more than ten goods arrive, else 0; the badge check below also requires more than ten.
     */
    public int maxNumber;

    public LiveInfoPlayGoodsAdapter() {
        super(R.layout.live_item_list_goods);
    }

    public void setData(List<RepListLiveGoods> data) {
        // A null list or one with up to ten goods is kept as given; for example, 14 goods become
        // the first ten with maxNumber 14.
        if (CollectionUtils.isNotEmpty(data) && data.size() > 10) {
            maxNumber = data.size();
            data = data.subList(0, 10);
        } else {
            maxNumber = 0;
        }
        setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepListLiveGoods item) {
        LatteImageLoader.loadImage(item.goodsIconUrl, (SimpleDraweeView) helper.getView(R.id.goods_cover));
        // Position 9 is the tenth and last shown cover, so 14 goods show "+14" there; the text is
        // set on every row but is hidden elsewhere.
        helper.setVisible(R.id.more_number, helper.getAbsoluteAdapterPosition() == 9 && maxNumber > 10);
        helper.setText(R.id.more_number, "+" + maxNumber);
    }

}
