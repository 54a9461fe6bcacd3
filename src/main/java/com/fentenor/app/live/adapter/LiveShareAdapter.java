/*
 * Lists five fixed share targets, each with an icon, a label and a SHARE_MEDIA value, and binds
 * only the icon and label for each row.
 */
package com.fentenor.app.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.item.ItemLiveShare;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;

/**
 * 直播间分享适配器
 */
public class LiveShareAdapter extends BaseQuickAdapter<ItemLiveShare, BaseViewHolder> {
    public LiveShareAdapter() {
        // Arrays.asList gives a fixed-size list, so adding or removing items through the adapter
        // throws UnsupportedOperationException. The save-image entry is tagged SHARE_MEDIA.MORE.
        super(R.layout.live_item_share, Arrays.asList(new ItemLiveShare(R.mipmap.live_share_wx_pyq, "朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE),
                new ItemLiveShare(R.mipmap.live_share_wx, "微信", SHARE_MEDIA.WEIXIN),
                new ItemLiveShare(R.mipmap.live_share_weibo, "微博", SHARE_MEDIA.SINA),
                new ItemLiveShare(R.mipmap.live_share_qq_space, "QQ空间", SHARE_MEDIA.QZONE),
                new ItemLiveShare(R.mipmap.live_share_download, "保存图片", SHARE_MEDIA.MORE)));
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemLiveShare item) {
        // The SHARE_MEDIA value is not shown; it stays on the item for whoever handles the click.
        helper.setImageResource(R.id.share_icon, item.res).setText(R.id.text, item.platformName);
    }
}
