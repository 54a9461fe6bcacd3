/*
 * Warm-up page before a broadcast, with two modes chosen by whether CREATE_ROOM_INFO_KEY is
 * present. With it, the anchor sees a start button that first asks for camera and microphone;
 * without it, a viewer sees a book button. onBindView sets up the views and calls loadRoom. On
 * success, loadRoom stores mEditInfo and only then starts the anchor and goods loads, so neither
 * runs if the room load fails. subscribe reads mEditInfo, so taps before the room has loaded do
 * nothing.
 */
package com.fentenor.app.live.ui.livecreate

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.TimeUtils
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.LivePushRoomInfo
import com.fentenor.app.live.bean.rep.RepEditLiveInfo
import com.fentenor.app.live.bean.rep.RepUserAnchor
import com.fentenor.app.live.http.GoodsService
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.http.UserService
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.util.toBoolean
import com.fentenor.app.live.view.CountDownTextView
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.glide.LatteImageLoader
import com.hjq.permissions.XXPermissions

/**
 * 直播预热页：route /live/fragment/heart in LiveHeartActivity, with "roomId"; the anchor's own room also
 * brings CREATE_ROOM_INFO_KEY (LivePushRoomInfo). Shows the room's title, cover, start countdown and
 * goods; the anchor starts the broadcast (camera and microphone first), a viewer books or unbooks it.
 */
@Route(path = "/live/fragment/heart")
class LiveHeartFragment : LatteFragment() {

    /**
     * getLong gives 0 when the key is missing; the value is null only when there are no arguments
     * at all.
     */
    var mRoomId: Long? = null
    /**
     * Non-null marks anchor mode. OpenLiveMapper later puts the opened room into it, or makes a
     * new info when it is null.
     */
    var mLiveInfo: LivePushRoomInfo? = null
    /**
     * Set only when loadAnchor succeeds; it stays null on failure because that onError is empty.
     */
    var userAnchor: RepUserAnchor? = null
    /**
     * The loaded room, which subscribe uses for both the room id and the current booking state.
     */
    private var mEditInfo: RepEditLiveInfo? = null
    private val mAdapter by lazy { HeartGoodsAdapterFactory(this).invoke() }

    override fun setLayout(): Any = R.layout.live_fragment_heart

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        mRoomId = arguments?.getLong("roomId")
        mLiveInfo = arguments?.getSerializable("CREATE_ROOM_INFO_KEY") as LivePushRoomInfo?
        findViewById<View>(R.id.heart_close).setOnClickListener { currentActivity.finish() }
        val goods = findViewById<RecyclerView>(R.id.heart_goods)
        goods.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mAdapter.bindToRecyclerView(goods)
        val start = findViewById<TextView>(R.id.start_live)
        // The start and book buttons use opposite conditions, so exactly one of them is visible in
        // each mode.
        start.visibility = if (mLiveInfo == null) View.GONE else View.VISIBLE
        start.setOnClickListener {
            // The permission result goes to HeartPermissionListener, which is given this fragment.
            XXPermissions.with(requireActivity())
                .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .request(HeartPermissionListener(this))
        }
        findViewById<View>(R.id.heart_subscribe).visibility = if (mLiveInfo == null) View.VISIBLE else View.GONE
        findViewById<View>(R.id.heart_subscribe).setOnClickListener { subscribe() }
        loadRoom()
    }

    private fun loadRoom() {
        val service = HttpManager.getInstance().getService(LiveService::class.java)
        DialogLoader.showLoading(requireContext())
        (if (mLiveInfo == null) service.loadLiveInfo(mRoomId ?: 0L) else service.loadLiveInfoByAnchor(mRoomId ?: 0L))
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .doFinally(LoadRoomDataStopAction)
            .subscribe(object : LiveSubscriber<RepEditLiveInfo>() {
                override fun onNext(info: RepEditLiveInfo) {
                    mEditInfo = info
                    findViewById<TextView>(R.id.heart_title).text = info.roomTitle
                    LatteImageLoader.loadImage(info.roomImgUrl, findViewById<ImageView>(R.id.heart_cover))
                    val countDown = findViewById<CountDownTextView>(R.id.heart_count_down)
                    countDown.onCountDownTickListener = CountDownLabelTickListener("距离开播 ")
                    // string2Millis turns the start time into epoch millis. A start already past,
                    // or one that fails to parse, shows 00:00:00 at once.
                    countDown.start(TimeUtils.string2Millis(info.liveStartTime))
                    initHeartStatus(info.subscribeStatus)
                    // These two loads start only here, after the room has arrived.
                    loadAnchor(info.anchorId)
                    loadGoods()
                }
            })
    }

    private fun loadAnchor(anchorId: Int) {
        HttpManager.getInstance().getService(UserService::class.java)
            .userGuestAnchor(anchorId)
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .subscribe(object : LiveSubscriber<RepUserAnchor>() {
                override fun onNext(anchor: RepUserAnchor) {
                    userAnchor = anchor
                    findViewById<TextView>(R.id.heart_anchor).text = anchor.anchorName
                }

                // The empty onError leaves the anchor name as the layout had it, instead of
                // running LiveSubscriber's default handling.
                override fun onError(t: Throwable) {
                }
            })
    }

    private fun loadGoods() {
        HttpManager.getInstance().getService(GoodsService::class.java)
            .getGuestLiveRoomGoods(mRoomId ?: 0L)
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .subscribe(object : LiveSubscriber<ArrayList<com.fentenor.app.live.bean.rep.RepLiveGoods>>() {
                override fun onNext(list: ArrayList<com.fentenor.app.live.bean.rep.RepLiveGoods>) {
                    // setNewData replaces the whole list, so a repeated load does not append.
                    mAdapter.setNewData(list)
                }

                // On failure the goods row keeps whatever it showed before.
                override fun onError(t: Throwable) {
                }
            })
    }

    private fun subscribe() {
        // Before the room has loaded there is nothing to book, so the tap is ignored.
        val info = mEditInfo ?: return
        // The current status picks the call: a booked room is unbooked, any other is booked.
        // HeartSubscribeSubscriber receives the same info and this fragment for the reply.
        val service = HttpManager.getInstance().getService(LiveService::class.java)
        (if (info.subscribeStatus.toBoolean()) service.unFollowLiveRoom(info.roomId) else service.followLiveRoom(info.roomId))
            .compose(RxUtils.handleResult())
            .compose(RxUtils.io_main())
            .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
            .subscribe(HeartSubscribeSubscriber(info, this))
    }

    /**
     * Only the label changes here; subscribeStatus in mEditInfo is left as it is.
     */
    fun initHeartStatus(subscribeStatus: Int) {
        findViewById<TextView>(R.id.heart_subscribe).text = if (subscribeStatus.toBoolean()) "已预约" else "预约"
    }
}
