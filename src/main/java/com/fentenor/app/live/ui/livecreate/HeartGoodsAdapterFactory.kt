/*
 * Creates the goods adapter for the heart fragment and turns its taps into ARouter navigation to
 * the web route. A tap on the more link opens the anchor's goods list, and a tap on an item opens
 * that goods detail; neither does anything while the fragment's userAnchor is null.
 */
package com.fentenor.app.live.ui.livecreate

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.GoodsDetailBean

class HeartGoodsAdapterFactory(val fragment: LiveHeartFragment) : Function0<HeartGoodsAdapter> {

    override fun invoke(): HeartGoodsAdapter {
        val adapter = HeartGoodsAdapter(R.layout.live_item_heart_goods)
        adapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                fragment.userAnchor?.let {
                    // isAnchor is 1 whenever mLiveInfo is set and 0 when it is null, and a null
                    // mRoomId is sent as 0.
                    ARouter.getInstance().build("/app/web")
                        .withString("path", "/app/preview/goodsList")
                        .withString("openId", it.openId)
                        .withInt("isAnchor", if (fragment.mLiveInfo == null) 0 else 1)
                        .withLong("roomId", fragment.mRoomId ?: 0L)
                        .withLong("anchorId", it.anchorId.toLong())
                        .navigation()
                }
            }
        }
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(quickAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // The item comes from the captured outer adapter, not the quickAdapter argument,
                // and a null item for the position skips navigation.
                val item = adapter.getItem(i)
                if (item != null) {
                    fragment.userAnchor?.let {
                        // The detail bean carries goods id, room id (0 if null), anchor id, sku
                        // code and activity type.
                        ARouter.getInstance().build("/app/web")
                            .withString("path", "/app/liveGoodsInfo")
                            .withParcelable(
                                "data",
                                GoodsDetailBean(
                                    item.goodsId,
                                    fragment.mRoomId ?: 0L,
                                    it.anchorId, item.skuCode, item.activityType
                                )
                            )
                            .navigation()
                    }
                }
            }
        }
        return adapter
    }
}
