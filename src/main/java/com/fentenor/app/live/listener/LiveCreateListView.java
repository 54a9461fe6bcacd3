/*
 * List view contract for live items that can also remove one item, show a banner and receive the
 * check result from LiveListCreateModel.
 */
package com.fentenor.app.live.listener;

import com.fentenor.app.live.bean.item.ItemLiveListData;
import com.fentenor.app.live.bean.rep.RepBanner;
import com.fentenor.app.live.modle.LiveListCreateModel;

public interface LiveCreateListView extends BaseListView<ItemLiveListData> {

    void delData(ItemLiveListData data);

    void showBanner(RepBanner data);

    void nextLiving(LiveListCreateModel.RepCheck data);
}
