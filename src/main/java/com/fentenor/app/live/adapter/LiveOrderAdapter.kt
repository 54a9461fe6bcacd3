/*
 * Binds each live order to a card with its cover, name, total price and order id, plus a nested
 * RecyclerView of label/value rows. getOrderNumberList builds four rows per order: the status in
 * its own color, the ordering member, the quantity with a 件 suffix, and a profit row. The profit
 * row takes its title from the order and its amount from PriceUtils.formatF2YPrice. The nested
 * list gets a new anonymous adapter on every bind.
 */
package com.fentenor.app.live.adapter

import android.graphics.Color

import androidx.recyclerview.widget.RecyclerView

import com.arjinmc.recyclerviewdecoration.RecyclerViewGridSpaceItemDecoration
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.RepLiveOrderBean
import com.fentenor.app.live.util.PriceBuilder
import com.fentenor.core.util.PriceUtils
import com.fentenor.core.util.glide.LatteImageLoader

import me.jessyan.autosize.utils.AutoSizeUtils

class LiveOrderAdapter : BaseQuickAdapter<RepLiveOrderBean, BaseViewHolder>(R.layout.live_item_order) {

    override fun convert(helper: BaseViewHolder, item: RepLiveOrderBean) {
        LatteImageLoader.loadImage(item.skuPic, helper.getView(R.id.goods_cover))
        helper.setText(R.id.goods_name, item.goodsName)
        val builder = PriceBuilder().money(item.orderTotalAmount).moneyFormat("¥ %s ").compactMoneyFloat(true).zoomInteger(1.25f).build()
        helper.setText(R.id.goods_price, builder)
        helper.setText(R.id.order_no, item.orderId)
        val goods_number_list = helper.getView<RecyclerView>(R.id.goods_number_list)
        goods_number_list?.apply {
            isNestedScrollingEnabled=false
            setHasFixedSize(true)
            // Recycled item views keep their decorations, so the spacing is added only when none
            // exists. This stops the margins from stacking up on each rebind.
            if(itemDecorationCount==0) {
                addItemDecoration(
                    RecyclerViewGridSpaceItemDecoration
                        .Builder(context)
                        .margin(AutoSizeUtils.mm2px(context,12f))
                        .create()
                )
            }
            this.adapter=object :BaseQuickAdapter<OrderNumber,BaseViewHolder>(R.layout.live_item_order_number,getOrderNumberList(item)){
                 // This inner convert's helper and item shadow the outer ones, so here item is one
                 // OrderNumber row.
                 override fun convert(helper:BaseViewHolder, item:OrderNumber ){
                     helper.setText(R.id.item_title, item.title)
                     helper.setText(R.id.item_text, item.text)
                     helper.setTextColor(R.id.item_text,item.textColor)
                }
            }
        }

    }

    /**
     * 生成订单号数据
     * @param item RepLiveOrderBean
     * @return MutableList<OrderNumber>
     */
    private fun getOrderNumberList(item: RepLiveOrderBean):MutableList<OrderNumber>{
        val list= mutableListOf<OrderNumber>()
        var title: String
        var text: String
        var textColor: Int
        title="订单状态："
        text=item.statusText
        textColor=item.statusTextColor
        list.add(OrderNumber(title, text, textColor))
        title="下单用户："
        text=item.memberName
        // The rows after the status share the fixed dark gray #FF333333. Only the status row takes
        // its color from the order.
        textColor= Color.parseColor("#FF333333")
        list.add(OrderNumber(title, text, textColor))
        title="下单数量："
        // The quantity is shown as the count plus 件; for example, goodsNum 3 gives "3件".
        text=  item.goodsNum.toString()+"件"
        textColor=Color.parseColor("#FF333333")
        list.add(OrderNumber(title, text, textColor))
        title=item.profitTitle
        text= PriceUtils.formatF2YPrice(item.liveShareCommissionIncome)
        textColor=Color.parseColor("#FF333333")
        list.add(OrderNumber(title, text, textColor))
        return list
    }
}
