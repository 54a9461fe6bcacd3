/*
 * Shows the live-stream list screen on top of BaseListFragment, with a LiveListModel doing the
 * loading. getBuildModel creates the model and passes it this fragment. loadData, pull-to-refresh
 * and two EventBus events all reload through the model's loadView. Tapping the load-more entry of
 * an item opens the typed list route, while tapping the item itself hands it to openNext. EventBus
 * registration runs from onBindView until onDestroyView, so events only arrive while the view
 * exists.
 */
package com.fentenor.app.live.ui.list

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.live_list.LiveListAdapter
import com.fentenor.app.live.bean.event.RLiveListEvent
import com.fentenor.app.live.bean.event.UpdateLiveLoginUserEvent
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.modle.LiveListModel
import com.fentenor.app.live.ui.base.BaseListFragment
import com.fentenor.app.live.util.openNext
import com.fentenor.core.app.LatteCache
import com.fentenor.core.util.eventbus.EventBusUtil
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.live_fragment_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * des 直播列表
 */
class LiveListFragment : BaseListFragment<ItemLiveListData, LiveListModel>() {


    override fun setLayout(): Int {
        return R.layout.live_fragment_list
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        super.onBindView(savedInstanceState, root)
        topBar.setTitle("星河商城直播")
        // 设置状态栏高度
        topBar.setPadding(0, LatteCache.getStatusBarHeight(),0, 0)
        // Paired with the unregister in onDestroyView, so a recreated view registers again only
        // after the old one has unregistered.
        EventBusUtil.register(this)
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The refresh listener is only attached at lazy init, so pull-to-refresh reloads through
        // the same loadData path as other reloads.
        addOnRefreshListener(OnRefreshListener { loadData() })
    }

    override fun loadData() {
        // If the model has not been built, mModel is null and nothing is loaded.
        mModel?.loadView()
    }

    override fun getBuildModel(): LiveListModel {
        val model = LiveListModel()
        // The model gets this fragment before it is returned, so it has its view from the first
        // loadView call.
        model.buildView(this)
        return model
    }

    override fun getAdapter(): BaseQuickAdapter<ItemLiveListData, BaseViewHolder> {
        return LiveListAdapter()
    }

    override fun getOnItemChildClickListener(): BaseQuickAdapter.OnItemChildClickListener? {
        return object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                // If no item is found for the position, the click is ignored.
                val data = getItem(position)
                data?.let {
                    when (view.id) {
                        R.id.load_more_enter_view -> {
                            // Routes by the tapped item's type, which is passed as the LIVE_TYPE
                            // int extra.
                            ARouter.getInstance().build("/live/list_type")
                                .withInt("LIVE_TYPE", data.type)
                                .navigation()
                        }
                    }
                }
            }
        }
    }

    override fun getOnItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View,
                position: Int
            ) {
                val data = getItem(position)
                data?.let {
                    // Context, lifecycle and fragment manager are passed as lambdas, so each is
                    // read only when openNext invokes it.
                    data.openNext(
                        { requireContext() }, { lifecycle() },
                        { childFragmentManager })
                }
            }
        }

    }

    /**
     * Runs on the main thread. It clears isRegisterTxy before reloading, so the reload always
     * happens here, whatever the flag was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogout(eventMessage: UpdateLiveLoginUserEvent) {
        mModel?.isRegisterTxy = false
        mModel?.loadView()
    }

    /**
     * Reloads only while isRegisterTxy is true. After a logout event has cleared the flag, this
     * event does nothing until the flag is set again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserChange(eventMessage: RLiveListEvent) {
        mModel?.let {
            if(it.isRegisterTxy) it.loadView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBusUtil.unregister(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(): LiveListFragment {
            // The arguments bundle is empty, but arguments is still non-null.
            return LiveListFragment().apply {
                arguments = Bundle().apply {
                }
            }
        }
    }

}
