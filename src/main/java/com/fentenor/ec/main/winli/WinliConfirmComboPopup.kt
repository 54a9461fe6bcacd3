/*
 * Shows a bottom popup that lists the SKUs of a WinliConfirmComboBean, lets the user pick one, and
 * posts a confirm-order form for that SKU. On success it opens ConfirmPaymentActivity and
 * dismisses itself. The four-argument constructor stores the bean, record id and start date, then
 * calls initView to build the list. The choice lives in each item's itemSelected flag: the click
 * handler keeps it on one item, and getSelectItem reads it back when createOrder builds its body
 * through getOrderJsonStr. Every dismissal stops the adapter's countdowns and notifies the
 * OnFinishListener.
 */
package com.fentenor.ec.main.winli

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fentenor.core.app.LatteCache
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.ec.R
import com.fentenor.ec.pay.ConfirmPaymentActivity
import com.fentenor.ec.pay.bean.ConfirmOrderParams
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean
import com.fentenor.ec.pay.bean.LogisticsFeeBean
import com.rxjava.rxlife.lifeOnMain

import razerdp.basepopup.BasePopupWindow

class WinliConfirmComboPopup : BasePopupWindow {
    //融联商品数据
    private var itemBean: WinliConfirmComboBean? = null
    //关闭回调
    private var mListener: OnFinishListener? = null
    private var comboAdapter: WinliConfirmComboAdapter? = null
    //购买中历记录id
    private lateinit var recordId : String
    //自选日期
    private lateinit var buywinCalendarStartTime : String
    private lateinit var recyclerView : RecyclerView
    private lateinit var tvToPay : TextView
    private lateinit var tvHintText : TextView
    constructor(context: Context?) : super(context)
    /**
     * The fields are assigned before initView runs, so the list it builds and any later order have
     * the bean, record id and start date to work with.
     */
    constructor(context: Context?, bean: WinliConfirmComboBean, recordId : String, buywinCalendarStartTime : String) : this(context) {
        itemBean = bean
        this.recordId = recordId
        this.buywinCalendarStartTime = buywinCalendarStartTime
        initView()
    }

    //close listener
    fun setOnFinishListener(listener: OnFinishListener): WinliConfirmComboPopup {
        mListener = listener
        return this
    }

    interface OnFinishListener {
        fun onFinish(popup: BasePopupWindow)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.winli_popup_confirm_combo)
    }

    /**
     * Fires on every dismissal, including the one after a successful order. Each showing builds a
     * new popup, so the cards' countdowns stop for good here.
     */
    override fun onDismiss() {
        super.onDismiss()
        comboAdapter?.cancelCountdowns()
        mListener?.onFinish(this)
    }

    //init view
    private fun initView() {
        recyclerView = findViewById(R.id.recyclerView)
        tvToPay = findViewById(R.id.tvToPay)
        tvHintText = findViewById(R.id.tvHintText)

        tvToPay.setOnClickListener {
            createOrder()
        }

        itemBean?.let {
            // Preselects the first SKU so paying works without a tap. Nothing is preselected when
            // the list is empty.
            it.listGoodsSkuDetailVO.firstOrNull()?.itemSelected = true
            //for recyclerView
            if (it.listGoodsSkuDetailVO.isNotEmpty() && it.listGoodsSkuDetailVO.size > 1){//大于等于两个展示为网格布局
                comboAdapter = WinliConfirmComboAdapter(R.layout.winli_item_confirm_combo)
                recyclerView.layoutManager = GridLayoutManager(context,3)
                //显示提示信息
                tvHintText.visibility = View.VISIBLE
            }else{//否则single模式,
                comboAdapter = WinliConfirmComboAdapter(R.layout.winli_item_confirm_combo_new)
                recyclerView.layoutManager = LinearLayoutManager(context)
                //隐藏提示信息
                tvHintText.visibility = View.GONE
            }
            recyclerView.adapter = comboAdapter
            // The first item was flagged before this call, so its card is drawn as selected from
            // the start.
            comboAdapter!!.setNewData(it.listGoodsSkuDetailVO)
            //recyclerViewItem点击事件
            comboAdapter!!.setOnItemClickListener { adapter, view, position ->
                comboAdapter!!.data.forEachIndexed { index, bean ->
                    bean.itemSelected = index == position
                }
                // The tapped position becomes the only flagged item and every other item is
                // cleared. A full refresh redraws all the cards, since any one of them may have
                // lost its selection.
                comboAdapter!!.notifyDataSetChanged()
            }
        }
    }

    //创建订单
    private fun createOrder(){
        // The selected SKU's JSON goes in the orderInfoJson form field. The loader opens on
        // subscribe and closes in doFinally. lifeOnMain ties the request to the popup's content
        // view and delivers results on the main thread.
        RxGsonHttp.postForm("/blade-order/api/WinCalendargoodsConfirm")
            .add("orderInfoJson",getSelectItem()?.let { getOrderJsonStr(it) })
            .asResponse(ConfirmOrderResultBean::class.java)
            .doOnSubscribe{DialogLoader.showLoading(context)}
            .doFinally{DialogLoader.stopLoading()}
            .lifeOnMain(contentView)
            .subscribe({
                // Before the result is handed to the payment screen, payInfoType is set to 1 and
                // the extras carry fromType 8. Starting the activity comes before dismiss, so
                // dismissal fires onDismiss and the finish callback afterwards.
                it.payInfoType = 1
                val mBundle = Bundle()
                mBundle.putSerializable("orderInfo",it)
                mBundle.putBoolean("isHasParentAct",true)
                mBundle.putInt("fromType", 8)
                val intent = Intent(context, ConfirmPaymentActivity::class.java)
                intent.putExtras(mBundle)
                context.startActivity(intent)
                dismiss()
            },object :OnError{
                // On failure the popup stays open, so the user can pick again and retry.
                override fun onError(info: ErrorInfo) {
                    DialogLoader.stopLoading()
                    info.show(context)
                }
            })
    }

    //组织订单参数
    private fun getOrderJsonStr(item : GoodsSkuDetailVO) :String{
        //赋值
        val param = ConfirmOrderParams()
        // Builds a one-unit order with no address or region, a single logistics entry "total" of
        // 0.00, and no coins or discounts. With marketPrice 99.0, the totalPrice, the goods price
        // and the added costPrice all come out as 99.0.
        param.memberId = LatteCache.getUserId()
        param.addressId = ""
        param.shippingRegion = ""
        val logisticsFeeItem = LogisticsFeeBean.LogisticsFeeItem()
        logisticsFeeItem.value = 0.00
        logisticsFeeItem.key = "total"
        val logisticsFeeList = ArrayList<LogisticsFeeBean.LogisticsFeeItem>()
        logisticsFeeList.add(logisticsFeeItem)
        param.logisticsFee = logisticsFeeList
        param.totalPrice = item.marketPrice
        param.coinNum = 0.0
        param.discount = 0.0
        param.isHaveShopDiscount = 0
        //商品
        val goodsItem = ConfirmOrderParams.GoodsInfo()
        goodsItem.skuCode = item.skuCode
        goodsItem.goodsAttr = ""
        goodsItem.num = 1
        goodsItem.unit = ""
        goodsItem.price = item.marketPrice
        goodsItem.remark = ""
        val goodsList = ArrayList<ConfirmOrderParams.GoodsInfo>()
        goodsList.add(goodsItem)
        param.goods = goodsList
        //追加字段：购买成本，历，历记录id，自选日期
        val jsonObject = JSON.toJSON(param) as JSONObject
        jsonObject["costPrice"] = item.marketPrice
        jsonObject["winCalendar"] = 4
        jsonObject["winCalendarMemberRecord"] = recordId
        jsonObject["buywinCalendarStartTime"] = buywinCalendarStartTime
        return jsonObject.toJSONString()
    }

    //获取当前选中商品
    private fun getSelectItem() : GoodsSkuDetailVO?{
        // Returns the first flagged item, or null when no item is flagged.
        var selectItem: GoodsSkuDetailVO? = null
        for (bean in comboAdapter!!.data) {
            if (bean.itemSelected){
                selectItem = bean
                break
            }
        }
        return selectItem
    }

    /**
     * The popup slides in from the bottom on show and slides out the same way on dismiss.
     */
    override fun onCreateShowAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.hd_push_bottom_in)
    }

    override fun onCreateDismissAnimation(): Animation? {
        return AnimationUtils.loadAnimation(context, R.anim.hd_push_bottom_out)
    }
}
