/*
 * Shows a room's goods with shelf and pin buttons and reports to its host through two callbacks.
 * loadData asks LiveTopGoodsModel for the room's goods and passes the count it reports to
 * mGoodsCount. A tap on a row passes that row's goods to mGoodsBack. Each of the two buttons calls
 * the model and then redraws the list.
 */
package com.fentenor.app.live.ui.goods

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.LiveSetTopGoodsAdapter
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.app.live.modle.LiveTopGoodsModel
import com.fentenor.app.live.ui.base.BaseListFragment
import com.fentenor.core.ui.loader.DialogLoader

/**
 * 主播背包商品：page 0 of AnchorGoodsDialogFragment. Lists the room's goods with their shelf and pin buttons;
 * the count goes to mGoodsCount, a tapped goods to mGoodsBack.
 */
@Route(path = "/live/fragment/dialog/goods_top")
class SetTopGoodsFragment : BaseListFragment<RepLiveGoods, LiveTopGoodsModel>() {

    /**
     * Set by the host; while null, counts and taps are dropped.
     */
    var mGoodsCount: ((Int) -> Unit)? = null
    var mGoodsBack: ((RepLiveGoods?) -> Unit)? = null

    private val roomId: Long by lazy { requireArguments().getLong("roomId") }

    override fun setLayout(): Int = R.layout.live_fragment_tab_list

    override fun isEnableRefresh(): Boolean = false

    override fun loadData() {
        mModel?.loadData(roomId) { mGoodsCount?.invoke(it) }
    }

    override fun getBuildModel(): LiveTopGoodsModel {
        val model = LiveTopGoodsModel()
        model.buildView(this)
        return model
    }

    override fun getAdapter(): BaseQuickAdapter<RepLiveGoods, BaseViewHolder> = LiveSetTopGoodsAdapter()

    override fun getOnItemClickListener(): BaseQuickAdapter.OnItemClickListener? {
        return BaseQuickAdapter.OnItemClickListener { _, _, position -> mGoodsBack?.invoke(getItem(position)) }
    }

    override fun getOnItemChildClickListener(): BaseQuickAdapter.OnItemChildClickListener? {
        return BaseQuickAdapter.OnItemChildClickListener { _, view: View, position ->
            val goods = getItem(position) ?: return@OnItemChildClickListener
            DialogLoader.showLoading(requireContext())
            if (view.id == R.id.up_goods) {
                mModel?.setStateGoods(goods) { notifyDataSetChanged() }
            } else if (view.id == R.id.goods_top) {
                // After a pin the loaded list is re-sorted through the model before the redraw, so
                // the order follows the new pin. A shelf change only redraws.
                mModel?.setTopGoods(goods) {
                    mModel?.sort(getAllData())
                    notifyDataSetChanged()
                }
            }
        }
    }
}
