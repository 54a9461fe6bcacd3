/*
 * Bottom sheet dialog that shows a two-tab pager of an anchor's goods for one room. newInstance
 * stores the room id in the arguments, and onViewCreated reads it back and passes it to the page
 * adapter. It then links the pager to the tab indicator. The adapter's callbacks are forwarded to
 * the two public function fields, which the caller sets.
 */
package com.fentenor.app.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.LiveAnchorGoodsPageAdapter
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.app.live.util.associateWithMagicIndicator
import com.fentenor.app.live.util.buildWithMagicNavigatorLiveGoods
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 主播背包商品管理
 * Class: [AnchorGoodsDialogFragment]
 *
 */
class AnchorGoodsDialogFragment : BaseBottomDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.live_dialog_anchor_goods, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments this is null, and the adapter then gets 0L.
        val roomId = arguments?.getLong(KEY_ROOM_ID, 0)
        val pageView: ViewPager2 = requireView().findViewById(R.id.page_view)
        // The lambdas read mGoodsCount and mGoodsBack only when called, so the caller may assign
        // them after the dialog is created; null goods are dropped.
        pageView.adapter = LiveAnchorGoodsPageAdapter({
            mGoodsCount?.invoke(it)
        }, {
            it?.let { goods -> mGoodsBack?.invoke(goods) }
        }, roomId ?: 0L, childFragmentManager, lifecycle)
        val tabLayout: MagicIndicator = requireView().findViewById(R.id.tab_layout)
        pageView.associateWithMagicIndicator(tabLayout)
        pageView.buildWithMagicNavigatorLiveGoods(
            listOf("全部商品", "查看订单"),
            requireView().findViewById(R.id.tab_layout)
        )
    }

    var mGoodsCount: ((Int) -> Unit)? = null
    var mGoodsBack: ((RepLiveGoods) -> Unit)? = null

    companion object {
        private const val KEY_ROOM_ID = "roomId"
        fun newInstance(roomId: Long) = AnchorGoodsDialogFragment().apply {
            arguments = Bundle().also {
                it.putLong(KEY_ROOM_ID, roomId)
            }
        }
    }

    /**
     * Index 0 gets MATCH_PARENT and index 1 gets WRAP_CONTENT, the same width-then-height order
     * the other dialog uses.
     */
    override fun getDialogSize(dialogSize: IntArray?) {
        dialogSize?.set(0, ViewGroup.LayoutParams.MATCH_PARENT)
        dialogSize?.set(1, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
