/*
 * Previews at most three goods icons and, when more exist, overlays the full goods count on the
 * third icon.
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

public class LiveInfoGoodsAdapter extends BaseQuickAdapter<RepListLiveGoods, BaseViewHolder> {
    public LiveInfoGoodsAdapter() {
        super(R.layout.live_item_list_info_goods);
    }

    public int maxNumber;

    public void setData(List<RepListLiveGoods> data) {
        // The full size is recorded before trimming so the badge can show it; for example, 7 goods
        // show three icons with "+7" on the third.
        maxNumber = data.size();
        setNewData(CollectionUtils.isNotEmpty(data) && data.size() > 3 ? data.subList(0, 3) : data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RepListLiveGoods item) {
        LatteImageLoader.loadImage(item.goodsIconUrl, (SimpleDraweeView) helper.getView(R.id.info_goods_avatar));
        // Position 2 is the third and last shown icon. The text is set on every row but is visible
        // only there, and the position counts any header rows.
        helper.setVisible(R.id.more_number, helper.getAbsoluteAdapterPosition() == 2 && maxNumber > 3);
        helper.setText(R.id.more_number, "+" + maxNumber);

    }

}
