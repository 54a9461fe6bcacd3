/*
 * Supplies a two-page ViewPager2 with fragments resolved through ARouter paths, and each page gets
 * the room id as the "roomId" long extra. Page 0 is a SetTopGoodsFragment that also receives the
 * goodsCount and goodsBack callbacks from the constructor. Every other position gets an
 * OlderListFragment with only the room id.
 */
package com.fentenor.app.live.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.app.live.ui.goods.OlderListFragment
import com.fentenor.app.live.ui.goods.SetTopGoodsFragment

class LiveAnchorGoodsPageAdapter(private val goodsCount: (Int) -> Unit, private val goodsBack: (RepLiveGoods?) -> Unit,
                                 val roomId: Long,
                                 fragmentManager: FragmentManager,
                                 lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        if(position==0){
            return ARouter.getInstance().build("/live/fragment/dialog/goods_top")
                .withLong("roomId",roomId).navigation().apply {
                    (this as SetTopGoodsFragment).mGoodsCount=goodsCount
                    (this as SetTopGoodsFragment).mGoodsBack=goodsBack
                } as SetTopGoodsFragment
        }
        return ARouter.getInstance().build("/live/fragment/dialog/goods_order")
            .withLong("roomId",roomId).navigation() as OlderListFragment
    }

    override fun getItemCount(): Int {
        // The page count is fixed at 2 and has to match createFragment, where position 0 is the
        // top-goods page and any other position is the order list.
        return 2
    }
}
