/*
 * Runs the viewer's overlay on a live room: chat input, likes, follow, share, goods lists, member
 * muting, notices and the play-status view. Each button forwards to a LivePlayerInteractiveModel
 * built in onBindView. The model calls back into this fragment through the
 * LivePlayerInteractiveView methods to update the views. Actions that need an account first pass
 * through isLogin, which opens the login route when no user is logged in. Jumps to other pages all
 * go through startOtherPage's permission prompt. EventBus registration runs from onBindView to
 * onDestroyView.
 */
package com.fentenor.app.live.ui.pull

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.GoodsDetailBean
import com.fentenor.app.live.bean.LiveRoomInfo
import com.fentenor.app.live.bean.TXYMessage
import com.fentenor.app.live.bean.event.UpdateLiveLoginUserEvent
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.app.live.bean.rep.RepLiveMember
import com.fentenor.app.live.bean.rep.RepLiveRoomInfo
import com.fentenor.app.live.bean.rep.RepLiveShare
import com.fentenor.app.live.bean.rep.RepUserAnchor
import com.fentenor.app.live.custom.CloseLiveCustom
import com.fentenor.app.live.custom.MsgCustom
import com.fentenor.app.live.custom.NoticeCustom
import com.fentenor.app.live.custom.PraiseCustom
import com.fentenor.app.live.dialog.AnchorGoodsDialogFragment
import com.fentenor.app.live.dialog.LiveGoodsDialogFragment
import com.fentenor.app.live.dialog.LiveMemberDialogFragment
import com.fentenor.app.live.dialog.LiveShareDialog
import com.fentenor.app.live.dialog.PlayCloseLiveDialogFragment
import com.fentenor.app.live.dialog.TextMsgInputDialog
import com.fentenor.app.live.listener.LivePullStatusViewListener
import com.fentenor.app.live.listener.TXYLiveRoomListener
import com.fentenor.app.live.modle.LivePlayerInteractiveModel
import com.fentenor.app.live.util.LiveUtil
import com.fentenor.app.live.view.LivePullStatusView
import com.fentenor.app.live.view.LiveRoomNoticeBroadcastView
import com.fentenor.app.live.view.LoveView
import com.fentenor.app.live.view.UserFollowView
import com.fentenor.app.live.view.alpha.AlphaFrameLayout
import com.fentenor.app.live.view.alpha.AlphaImageView
import com.fentenor.app.live.view.alpha.AlphaRLinearLayout
import com.fentenor.app.live.view.alpha.AlphaRTextView
import com.fentenor.app.live.view.alpha.AlphaSimpleDraweeView
import com.fentenor.app.live.view.alpha.AlphaTextView
import com.fentenor.app.live.view.praiseview.PraiseLayout
import com.fentenor.core.app.LatteCache
import com.fentenor.core.constant.H5Url
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.core.util.glide.LatteImageLoader
import com.mylhyl.circledialog.CircleDialog
import com.ruffian.library.widget.RTextView
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 观看直播时的UI界面
 */
@Route(path = "/live/fragment/play_interactive")
class LivePlayerInteractiveFragment : LatteFragment(), TXYLiveRoomListener.SenderListener,
    TXYLiveRoomListener.LivePlayerInteractiveView {
    /**
     * Local like total. sendLikeMessage raises it by one per like, and updateLiveMemberCount never
     * lowers it below its current value.
     */
    private var mLikeCount = 0 // 点赞数
    /**
     * Draft chat text. onSaveMessage stores it, and it is handed to each new TextMsgInputDialog so
     * an unsent message survives closing the dialog.
     */
    private var cacheMessage: String? = null //已经缓存的消息
    /**
     * Assigned in onBindView from the fragment arguments; reading it before then throws.
     */
    lateinit var mLiveInfo: LiveRoomInfo // 直播间信息
    /**
     * Built in onBindView with this fragment as both its view callback and its room source; every
     * room request goes through it.
     */
    lateinit var mLivePlayerInteractiveModel: LivePlayerInteractiveModel

    override fun setLayout(): Int {
        return R.layout.live_fragment_player_interactive;
    }

    /**
     * Requires a "ROOM_INFO_KEY" argument holding a LiveRoomInfo. requireArguments throws when no
     * arguments were set, and the cast fails on any other type.
     */
    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        EventBusUtil.register(this)
        mLiveInfo = requireArguments().getSerializable("ROOM_INFO_KEY") as LiveRoomInfo
        mLivePlayerInteractiveModel = LivePlayerInteractiveModel.build(this, mLiveInfo)
        // The model gets the message list together with the new-message bubble, so it can drive
        // both.
        mLivePlayerInteractiveModel.setMessageListView(
            requireView().findViewById(R.id.message_list),
            requireView().findViewById(R.id.txt_new_message_bubble)
        )
        // The model also owns the on-screen goods list view.
        mLivePlayerInteractiveModel.setGoodsList(requireView().findViewById(R.id.rv_goods_list))
        //初始化状态栏高度padding
        val topLayout = requireView().findViewById<LinearLayout>(R.id.top_layout)
        // Top padding equal to the status bar height keeps the top controls out from under the
        // status bar.
        topLayout.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        // Listeners are bound last because they read mLivePlayerInteractiveModel and mLiveInfo,
        // which are set above.
        bindOnClick()
    }

    /**
     * Network loading waits for lazy init, which follows onBindView, so the model already exists
     * here.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)

        //显示房间ID
        requireView().findViewById<TextView>(R.id.tv_room_id).text =
            "ID" + mLiveInfo.roomId

        // Anchor and room info requests go out first; their results come back through
        // showAnchorInfo and showRoomInfo.
        mLivePlayerInteractiveModel.loadAnchorInfo()
        mLivePlayerInteractiveModel.loadRoomInfo()

        // Login setup for the room runs after the two info requests are issued.
        mLivePlayerInteractiveModel.internalInitializeLogin()

    }

    /**
     *绑定点击事件
     */
    private fun bindOnClick() {
        //会员
        requireView().findViewById<AlphaImageView>(R.id.iv_vip).setOnClickListener {
            startVip()
        }

        //关闭直播
        requireView().findViewById<AlphaImageView>(R.id.iv_close).setOnClickListener {
            showCloseLiveDialog()
        }

        //输入聊天内容
        requireView().findViewById<AlphaTextView>(R.id.tv_message).setOnClickListener {
            // For a guest, isLogin opens the login page and returns false, so the dialog is not
            // shown.
            if (isLogin()) {
                TextMsgInputDialog().apply {
                    setSenderListener(this@LivePlayerInteractiveFragment)
                    // Restores the saved draft into the new dialog.
                    setCacheMessage(this@LivePlayerInteractiveFragment.cacheMessage)
                    showNow(this@LivePlayerInteractiveFragment.childFragmentManager)
                }
            }
        }

        //视频状态
        requireView().findViewById<LivePullStatusView>(R.id.pull_status_view)
            .listener = object : LivePullStatusViewListener {
                // The status view's retry button asks the model to pull the stream again.
                override fun retryPull() {
                    mLivePlayerInteractiveModel.retryPull()
                }

                // Going back from the status view asks for confirmation, the same as the close
                // button.
                override fun goBack() {
                    showCloseLiveDialog()
                }
            }

        //商品
        requireView().findViewById<AlphaFrameLayout>(R.id.iv_shoping).setOnClickListener {
            // The model decides which goods dialog to open and calls back into showGoodsDialog or
            // showAdminGoodsDialog.
            mLivePlayerInteractiveModel.showGoodsDialog()
        }

        //点赞按钮
        requireView().findViewById<AlphaImageView>(R.id.iv_like).setOnClickListener {
            // The like button and a double tap on love_view both run sendLikeMessage.
            sendLikeMessage()
        }

        //关注按钮
        requireView().findViewById<AlphaRLinearLayout>(R.id.follow_bt).setOnClickListener {
            if (isLogin()) {
                // Follow state returns through updateFollowState.
                mLivePlayerInteractiveModel.follow()
            }
        }

        //分享按钮
        requireView().findViewById<AlphaImageView>(R.id.iv_share).setOnClickListener {
            if (isLogin()) {
                // The share info request returns through showShareDialog.
                mLivePlayerInteractiveModel.getShareLiveInfo(mLiveInfo.roomId)
            }
        }

        //更多按钮
        requireView().findViewById<AlphaImageView>(R.id.iv_more).setOnClickListener {
            // Toggles the report button. iv_more's activated state tracks whether iv_report is
            // shown: the first tap shows it and activates iv_more, the next tap reverses both.
            if (isLogin()) {
                if (requireView().findViewById<AlphaImageView>(R.id.iv_report).visibility == View.VISIBLE) {
                    requireView().findViewById<AlphaImageView>(R.id.iv_more).isActivated = false
                    requireView().findViewById<AlphaImageView>(R.id.iv_report).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<AlphaImageView>(R.id.iv_more).isActivated = true
                    requireView().findViewById<AlphaImageView>(R.id.iv_report).visibility =
                        View.VISIBLE
                }
            }
        }

        //举报
        requireView().findViewById<AlphaImageView>(R.id.iv_report)
            .setOnClickListener(ReportClickListener(this))

        //跳转主播页面
        requireView().findViewById<AlphaSimpleDraweeView>(R.id.iv_avatar).setOnClickListener {
            // Tapping the avatar opens the anchor page through the permission prompt.
            startAnchor()
        }

        //显示或隐藏
        requireView().findViewById<LoveView>(R.id.love_view).clickBack = {
            requireView().findViewById<ConstraintLayout>(R.id.interact_layout).visibility =
                if (requireView().findViewById<ConstraintLayout>(R.id.interact_layout).visibility == View.GONE) View.VISIBLE else View.GONE
        }

        //双击点赞
        requireView().findViewById<LoveView>(R.id.love_view).twoClickBack = {
            sendLikeMessage()
        }
    }

    /**
     * 发送点赞msg
     */
    private fun sendLikeMessage() {
        // Example: with mLikeCount at 10, one tap makes it 11, adds a heart, notifies the model,
        // and shows 11 at once without waiting for the next server count.
        if (isLogin()) {
            mLikeCount++
            requireView().findViewById<AlphaImageView>(R.id.iv_like).isActivated = true
            requireView().findViewById<PraiseLayout>(R.id.praise_view).addHeart()
            mLivePlayerInteractiveModel.sendUpdateLikeCount()
            updateLikeCount(mLikeCount)
        }
    }

    /**
     * 保存草稿
     * @param message String
     */
    override fun onSaveMessage(message: String) {
        // Called by TextMsgInputDialog to keep unsent text for the next time it opens.
        cacheMessage = message
    }

    /**
     * 发送消息
     * @param message String
     */
    override fun onSendMessage(message: String) {
        // Chat goes to the group id stored in mLiveInfo.
        mLivePlayerInteractiveModel.sendMessage(message, mLiveInfo.groupId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The model is torn down with the view, and EventBus is unregistered to match the register
        // call in onBindView.
        mLivePlayerInteractiveModel.onDestroyView()
        EventBusUtil.unregister(this)
    }

    /**
     * Pushes a notice into the scrolling broadcast view.
     */
    override fun putNoticeBroadcast(noticeCustom: NoticeCustom) {
        requireView().findViewById<LiveRoomNoticeBroadcastView>(R.id.notice_view)
            .putNotice(noticeCustom.getNotice())
    }

    /**
     * Each incoming praise only adds a heart animation; the like count is not changed here.
     */
    override fun sendPraise(praiseCustom: PraiseCustom) {
        requireView().findViewById<PraiseLayout>(R.id.praise_view).addHeart()
    }

    /**
     * Loads the anchor avatar and shows the anchor name.
     */
    override fun showAnchorInfo(anchor: RepUserAnchor) {
        LatteImageLoader.loadImage(
            anchor.anchorImgUrl,
            requireView().findViewById<AlphaSimpleDraweeView>(R.id.iv_avatar)
        )
        requireView().findViewById<TextView>(R.id.tv_username).text = anchor.anchorName

    }

    override fun showRoomInfo(roomInfo: RepLiveRoomInfo) {
        // An empty room notice is skipped. A non-empty one is wrapped in a NoticeCustom and reuses
        // the broadcast path.
        if (!TextUtils.isEmpty(roomInfo.roomNotice)) {
            putNoticeBroadcast(NoticeCustom(roomInfo.roomNotice)) //刷新公告
        }
    }

    /**
     * Shows the goods count on the shop badge.
     */
    override fun showGoodsNumber(number: Int) {
        requireView().findViewById<TextView>(R.id.shop_count).text = number.toString()
    }

    /**
     * Shows the message in the follow banner view.
     */
    override fun showNoticeView(custom: MsgCustom) {
        requireView().findViewById<UserFollowView>(R.id.follow_view).putData(custom)
    }

    /**
     * 显示商品
     * @param liveGoods ArrayList<RepLiveGoods>
     */
    override fun showGoodsDialog(liveGoods: ArrayList<RepLiveGoods>) {
        // A click on a win-calendar item opens that page. Any other item opens its goods detail
        // page.
        val fragment = LiveGoodsDialogFragment.newInstance(mLiveInfo.roomId, liveGoods)
        fragment.setListener(object : TXYLiveRoomListener.LiveGoodsDialogFragmentListener {
            override fun onClickItem(goods: RepLiveGoods) {
                if (goods.isWinCalendar()) {
                    showWinCalendar()
                } else {
                    showGoodsDetail(
                        goods.goodsId,
                        goods.goodsName,
                        goods.skuCode,
                        goods.activityType
                    )
                }
            }

            // Newly fetched goods from the dialog are passed back to the model.
            override fun refreshData(liveGoods: ArrayList<RepLiveGoods>) {
                mLivePlayerInteractiveModel.refreshData(liveGoods)
            }
        })
        // showNow adds the dialog to childFragmentManager at once, so it closes along with this
        // fragment.
        fragment.showNow(childFragmentManager)
    }

    override fun showAdminGoodsDialog() {
        // The anchor-side goods dialog reports its goods count to the shop badge and item clicks
        // to showGoodsDetail.
        val fragment = AnchorGoodsDialogFragment.newInstance(mLiveInfo.roomId)
        fragment.mGoodsCount = {
            showGoodsNumber(it)
        }
        fragment.mGoodsBack = {
            showGoodsDetail(it.goodsId, it.goodsName, it.skuCode, it.activityType)
        }
        fragment.showNow(childFragmentManager)
    }

    /**
     * 更新在线人数
     * @param count Int
     */
    override fun updateLiveMemberCount(count: Int, likeCount: Int) {
        // Example: local 15 and server 12 keeps 15; local 15 and server 20 takes 20. A server
        // figure that has not yet counted local taps never lowers the shown number.
        mLikeCount = if (mLikeCount > likeCount) { // 点赞数不能回滚
            mLikeCount
        } else {
            likeCount
        }
        // The viewer count is formatted by LiveUtil.toNumber with the unit "w".
        requireView().findViewById<TextView>(R.id.tv_online_num).text =
            "观看" + LiveUtil.toNumber(count, "w")
        updateLikeCount(mLikeCount)
    }

    /**
     * 更新点赞数
     * @param likeCount Int
     */
    private fun updateLikeCount(likeCount: Int) {
        // The label text is formatted the same way, and the label is hidden when the count is
        // zero.
        requireView().findViewById<AlphaRTextView>(R.id.tv_like_num).text =
            LiveUtil.toNumber(likeCount, "w").toString()
        requireView().findViewById<AlphaRTextView>(R.id.tv_like_num).visibility =
            if (likeCount == 0) View.GONE else View.VISIBLE
    }

    /**************分享************* */
    /**
     * 显示分享
     * @param share RepLiveShare
     */
    override fun showShareDialog(share: RepLiveShare) {
        // The share dialog's listener holds a reference to this fragment.
        LiveShareDialog.newInstance(share).apply {
            setListener(ShareDialogListener(this@LivePlayerInteractiveFragment))
            showNow(this@LivePlayerInteractiveFragment.childFragmentManager)
        }
    }

    /**
     * 拦截返回事件
     */
    override fun onBackPressedSupport(): Boolean {
        // Returning true consumes the back press, so the room can only be left by confirming the
        // dialog.
        showCloseLiveDialog()
        return true
    }

    /**
     * 显示关闭直播弹出框
     */
    private fun showCloseLiveDialog() {
        // The negative button has no listener. The positive button finishes the host activity,
        // which leaves the room.
        CircleDialog.Builder()
            .setTitle("提示")
            .setText("确定退出直播间？")
            .setNegative(getString(R.string.cancel), null)
            .setPositive(getString(R.string.confirm), View.OnClickListener {
                currentActivity.finish()
            })
            .show(childFragmentManager)
    }

    /**
     * When followed, the follow button is hidden and its label text is set to the unfollow text.
     */
    override fun updateFollowState(isFollow: Boolean) {
        requireView().findViewById<AlphaRLinearLayout>(R.id.follow_bt).visibility =
            if (isFollow) View.GONE else View.VISIBLE
        requireView().findViewById<RTextView>(R.id.follow_text)
            .text = if (isFollow) "取消关注" else "关注"
    }

    /**
     * 显示结束界面
     * @param liveCustom CloseLiveCustom
     */
    override fun showLiveEndDialog(liveCustom: CloseLiveCustom) {
        // The end dialog gets the close message along with the room image from livePlayInfo.
        PlayCloseLiveDialogFragment
            .newInstance(liveCustom, mLiveInfo.livePlayInfo.roomImgUrl)
            .showNow(childFragmentManager)
    }

    override fun showLiveMemberDialog(txyMessage: TXYMessage) {
        // Opens the member card for the message sender. Mutes chosen there go to the model with
        // the room's group id and a duration in minutes.
        LiveMemberDialogFragment.newInstance(mLiveInfo.roomId, txyMessage.userID).apply {
            setListener(object : TXYLiveRoomListener.LiveMemberDialogMuteListener {
                override fun muteMember(member: RepLiveMember, minute: Int) {
                    mLivePlayerInteractiveModel.sendMuteMessage(member, mLiveInfo.groupId, minute)
                }
            })
            showNow(this@LivePlayerInteractiveFragment.childFragmentManager)
        }
    }

    override fun showMuteView(isMute: Boolean) {
        requireView().findViewById<AlphaTextView>(R.id.tv_message).apply {
            // A muted viewer cannot open the chat input, and the hint text changes to say so.
            isClickable = !isMute
            text = if (isMute) "你已被禁言" else "说点什么"
        }
    }

    /**
     * 播放状态监听
     * @param event Int
     * @param bundle Bundle?
     */
    override fun onPlayEvent(event: Int, bundle: Bundle?) {
        // Player events are forwarded unchanged to the status view.
        requireView().findViewById<LivePullStatusView>(R.id.pull_status_view)
            .onPlayEvent(event, bundle)
    }

    override fun stopLive() {
        // Tells the status view that streaming was stopped.
        requireView().findViewById<LivePullStatusView>(R.id.pull_status_view).banLivePush()
    }

    override fun liveEnd() {
        // Tells the status view that the live has ended.
        requireView().findViewById<LivePullStatusView>(R.id.pull_status_view).liveEnd()
    }

    /**
     * 跳转页面需要权限
     * @param postcard Postcard
     */
    private fun startOtherPage(postcard: Postcard) {
        // Every page jump passes through here. The postcard is wrapped in OtherPageCallBack and
        // passed with a prompt to LiveUtil.requirePermission; this method never navigates by
        // itself.
        LiveUtil.requirePermission(this, "是否开启窗口观看直播", OtherPageCallBack(postcard))
    }

    /**
     * 跳转到会员详情页
     */
    private fun startVip() {
        // The VIP page opens through the shared "/app/web" route with a "path" extra.
        val postcard = ARouter.getInstance().build("/app/web").withString("path","/app/vipWeb")
        startOtherPage(postcard)
    }


    /**
     * 跳转到主播详情页
     */
    private fun startAnchor() {
        // The anchor page gets the anchorId from livePlayInfo.
        var postcard = ARouter.getInstance().build("/app/web").withString("path","/app/liveAnchorInfo")
                .withInt("anchorId",mLiveInfo.livePlayInfo.anchorId)

        startOtherPage(postcard)
    }

    /**
     * 跳转到商品详情页
     * @param goodsId Long
     */
    override fun showGoodsDetail(
        goodsId: Long,
        goodsName: String,
        skuCode: String?,
        activityType: String?
    ) {
        // GoodsDetailBean takes the room and anchor ids from livePlayInfo, not from
        // mLiveInfo.roomId.
        val postcard = ARouter.getInstance().build("/app/web").withString("path","/app/liveGoodsInfo")
            .withParcelable("data", GoodsDetailBean(goodsId, mLiveInfo.livePlayInfo.roomId, mLiveInfo.livePlayInfo.anchorId, skuCode, activityType))

        startOtherPage(postcard)
        // The look-goods message is sent right after startOtherPage is called; nothing here
        // depends on the prompt's result.
        mLivePlayerInteractiveModel.sendLookGoodsMessage(goodsId.toString(), goodsName)
    }

    /**
     * 跳转到H5Url.WIN_LI页面
     */
    override fun showWinCalendar() {
        // This page uses the "/app/common/web" route with a "URL" extra, not the "path" extra the
        // other jumps use.
        val postcard = ARouter.getInstance().build("/app/common/web").withString("URL", H5Url.WIN_LI)
        startOtherPage(postcard)
    }

    /**
     * EventBus delivers this event on the main thread. When the user is logged in, the model
     * refreshes the room login for that user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLiveLoginUserEvent(event: UpdateLiveLoginUserEvent) {
        LogUtils.i("切换用户")
        if (LatteCache.isLogin()) {
            mLivePlayerInteractiveModel.updateUserLogin(requireContext())
        }
    }

    override fun isLogin(): Boolean  {
        // Not a pure check: a false result also opens the login route, so callers simply stop when
        // it returns false.
        return if (LatteCache.isLogin()) {
            true
        } else {
            ARouter.getInstance().build("/app/login").navigation()
            false
        }
    }


}
