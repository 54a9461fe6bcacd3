/*
 * Shows at most two goods thumbnails on a home info card, and puts a "+N" label on the second one
 * when the total goods count is over two.
 */
package com.fentenor.app.live.adapter

import com.blankj.utilcode.util.CollectionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.HomeGoods
import com.fentenor.app.live.util.appendImageView
import com.fentenor.core.util.glide.LatteImageLoader

class LiveHomeGoodsAdapter : BaseQuickAdapter<HomeGoods, BaseViewHolder>(R.layout.live_item_home_info_goods) {
    private val showMaxGoodsNumber=2
    var maxNumber=0
    fun setData(data: List<HomeGoods>, goodsCount: Int) {
        maxNumber=goodsCount
        var data1 = data
        if(CollectionUtils.isNotEmpty(data1)){
            if(data1.size>showMaxGoodsNumber){
                data1=data1.subList(0,showMaxGoodsNumber)
            }
        }
        setNewData(data1)

    }

    override fun convert(helper: BaseViewHolder, item: HomeGoods) {
        val url = item.goodsIconUrl
        LatteImageLoader.loadImage(url.appendImageView(75), helper.getView(R.id.info_goods_avatar))
        // The label is visible only at position 1 and only when maxNumber is over 2. For example,
        // 5 goods show two icons with "+5" on the second. The text is set on every row but stays
        // hidden on the others.
        helper.setVisible(R.id.more_number, helper.absoluteAdapterPosition == showMaxGoodsNumber-1&&maxNumber>showMaxGoodsNumber)
        helper.setText(R.id.more_number, "+$maxNumber")
    }

}
