/*
 * Hosts the interactive overlay for an anchor who is pushing a live stream: the header, message
 * list, goods list, bottom action buttons and the push status view. The fragment keeps the room
 * info and hands message sending, notices, muting, goods loading, sharing and push control to a
 * LivePushInteractiveModel built in onBindView. That model reaches back through the
 * LivePushInteractiveView overrides to update views or open dialogs. mLiveInfo must be assigned
 * before the view is bound, because the model is built from it and the header is filled from it.
 * Each button opens a child dialog whose listener passes the user's choice back into the model.
 */
package com.fentenor.app.live.ui.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.GoodsDetailBean
import com.fentenor.app.live.bean.LivePushRoomInfo
import com.fentenor.app.live.bean.TXYMessage
import com.fentenor.app.live.bean.event.BanLiveEvent
import com.fentenor.app.live.bean.event.RLoadCreateListEvent
import com.fentenor.app.live.bean.rep.RepLiveMember
import com.fentenor.app.live.bean.rep.RepLiveShare
import com.fentenor.app.live.custom.MsgCustom
import com.fentenor.app.live.custom.PraiseCustom
import com.fentenor.app.live.dialog.AnchorGoodsDialogFragment
import com.fentenor.app.live.dialog.BeautyDialog
import com.fentenor.app.live.dialog.LiveMemberDialogFragment
import com.fentenor.app.live.dialog.LiveMemberListDialogFragment
import com.fentenor.app.live.dialog.LiveMoreDialogFragment
import com.fentenor.app.live.dialog.LiveShareDialog
import com.fentenor.app.live.dialog.SetAdminDialogFragment
import com.fentenor.app.live.dialog.TextMsgInputDialog
import com.fentenor.app.live.dialog.TextNoticeInputDialog
import com.fentenor.app.live.listener.LivePushStatusViewListener
import com.fentenor.app.live.listener.TXYLiveRoomListener
import com.fentenor.app.live.modle.LivePushInteractiveModel
import com.fentenor.app.live.util.LiveUtil
import com.fentenor.app.live.view.LivePushStatusView
import com.fentenor.app.live.view.UserFollowView
import com.fentenor.app.live.view.alpha.AlphaFrameLayout
import com.fentenor.app.live.view.alpha.AlphaImageView
import com.fentenor.app.live.view.alpha.AlphaTextView
import com.fentenor.app.live.view.praiseview.PraiseLayout
import com.fentenor.core.app.LatteCache
import com.fentenor.core.constant.H5Url
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.core.util.glide.LatteImageLoader
import com.mylhyl.circledialog.CircleDialog

class LivePushInteractiveFragment : LatteFragment(), TXYLiveRoomListener.LivePushInteractiveView {


    companion object {
        /**
         * Only attaches the arguments; the caller must still assign mLiveInfo, and isContinueLive
         * if needed, before the view is bound.
         */
        fun newInstance(args: Bundle?): LivePushInteractiveFragment {
            val fragment = LivePushInteractiveFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @JvmField
    var isContinueLive: Boolean = false
    /**
     * Read first in onBindView to build the model, so leaving it unassigned throws
     * UninitializedPropertyAccessException there.
     */
    lateinit var mLiveInfo: LivePushRoomInfo
    /**
     * Assigned only in onBindView; every use goes through ?., so a click or callback that arrives
     * before binding does nothing.
     */
    private var livePushInteractiveModel: LivePushInteractiveModel? = null

    override fun setLayout(): Int {
        return R.layout.live_fragment_push_interactive
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        // The model gets this fragment as its view callback, and it must exist before the setters
        // below can hand it the message and goods views.
        livePushInteractiveModel = LivePushInteractiveModel.build(this, mLiveInfo)
        livePushInteractiveModel?.setMessageListView(requireView().findViewById(R.id.message_list), requireView().findViewById(R.id.txt_new_message_bubble))
        livePushInteractiveModel?.setGoodsList(requireView().findViewById(R.id.rv_goods_list))
        //设置顶部栏边距
        requireView().findViewById<LinearLayout>(R.id.top_layout).setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        bindOnClick()
    }

    private fun bindOnClick() {
        requireView().findViewById<AlphaTextView>(R.id.tv_message).setOnClickListener { showInputText() }
        requireView().findViewById<AlphaImageView>(R.id.iv_beauty).setOnClickListener { BeautyDialog.newInstance().showNow(childFragmentManager) }
        requireView().findViewById<AlphaImageView>(R.id.iv_more).setOnClickListener { showMoreDialog() }
        requireView().findViewById<AlphaFrameLayout>(R.id.iv_shoping).setOnClickListener { showTopGoodsDialog() }
        // Only requests share info for the room here; the share dialog itself is opened in
        // showShareDialog.
        requireView().findViewById<AlphaImageView>(R.id.iv_share).setOnClickListener {
            livePushInteractiveModel?.getShareLiveInfo(mLiveInfo.roomId)
        }
        requireView().findViewById<ImageView>(R.id.tv_most).setOnClickListener { showMostDialog() }
        requireView().findViewById<AlphaImageView>(R.id.iv_vip).setOnClickListener { startVip() }
        // Close goes through onBackPressedSupport, so it gets the same confirm or finish logic as
        // the back key.
        requireView().findViewById<AlphaImageView>(R.id.iv_close).setOnClickListener { onBackPressedSupport() }
        // goBack uses the normal close flow, banBack finishes the activity with no dialog, and
        // closeLive shows the third-party push dialog instead of the one with a suspend option.
        requireView().findViewById<LivePushStatusView>(R.id.live_state).listener = object : LivePushStatusViewListener {
            override fun retryPush() {
                livePushInteractiveModel?.retryPush()
            }

            override fun goBack() {
                onBackPressedSupport()
            }

            override fun banBack() {
                getCurrentActivity().finish()
            }

            override fun closeLive() {
                showClosePcLiveDialog()
            }

        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Runs after onBindView, so the model built there is available for the login and goods
        // load below.
        requireView().findViewById<LivePushStatusView>(R.id.live_state).showContinueLayout(isContinueLive)
        LatteImageLoader.loadImage(mLiveInfo.userAvatar, requireView().findViewById(R.id.iv_avatar))
        requireView().findViewById<TextView>(R.id.tv_username).text = mLiveInfo.userName
        // Shows the room id with an ID prefix, for example roomId 1024 gives "ID1024".
        requireView().findViewById<TextView>(R.id.tv_room_id).text = "ID${mLiveInfo.roomId}"
        // Login is started before the goods list is loaded, in this call order.
        livePushInteractiveModel?.internalInitializeLogin()
        livePushInteractiveModel?.loadGoodsList()
    }

    private fun showMoreDialog() {
        // isCopyUrl is passed in so the more dialog can adapt its options.
        val dialog = LiveMoreDialogFragment.newInstance(mLiveInfo.isCopyUrl)
        dialog.setLiveMoreListener(object : TXYLiveRoomListener.LiveMoreListener {

            override fun switchMirror() {
                livePushInteractiveModel?.switchMirror()
            }

            override fun switchCamera() {
                livePushInteractiveModel?.switchCamera()
            }

            override fun sendNotice() {
                showInputNotice()
            }

            override fun showSetAdminDialog() {
                SetAdminDialogFragment.newInstance(mLiveInfo.roomId, mLiveInfo.userRegister.anchorId).showNow(childFragmentManager)
            }

            override fun stitchPc() {
                // The status view switches to its other-push display with pushUrl, and only then
                // is the local push stopped; after this the close flow can rely on the model's
                // isStopPush.
                requireView().findViewById<LivePushStatusView>(R.id.live_state).switchOtherPush(mLiveInfo.pushUrl)
                livePushInteractiveModel?.stopPush()
            }

        })
        dialog.showNow(childFragmentManager)
    }

    /**
     * Holds the unsent draft between openings; each tap builds a new dialog, so the draft would be
     * lost without this field.
     */
    private var cacheMessage: String? = null

    private fun showInputText() {
        val inputDialog = TextMsgInputDialog()
        inputDialog.setSenderListener(object : TXYLiveRoomListener.SenderListener {
            override fun onSaveMessage(message: String) {
                // Called to keep the typed text when the dialog closes without sending.
                cacheMessage = message
            }

            override fun onSendMessage(message: String) {
                livePushInteractiveModel?.sendMessage(message, mLiveInfo.groupId)
            }
        })
        inputDialog.setCacheMessage(cacheMessage)
        inputDialog.showNow(childFragmentManager)
    }

    /**
     * A separate draft slot for notices, so a chat draft and a notice draft never overwrite each
     * other.
     */
    private var cacheNotice: String? = null
    private fun showInputNotice() {
        val inputDialog = TextNoticeInputDialog.newInstance()
        // Here the draft is seeded before the listener is set; both happen before showNow, so the
        // dialog sees both when it opens.
        inputDialog.setCacheMessage(cacheNotice)
        inputDialog.setSenderListener(object : TXYLiveRoomListener.SenderListener {
            override fun onSaveMessage(message: String) {
                cacheNotice = message
            }

            override fun onSendMessage(message: String) {
                livePushInteractiveModel?.updateNotice(message)
            }

        })
        inputDialog.showNow(childFragmentManager)
    }

    private fun showTopGoodsDialog() {
        val dialog = AnchorGoodsDialogFragment.newInstance(mLiveInfo.roomId)
        // The dialog reports the goods count, which updates the cart badge; tapping a goods item
        // opens its detail page.
        dialog.mGoodsCount = {
            showGoodsNumber(it)
        }
        dialog.mGoodsBack = {
            showGoodsDetail(it.goodsId, it.goodsName, it.skuCode, it.activityType)
        }
        dialog.showNow(childFragmentManager)
    }

    /**
     * Always returns true, so back is consumed; leaving happens only through the dialog actions or
     * finish calls.
     */
    override fun onBackPressedSupport(): Boolean {
        showCloseLiveStreamingConfirmDialog()
        return true
    }

    private fun showClosePcLiveDialog() {
        // For third-party push, offers only cancel or end live, with no suspend option.
        val builder = CircleDialog.Builder()
        builder.setTitle("提示")
                .setText("你当前正在使用第三方推流直播，确定是否结束直播？")
                .setNegative(getString(R.string.cancel), null)
                .setPositive("结束直播", {
                    livePushInteractiveModel?.closeLive()
                })
        builder.show(childFragmentManager)
    }

    private fun showCloseLiveStreamingConfirmDialog() {
        // If the push has already stopped, the live can't be suspended, so the activity finishes
        // at once; a null model compares false and still shows the dialog.
        if (livePushInteractiveModel?.isStopPush == true) {
            // 推流已停止时不可挂起，直接退出
            getCurrentActivity().finish()
            return
        }
        // Three outcomes: cancel just dismisses, positive ends the live through closeLive, and
        // neutral suspends it through hookLive.
        val builder = CircleDialog.Builder()
        builder.setTitle("提示")
                .setText("一大波粉丝正赶来 确定要结束直播吗？")
                .setNegative(getString(R.string.cancel), null)
                .setPositive("结束直播", {
                    livePushInteractiveModel?.closeLive()
                })
                .setNeutral("直播挂起", {
                    livePushInteractiveModel?.hookLive()
                })
        builder.show(childFragmentManager)
    }

    private fun showMostDialog() {
        LiveMemberListDialogFragment.newInstance().showNow(childFragmentManager)
    }

    override fun onDestroyView() {
        // The model is torn down before super.onDestroyView runs.
        livePushInteractiveModel?.onDestroyView()
        super.onDestroyView()
    }

    override fun showLiveMemberDialog(message: TXYMessage) {
        // The tapped message's userID picks the member to show; a mute choice is sent to the
        // room's groupId with the given mute value.
        val dialog = LiveMemberDialogFragment.newInstance(mLiveInfo.roomId, message.userID)
        dialog.setListener(object : TXYLiveRoomListener.LiveMemberDialogMuteListener {
            override fun muteMember(userInfo: RepLiveMember, mute: Int) {
                livePushInteractiveModel?.sendMuteMessage(userInfo, mLiveInfo.groupId, mute)
            }
        })
        dialog.showNow(childFragmentManager)
    }

    override fun finishActivity() {
        getCurrentActivity().finish()
    }

    override fun onPushEvent(event: Int, param: Bundle?) {
        // Push events are forwarded unchanged to the status view, which interprets the event code.
        requireView().findViewById<LivePushStatusView>(R.id.live_state).onPushEvent(event, param)
    }

    override fun updateLiveMemberCount(onLine: Int, admire: Int) {
        // admire is not used; only the online count is shown, formatted by LiveUtil.toNumber with
        // a "w" unit.
        requireView().findViewById<TextView>(R.id.tv_online_num).text = "观看${LiveUtil.toNumber(onLine, "w")}"
    }

    override fun showShareDialog(share: RepLiveShare) {
        val dialog = LiveShareDialog.newInstance(share)
        dialog.setListener(object : TXYLiveRoomListener.LiveShareDialogFragmentListener {
            override fun onShareLive() {
                // Tapping share in the dialog makes the model broadcast the same share data.
                livePushInteractiveModel?.shareLiveBc(share)
            }

        })
        dialog.showNow(childFragmentManager)
    }

    override fun showGoodsNumber(goodCount: Int) {
        // Shows the raw count with no formatting or cap.
        requireView().findViewById<TextView>(R.id.shop_count).text = goodCount.toString()
    }

    override fun showNoticeView(scrollCustom: MsgCustom) {
        requireView().findViewById<UserFollowView>(R.id.follow_view).putData(scrollCustom)
    }

    /**
     * Every routed page goes through this permission prompt; the postcard opens once
     * LiveUtil.requirePermission calls back.
     */
    private fun startOtherPage(postcard: Postcard) {
        LiveUtil.requirePermission(this, "是否开启窗口直播", object : LiveUtil.CallBack {
            override fun call() {
                postcard.navigation()
            }
        })
    }

    override fun sendPraise(praiseCustom: PraiseCustom) {
        // The praise payload is not read; each call adds one heart animation.
        requireView().findViewById<PraiseLayout>(R.id.praise_view).addHeart()
    }

    private fun startVip() {
        // The VIP page opens through the generic web route with an in-app path, after the
        // permission prompt in startOtherPage.
        val postcard = ARouter.getInstance().build("/app/web").withString("path", "/app/vipWeb")
        startOtherPage(postcard)
    }

    override fun showMuteView(mute: Boolean) {
        // While muted, the input button stops taking clicks and its hint text switches to the
        // muted notice.
        requireView().findViewById<AlphaTextView>(R.id.tv_message).isClickable = !mute
        requireView().findViewById<AlphaTextView>(R.id.tv_message).text = if (mute) "你已被禁言" else "说点什么"
    }

    override fun stopLive(remark: String) {
        // The status view shows the ban with its remark, then two events are posted: one to reload
        // the created list and one that carries the remark.
        requireView().findViewById<LivePushStatusView>(R.id.live_state).banLivePush(remark)
        EventBusUtil.post(RLoadCreateListEvent())
        EventBusUtil.post(BanLiveEvent(remark))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 2000 is handled; other codes and non-OK
        // results are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {
            // A missing extra gives 0 and null data gives null, so neither matches a branch and
            // nothing happens.
            val resultType = data?.getIntExtra("RESULT_TYPE", 0)
            when (resultType) {
                1 -> finishActivity()
                // Type 2 reruns the close flow, which finishes directly if the push has already
                // stopped.
                2 -> showCloseLiveStreamingConfirmDialog()
            }
        }
    }

    override fun showGoodsDetail(goodsId: Long, goodsName: String, skuCode: String?, activityType: String?) {
        val postcard = ARouter.getInstance().build("/app/web").withString("path", "/app/liveGoodsInfo")
        // Room and anchor come from repOpenLive, not from mLiveInfo.roomId, and activityType is
        // passed as activityCode.
        val goodsDetail = GoodsDetailBean(
                goodsId,
                roomId = mLiveInfo.repOpenLive.roomId.toLong(),
                anchorId = mLiveInfo.repOpenLive.anchorId,
                skuCode = skuCode,
                activityCode = activityType)
        // The goods bean travels as the "data" parcelable on the web route, after the permission
        // prompt.
        startOtherPage(postcard.withParcelable("data", goodsDetail))
    }

    override fun showWinCalendar() {
        // Uses a different web route, which takes a full URL extra from H5Url.WIN_LI instead of a
        // path.
        startOtherPage(ARouter.getInstance().build("/app/common/web").withString("URL", H5Url.WIN_LI))
    }
}
