/*
 * Holds the create form on top of BaseLiveCreateFragment and sends it. submit copies the title,
 * privacy and password into createLiveReq, checks the required fields in order and posts the
 * request. On success it posts RLoadCreateListEvent, which LiveCreateListFragment answers by
 * reloading, and leaves the page. roomId() returns 0 here, which marks a new room; a subclass
 * returning a real ID turns the same flow into editing, changing the goods page flags and the
 * success text.
 */
package com.fentenor.app.live.ui.livecreate

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.event.RLoadCreateListEvent
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.core.app.LatteToast
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.eventbus.EventBusUtil

/**
 * 创建直播间（RouterHub LIVE_CREATE_FRAGMENT）：表单填好后提交 create_live_room.cgi，成功后回到我的直播列表并刷新。
 * 参数 "anchorId"。
 */
@Route(path = "/live/create_fragment")
open class LiveCreateFragment : BaseLiveCreateFragment() {

    override fun setLayout(): Any = R.layout.live_fragment_create

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        // Set before super.onBindView, so the base binding already has a tip when none was chosen.
        if (liveType.tip == null) liveType.tip = "公开直播"
        super.onBindView(savedInstanceState, root)
        setCover("")
        findViewById<View>(R.id.submit_btn).setOnClickListener { submit() }
    }

    override fun setTitle(): String = "创建直播"

    /**
     * Missing arguments or a missing key give 0.
     */
    override fun anchorId(): Int = arguments?.getInt(ANCHOR_ID_KEY) ?: 0

    protected open fun roomId(): Long = 0L

    override fun startGoods() {
        val goods = createLiveReq.goodsList
        // isCreate and isEdit are opposites taken from roomId(). isHaveGoods is true only for a
        // non-null, non-empty goods list.
        val postcard = ARouter.getInstance().build("/app/web")
            .withString("path", "/app/goodsList")
            .withBoolean("isCreate", roomId() == 0L)
            .withBoolean("isEdit", roomId() != 0L)
            .withBoolean("isHaveGoods", goods != null && goods.isNotEmpty())
            .withLong("roomId", roomId())
        // completion fills in the destination class and extras from the ARouter route table, so a
        // plain Intent can be built from them.
        LogisticsCenter.completion(postcard)
        // started from this page so that the picked goods come back to onActivityResult here
        startActivityForResult(Intent(requireContext(), postcard.destination).putExtras(postcard.extras), GOODS_RESULT_CODE)
    }

    private fun submit() {
        val req = createLiveReq
        // Trimmed, so a title of spaces only counts as empty in the checks below.
        req.liveResEx.title = liveTitleView.text?.trim()
        req.liveResEx.isPrivaty = liveType.isPrivaty
        req.liveResEx.resPwd = liveType.resPwd
        // Only an existing room's ID is sent; for a new room the field is left as it was.
        if (roomId() != 0L) req.liveResEx.roomId = roomId()
        // The checks run in this order and only the first failure is shown. The request goes out
        // only when all of them pass.
        when {
            TextUtils.isEmpty(req.liveResEx.title) -> LatteToast.showCenterLong("请输入直播标题")
            TextUtils.isEmpty(req.liveResEx.cover) -> LatteToast.showCenterLong("请上传直播封面")
            TextUtils.isEmpty(req.liveResEx.roomStartTime) -> LatteToast.showCenterLong("请选择开播时间")
            !mImgConfirmAgreement.isActivated -> LatteToast.showCenterLong("请阅读并同意《主播协议》")
            else -> {
                DialogLoader.showLoading(requireContext())
                // doFinally closes the loading dialog whether the call succeeds, fails or is cut
                // off by the lifecycle binding.
                HttpManager.getInstance().getService(LiveService::class.java)
                    .createLive(req)
                    .compose(RxUtils.handleResult())
                    .compose(RxUtils.io_main())
                    .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                    .doFinally { DialogLoader.stopLoading() }
                    .subscribe(object : LiveSubscriber<Long>() {
                        override fun onNext(id: Long) {
                            LatteToast.showCenterLong(if (roomId() == 0L) "创建成功" else "保存成功")
                            EventBusUtil.post(RLoadCreateListEvent())
                            pop()
                        }
                    })
            }
        }
    }

    companion object {
        const val ANCHOR_ID_KEY = "anchorId"
        const val ROOM_ID_KEY = "roomId"

        fun newInstance(anchorId: Int): LiveCreateFragment {
            return LiveCreateFragment().apply {
                arguments = Bundle().apply { putInt(ANCHOR_ID_KEY, anchorId) }
            }
        }
    }
}
