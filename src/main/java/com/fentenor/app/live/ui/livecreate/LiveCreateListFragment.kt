/*
 * Shows an anchor's own live rooms with a banner above them and the actions around them. The
 * anchor comes from the LivePushRoomInfo argument. loadData, refresh and load more all ask
 * LiveListCreateModel for that anchor's rooms; the banner is requested once on lazy init and shown
 * through showBanner. The create button asks the model to check the anchor, and nextLiving handles
 * the result: with an order the deposit dialog opens, without one the create form starts. The list
 * reloads on each RLoadCreateListEvent.
 */
package com.fentenor.app.live.ui.livecreate

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.live_list.LiveListAdapter
import com.fentenor.app.live.bean.LivePushRoomInfo
import com.fentenor.app.live.bean.event.RLoadCreateListEvent
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.bean.rep.RepBanner
import com.fentenor.app.live.dialog.DepositDialogFragment
import com.fentenor.app.live.listener.LiveCreateListView
import com.fentenor.app.live.modle.LiveListCreateModel
import com.fentenor.app.live.ui.base.BaseListFragment
import com.fentenor.app.live.util.openNext
import com.fentenor.app.live.view.titlebar.OnTitleBarClickListener
import com.fentenor.core.app.LatteCache
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.core.util.glide.LatteImageLoader
import com.hjq.bar.TitleBar
import com.mylhyl.circledialog.CircleDialog
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的直播：route /live/fragment/list_create in LiveCreateListActivity, with CREATE_ROOM_INFO_KEY (the anchor's
 * LivePushRoomInfo). Lists the anchor's rooms page by page; "创建直播" checks the anchor may broadcast (deposit
 * first when none is paid) and opens the create form; a room not yet started opens its warm-up page; a long press
 * edits or deletes a room; the title bar's right button opens the deposit wallet.
 */
@Route(path = "/live/fragment/list_create")
class LiveCreateListFragment : BaseListFragment<ItemLiveListData, LiveListCreateModel>(), LiveCreateListView {

    /**
     * Null when the argument is absent, since the cast accepts null.
     */
    private val mLiveInfo: LivePushRoomInfo? by lazy { arguments?.getSerializable("CREATE_ROOM_INFO_KEY") as LivePushRoomInfo? }

    /**
     * Falls back to 0 when the room info or its registration is missing, and is read anew on each
     * use.
     */
    private val anchorId: Int get() = mLiveInfo?.userRegister?.anchorId ?: 0

    override fun setLayout(): Any = R.layout.live_fragment_list_create

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        super.onBindView(savedInstanceState, root)
        val topBar = findViewById<TitleBar>(R.id.topBar)
        topBar.setTitle("我的直播")
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        topBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View) {
                // Finishes the whole host activity, not just this fragment.
                currentActivity.finish()
            }

            override fun onRightClick(v: View) {
                start(LiveMoneyFragment.newInstance())
            }
        })
        // The create button only starts the check; what opens next is decided in nextLiving.
        findViewById<View>(R.id.create_live).setOnClickListener { mModel?.checkLiving(requireContext()) }
        EventBusUtil.register(this)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        addOnRefreshListener(OnRefreshListener { loadData() })
        // Load more passes currentPage, while loadData leaves the page out.
        addLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { mModel?.loadView(anchorId, currentPage) })
        // Requested only here, so a pull-to-refresh reloads the rooms but not the banner.
        mModel?.loadBanner()
    }

    override fun loadData() {
        mModel?.loadView(anchorId)
    }

    override fun getBuildModel(): LiveListCreateModel {
        val model = LiveListCreateModel()
        model.buildView(this)
        return model
    }

    override fun getAdapter(): BaseQuickAdapter<ItemLiveListData, BaseViewHolder> = LiveListAdapter()

    override fun getOnItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val data = getItem(position) ?: return@OnItemClickListener
            // Type 2 rooms open the /live/heart page with the room ID and this anchor's room info;
            // all other types open through openNext.
            if (data.type == 2) {
                ARouter.getInstance().build("/live/heart")
                    .withLong("roomId", data.info.roomId)
                    .withSerializable("CREATE_ROOM_INFO_KEY", mLiveInfo)
                    .navigation()
            } else {
                data.openNext({ requireContext() }, { lifecycle() }, { childFragmentManager })
            }
        }
    }

    override fun getOnItemLongClickListener(): BaseQuickAdapter.OnItemLongClickListener? {
        return BaseQuickAdapter.OnItemLongClickListener { _, _, position ->
            val data = getItem(position) ?: return@OnItemLongClickListener false
            // Item 0 edits the room; any other item asks for confirmation before the model deletes
            // it.
            CircleDialog.Builder()
                .setItems(arrayOf("编辑", "删除")) { _, _, which, _ ->
                    if (which == 0) {
                        start(LiveEditFragment.newInstance(anchorId, data.info.roomId))
                    } else {
                        CircleDialog.Builder()
                            .setTitle("提示")
                            .setText("是否删除该直播？")
                            .setNegative(getString(R.string.cancel), null)
                            .setPositive("确定") { mModel?.delLive(data, requireContext()) }
                            .show(childFragmentManager)
                    }
                    true
                }
                .show(childFragmentManager)
            // Returning true consumes the long press, so the item click does not also fire.
            true
        }
    }

    override fun showBanner(data: RepBanner) {
        val banner = findViewById<ImageView>(R.id.live_banner)
        // Made visible only once banner data arrives.
        banner.visibility = View.VISIBLE
        LatteImageLoader.loadImage(data.banner, banner)
        // A tap opens the banner's jumpUrl in the in-app web page route.
        banner.setOnClickListener {
            ARouter.getInstance().build("/app/web").withString("path", "/app/urlWeb")
                .withString("url", data.jumpUrl).navigation()
        }
    }

    override fun nextLiving(data: LiveListCreateModel.RepCheck) {
        val order = data.order
        // A non-null order opens the deposit dialog instead of the create form.
        if (order != null) {
            DepositDialogFragment.newInstance(order).showNow(childFragmentManager)
        } else {
            start(LiveCreateFragment.newInstance(anchorId))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadCreateList(event: RLoadCreateListEvent) {
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register call in onBindView.
        EventBusUtil.unregister(this)
    }
}
