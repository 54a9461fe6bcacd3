/*
 * Reuses the create form for an existing room. Once the inherited form has bound, it loads the
 * room by its id and fills both the visible rows and the inherited request, so submitting without
 * changes sends the stored values back. Values are written only when the load succeeds; until then
 * the form keeps whatever the create page starts with.
 */
package com.fentenor.app.live.ui.livecreate

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.fentenor.app.live.bean.rep.RepEditLiveInfo
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.ui.livecreate.bean.GoodsListBean
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils

/**
 * 编辑直播间（RouterHub LIVE_EDIT_FRAGMENT）：参数 "anchorId"、"roomId"；表单先填上 live_room_by_anchor.cgi
 * 给出的直播间，提交与创建相同（带 roomId）。
 */
@Route(path = "/live/edit_fragment")
class LiveEditFragment : LiveCreateFragment() {

    override fun setTitle(): String = "编辑直播"

    /**
     * Without a roomId argument this is 0, and that 0 is what the room load below asks for.
     */
    override fun roomId(): Long = arguments?.getLong(ROOM_ID_KEY) ?: 0L

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        // The room load starts only after the inherited form has bound.
        super.onBindView(savedInstanceState, root)
        HttpManager.getInstance().getService(LiveService::class.java)
            .loadLiveInfoByAnchor(roomId())
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .subscribe(object : LiveSubscriber<RepEditLiveInfo>() {
                override fun onNext(info: RepEditLiveInfo) {
                    liveTitleView.setText(info.roomTitle)
                    // The cover goes into both the request and the picture, so a resubmit without
                    // a new picture keeps the old URL.
                    createLiveReq.liveResEx.cover = info.roomImgUrl
                    setCover(info.roomImgUrl)
                    createLiveReq.liveResEx.roomStartTime = info.liveStartTime
                    liveTimeView.setDescription(info.liveStartTime)
                    createLiveReq.liveResEx.roomLiveintro = info.liveintro
                    liveInfoView.setDescription(info.liveintro)
                    // The raw playbackStatus goes into the request unchanged; the row shows "是"
                    // only for 1 and "否" for any other value.
                    createLiveReq.liveResEx.roomCreatePlayback = info.playbackStatus
                    livePlayBackView.setDescription(if (info.playbackStatus == 1) "是" else "否")
                    if (info.goodsList != null) {
                        // Each server item becomes a GoodsListBean: goodsId goes to refGoodsId,
                        // and status 1 marks the item as up. For example, three goods give the
                        // label "3件". A null list leaves the inherited goods and their label
                        // untouched.
                        createLiveReq.setGoodsList(info.goodsList.map {
                            GoodsListBean().apply {
                                refGoodsId = it.goodsId
                                goodsName = it.goodsName
                                skuCode = it.skuCode
                                isUped = it.status == 1
                            }
                        })
                        liveGoodsView.setDescription(info.goodsList.size.toString() + "件")
                    }
                    // Only a non-empty phrase switches the type to private. A null or empty phrase
                    // leaves liveType as the form set it and does not force it to public.
                    if (!info.resPwd.isNullOrEmpty()) {
                        liveType.tip = "私密直播"
                        liveType.isPrivaty = 1
                        liveType.resPwd = info.resPwd
                        liveTypeView.setDescription(liveType.tip)
                    }
                }
            })
    }

    companion object {
        /**
         * anchorId is stored under ANCHOR_ID_KEY, but this class itself reads only the room id.
         */
        fun newInstance(anchorId: Int, roomId: Long): LiveEditFragment {
            return LiveEditFragment().apply {
                arguments = Bundle().apply {
                    putInt(ANCHOR_ID_KEY, anchorId)
                    putLong(ROOM_ID_KEY, roomId)
                }
            }
        }
    }
}
