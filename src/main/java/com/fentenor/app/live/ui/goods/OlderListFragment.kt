/*
 * Lists one room's orders through the shared list base. loadData passes the room ID and
 * currentPage to OlderListModel, which getBuildModel bound to this fragment.
 */
package com.fentenor.app.live.ui.goods

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.LiveOrderAdapter
import com.fentenor.app.live.bean.rep.RepLiveOrderBean
import com.fentenor.app.live.modle.OlderListModel
import com.fentenor.app.live.ui.base.BaseListFragment

/**
 * 查看订单：page 1 of AnchorGoodsDialogFragment, the room's orders page by page.
 */
@Route(path = "/live/fragment/dialog/goods_order")
class OlderListFragment : BaseListFragment<RepLiveOrderBean, OlderListModel>() {

    /**
     * requireArguments throws when there are no arguments; a missing roomId key reads as 0.
     */
    private val roomId: Long by lazy { requireArguments().getLong("roomId") }

    override fun setLayout(): Int = R.layout.live_fragment_tab_list

    override fun loadData() {
        // Does nothing while mModel is null.
        mModel?.loadOrderList(roomId, currentPage)
    }

    override fun getBuildModel(): OlderListModel {
        val model = OlderListModel()
        // The model is bound to this fragment before it is returned.
        model.buildView(this)
        return model
    }

    override fun getAdapter(): BaseQuickAdapter<RepLiveOrderBean, BaseViewHolder> = LiveOrderAdapter()
}
