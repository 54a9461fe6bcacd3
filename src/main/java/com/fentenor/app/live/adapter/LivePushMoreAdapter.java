/*
 * Supplies the fixed menu of live-push actions, each an icon and a label, with the 复制 entry
 * included only when the constructor flag is set.
 */
package com.fentenor.app.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.app.live.R;
import com.fentenor.app.live.bean.LivePushMoreItem;

import java.util.ArrayList;
import java.util.List;

public class LivePushMoreAdapter extends BaseQuickAdapter<LivePushMoreItem, BaseViewHolder> {
    public LivePushMoreAdapter(boolean isCopyUrl) {
        super(R.layout.live_item_more, getLivePushMoreItemList(isCopyUrl));
    }

    @Override
    protected void convert(BaseViewHolder helper, LivePushMoreItem item) {
        helper.setImageResource(R.id.iv_icon, item.getItemIcon());
        helper.setText(R.id.tv_text, item.getItemText());
    }

    /**
     * Public and static so the same list can be built without an adapter; each call returns a new
     * list.
     */
    public static List<LivePushMoreItem> getLivePushMoreItemList(boolean isCopyUrl) {
        List<LivePushMoreItem> list = new ArrayList<>();
        list.add(new LivePushMoreItem(R.mipmap.live_mirror, "翻转"));
        list.add(new LivePushMoreItem(R.mipmap.live_flip, "镜像"));
        list.add(new LivePushMoreItem(R.mipmap.live_announcement, "公告"));
        list.add(new LivePushMoreItem(R.mipmap.live_admin, "管理员"));

        // The 复制 entry sits between 管理员 and 插播, so 插播 is at index 5 with it and index 4 without
        // it; any click handling by position must follow this.
        if (isCopyUrl) {
            list.add(new LivePushMoreItem(R.mipmap.live_push_url, "复制"));
        }
        list.add(new LivePushMoreItem(R.mipmap.live_icon_chabo, "插播"));

        return list;
    }
}
