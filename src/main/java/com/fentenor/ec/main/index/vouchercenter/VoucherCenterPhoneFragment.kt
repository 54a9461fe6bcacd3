/*
 * Shows a phone top-up screen: it loads the denominations for the category id passed in the
 * arguments, lets the user pick one denomination and one payment method, checks the phone number,
 * creates a recharge order, then requests payment parameters and hands them to the matching pay
 * wrapper. Control runs createOrder, getOrderJsonStr, toPay, getUrl and getPayParams, then aliPay
 * or wxPay, and finally payResult. Selection state lives only in the selected and isSelected flags
 * of the adapter items. createOrder must run before the later steps, because it sets mPhone and
 * mGoodsSkuItem. The contact picker fills the phone field through onActivityResult with request
 * code 1.
 */
package com.fentenor.ec.main.index.vouchercenter

import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.StringUtils
import com.hjq.bar.TitleBar
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.PhoneUtils
import com.fentenor.ec.R
import com.fentenor.ec.main.index.vouchercenter.bean.GoodsSkuDetailVO
import com.fentenor.ec.main.index.vouchercenter.bean.VoucherCenterPhoneBean
import com.fentenor.ec.main.shopkeeper.util.EnterTheSessionUtil
import com.fentenor.ec.pay.PayType
import com.fentenor.ec.pay.alipay.JPay
import com.fentenor.ec.pay.bean.ConfirmOrderParams
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean
import com.fentenor.ec.pay.bean.ConfirmPayTypeBean
import com.fentenor.ec.pay.bean.LogisticsFeeBean
import com.fentenor.ec.pay.bean.PayParams
import com.fentenor.ec.pay.bean.WxPayBean
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.ruffian.library.widget.RTextView
import com.rxjava.rxlife.lifeOnMain

import io.reactivex.functions.Consumer

import java.util.UUID

import kotlin.jvm.JvmStatic

import me.jessyan.autosize.utils.AutoSizeUtils

class VoucherCenterPhoneFragment : LatteFragment() {

    /**
     * Category id read from the arguments and sent as the "id" query parameter in initData.
     */
    private var mId: String? = null
    /**
     * Copied into the order JSON as categoryShortName, next to the fields of ConfirmOrderParams.
     */
    private var mCategoryShortName: String? = null
    /**
     * Set by isSelectGoods to the chosen denomination and read by createOrder to build the order
     * JSON; it stays null until a denomination has been chosen once.
     */
    private var mGoodsSkuItem: GoodsSkuDetailVO? = null
    /**
     * Assigned only in createOrder; payResult reads it, and payResult is only reached through a
     * payment that createOrder started.
     */
    private lateinit var mPhone: String
    private val mVoucherCenterPhoneAdapter by lazy {
        VoucherCenterPhoneAdapter()
    }

    /**
     * Both payment entries, added once in initPayment; the payment click listener flips isSelected
     * on these items.
     */
    private val mPaymentList = arrayListOf<ConfirmPayTypeBean>()
    private val mVoucherCenterPhonePaymentAdapter by lazy {
        VoucherCenterPhonePaymentAdapter()
    }

    /**
     * Name of the chosen PayType enum, set in toPay; getUrl and the branch in toPay both key on
     * it, and while it is empty getUrl picks the wxpay path.
     */
    private var mPayTypeName = "" //支付方式名称


    /**
     * Both fields stay null if the fragment was built without newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            mId = getString("id")
            mCategoryShortName = getString("categoryShortName")
        }

    }


    override fun setLayout() = R.layout.voucher_center_fragment_phone

    override fun onBindView(savedInstanceState: Bundle?, view: View) {

        requireView().findViewById<TitleBar>(R.id.topBar).apply {
            // Top padding equals the status bar height, so the title bar is drawn below the status
            // bar.
            setPadding(0, LatteCache.getStatusBarHeight(),0,0)
            setOnTitleBarListener(object : OnTitleBarClickListener(){
                override fun onLeftClick(v: View) {
                    super.onLeftClick(v)
                    pop()
                }
                override fun onRightClick(v: View) {
                    super.onRightClick(v)
                    toHelp()
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.rvValue)?.apply {
            // Denominations are laid out in a three-column grid.
            layoutManager = GridLayoutManager(context, 3)
            adapter = mVoucherCenterPhoneAdapter
        }

        requireView().findViewById<RecyclerView>(R.id.rvPayment)?.apply {
            layoutManager = LinearLayoutManager(context)
            // The 0.5 divider thickness is converted to pixels with AutoSizeUtils.mm2px.
            addItemDecoration(
                RecyclerViewLinearItemDecoration.Builder(context).thickness(
                    AutoSizeUtils.mm2px(
                        context, 0.5f
                    )
                ).color(ColorUtils.getColor(R.color.color_EEEEEE)).create()
            )
            adapter = mVoucherCenterPhonePaymentAdapter
        }


        requireView().findViewById<ImageView>(R.id.ivSelectPhone).setOnClickListener {

            openContacts()
        }
        requireView().findViewById<RTextView>(R.id.tvPay).setOnClickListener {

            createOrder()
        }


        // Single-choice logic: every item's selected flag is set to whether its index equals the
        // clicked position, so after any click only the clicked denomination is selected.
        mVoucherCenterPhoneAdapter.setOnItemClickListener { adapter, view, i ->

            mVoucherCenterPhoneAdapter.data.forEachIndexed { index, goodsSkuDetailVO ->

                goodsSkuDetailVO.selected = index == i
            }
            // A full refresh is used because the previously selected item, wherever it is, must
            // also redraw.
            mVoucherCenterPhoneAdapter.notifyDataSetChanged()
        }


    }

    /**
     * Shows the loading state, fills the payment list at once and posts initData 200 ms later on
     * the value list; both initData callbacks call showSuccess to end the loading state.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        showLoading()
        initPayment()
        requireView().findViewById<RecyclerView>(R.id.rvValue).postDelayed({
            initData()
        }, 200)

    }


    private fun initPayment() {
        // Prefills the phone field with the number saved by payResult after the last successful
        // payment.
        val lastVoucherPhone=LatteCache.getLastVoucherPhone()
        if (!StringUtils.isEmpty(lastVoucherPhone)) {


            requireView().findViewById<EditText>(
                R.id.etPhone
            ).setText(lastVoucherPhone)
        }

        // Alipay starts out selected, so toPay finds a selected method even if the user never taps
        // one.
        mPaymentList.add(
            ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.voucher_center_zfb)
                .setTitle("支付宝支付")
                .setDesc("支付宝安全支付")
                .setIsSelected(true)
                .setPayType(PayType.ALIPAY)
                .build()
        )
        mPaymentList.add(
            ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.voucher_center_wx)
                .setTitle("微信支付")
                .setDesc("微信安全支付")
                .setIsSelected(false)
                .setPayType(PayType.WXPAY)
                .build()
        )
        mVoucherCenterPhonePaymentAdapter.setNewData(mPaymentList)
        // Same single-choice scheme as the denomination grid, applied to mPaymentList.
        mVoucherCenterPhonePaymentAdapter.setOnItemClickListener { adapter, view, i ->

            mPaymentList.forEachIndexed { index, confirmPayTypeBean ->
                confirmPayTypeBean.isSelected = index == i
            }
            mVoucherCenterPhonePaymentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取页面数据
     */
    private fun initData() {
        // Queries the denominations for mId; on success they replace the grid data, and a null
        // bean passes null to setNewData.
        RxGsonHttp.get("/blade-goods/api/qianHaiGoodsinfo/queryGoodInfosByCategoryId")
            .add("id", mId)
            .asResponse(VoucherCenterPhoneBean::class.java)
            .lifeOnMain(this)
            .subscribe(object : Consumer<VoucherCenterPhoneBean> {
                override fun accept(bean: VoucherCenterPhoneBean?) {

                    mVoucherCenterPhoneAdapter.setNewData(bean?.listGoodsSkuDetailVO)

                    showSuccess()
                }

            }, object : OnError {
                override fun onError(error: ErrorInfo) {
                    error.show(context)
                    showSuccess()

                }
            })
    }

    /**
     * 创建订单
     */
    private fun createOrder() {
        // Trimmed so that surrounding spaces do not fail the empty and format checks below.
        mPhone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()

        if (StringUtils.isEmpty(mPhone)) {

            LatteToast.showWarn(context, "请输入手机号码")
            return
        }
        if (!RegexUtils.isMobileSimple(mPhone)) {

            LatteToast.showWarn(context, "请输入正确的手机号码")
            return
        }
        // Besides the check, isSelectGoods stores the chosen item in mGoodsSkuItem, which the
        // order JSON below needs.
        val selected = isSelectGoods()

        if (!selected) {

            LatteToast.showWarn(context, "请选择充值面额")
            return
        }


        // The loading dialog opens on subscribe; on error it is closed here, and on success it
        // stays open until toPay's doFinally closes it.
        RxGsonHttp.postForm("/blade-order/api/rechargeConfirm")
            .add("orderInfoJson", mGoodsSkuItem?.let { getOrderJsonStr(it) })
            .asResponse(ConfirmOrderResultBean::class.java)
            .doOnSubscribe {

                DialogLoader.showLoading(context)
            }
            .lifeOnMain(this)
            .subscribe(object : Consumer<ConfirmOrderResultBean?> {
                override fun accept(bean: ConfirmOrderResultBean?) {

                    // getPayParams copies payInfoType into PayParams, so it must be set before
                    // toPay.
                    bean?.payInfoType = 1

                    toPay(bean)
                }


            }, object : OnError {
                override fun onError(error: ErrorInfo) {
                    DialogLoader.stopLoading()
                    error.show(context)
                }
            })
    }


    /**
     * Builds the order for one unit of the item at its marketPrice, with no address, a single
     * "total" logistics fee of 0.0, and zero coins and discount. For example, marketPrice 50.0
     * gives totalPrice 50.0 and goods[0] with price 50.0 and num 1. The bean becomes a JSONObject
     * so that rechargePhone and categoryShortName, which ConfirmOrderParams lacks, can be added
     * before it is serialized.
     */
    private fun getOrderJsonStr(item: GoodsSkuDetailVO): String {
        val confirmOrderParams = ConfirmOrderParams().apply {

            memberId = LatteCache.getUserId()
            addressId = ""
            shippingRegion = ""

            val logisticsFeeItemList = arrayListOf<LogisticsFeeBean.LogisticsFeeItem>()
            logisticsFeeItemList.add(LogisticsFeeBean.LogisticsFeeItem().apply {
                value = 0.0
                key = "total"
            })
            logisticsFee = logisticsFeeItemList
            totalPrice = item.marketPrice
            coinNum = 0.0
            discount = 0.0
            isHaveShopDiscount = 0

            val goodsInfoList = arrayListOf<ConfirmOrderParams.GoodsInfo>()

            goodsInfoList.add(ConfirmOrderParams.GoodsInfo().apply {
                skuCode = item.skuCode
                goodsAttr = ""
                num = 1
                unit = ""
                price = item.marketPrice
                remark = ""
            })
            goods = goodsInfoList
        }

        return (JSON.toJSON(confirmOrderParams) as JSONObject).apply {
            put("rechargePhone", mPhone)
            put("categoryShortName", mCategoryShortName)

        }.toJSONString()
    }

    /**
     * Returns at the first selected item; when nothing is selected it returns false and leaves
     * mGoodsSkuItem unchanged.
     */
    private fun isSelectGoods(): Boolean {

        mVoucherCenterPhoneAdapter.data.forEach {
            if (it.selected) {
                mGoodsSkuItem = it
                return true
            }
        }
        return false
    }


    /**
     * 获取支付参数
     */
    private fun getPayParams(result: ConfirmOrderResultBean): String {

        // A new UUID is drawn on each call, so every payment request carries a different
        // idempotentKey; totalAmount is the order's payAmount turned into a string by the
        // template.
        val payParams = PayParams().apply {

            idempotentKey = UUID.randomUUID().toString()
            body = "示例商城平台订单"
            orderId = result.orderId
            payInfoType = result.payInfoType
            payOrderType = 0
            refMemberId = LatteCache.getUserId()
            receivingAccount = "account@merchant.example"
            subject = "示例商城平台订单"
            isMixPay = 0

            totalAmount = "${result.payAmount}"

        }
        return JSON.toJSONString(payParams)
    }

    private fun toPay(result: ConfirmOrderResultBean?) {
        // Takes the first selected method; if none is selected, mPayTypeName keeps its earlier
        // value.
        for (item in mVoucherCenterPhonePaymentAdapter.data) {
            if (item.isSelected) {
                mPayTypeName = item.payType.name
                break
            }
        }
        // getUrl reads mPayTypeName, so it has to run after the loop above.
        val url = getUrl()

        // doFinally closes the dialog that createOrder opened, after either success or error.
        RxGsonHttp.postJson(url)
            .addAll(getPayParams(result!!))
            .asResponse(String::class.java)
            .doFinally { DialogLoader.stopLoading() }
            .lifeOnMain(this)
            .subscribe(object : Consumer<String> {
                override fun accept(data: String?) {

                    // An empty response shows an error toast and no pay SDK is started.
                    if (StringUtils.isEmpty(data)) {

                        LatteToast.showError(context, "请求失败，请重试")

                        return
                    }

                    // For ALIPAY the raw response string is passed on as the order info; any other
                    // type name is parsed as a WxPayBean, and a null parse result skips payment
                    // without a message.
                    when (mPayTypeName) {

                        PayType.ALIPAY.name -> {

                            aliPay(data!!)
                        }
                        else -> {

                            val wxPayBean = JSON.parseObject(data, WxPayBean::class.java)
                            if (wxPayBean != null) {
                                wxPay(wxPayBean)
                            }
                        }
                    }


                }

            }, object : OnError {
                override fun onError(error: ErrorInfo) {
                    error.show(context)
                }
            })

    }

    /**
     * Returns the wxpay endpoint unless mPayTypeName equals PayType.ALIPAY.name.
     */
    private fun getUrl(): String {

        var url = "/blade-pay/pay/wxpay/appPay"

        if (mPayTypeName.equals(PayType.ALIPAY.name)) {

            url = "/blade-pay/pay/alipay/appPay"
        }

        return url
    }

    /**
     * Success goes to payResult; error and cancel toasts show only while the fragment is added,
     * because a callback can arrive after it is detached and context is then null.
     */
    private fun aliPay(payInfo: String) {
        LogUtils.d("支付订单信息：" + payInfo)
        JPay.getIntance(currentActivity).toAliPay(payInfo, object : JPay.AliPayListener {
            override fun onPaySuccess() {
                payResult()
            }

            override fun onPayError(error_code: Int, message: String?) {

                if (isAdded) {

                    Toast.makeText(context, "支付失败>$error_code $message", Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onPayCancel() {

                if (isAdded) {

                    Toast.makeText(context, "取消了支付", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    /**
     * Same callback handling as aliPay; the WxPayBean fields are passed one by one to the wxpay
     * wrapper.
     */
    private fun wxPay(payInfo: WxPayBean) {
        com.fentenor.ec.pay.wxpay.JPay.getIntance(currentActivity).toWxPay(
            payInfo.appid,
            payInfo.partnerid,
            payInfo.prepayid,
            payInfo.noncestr,
            payInfo.timestamp,
            payInfo.sign,
            object : com.fentenor.ec.pay.wxpay.JPay.WxPayListener {

                override fun onPaySuccess() {

                    payResult()
                }

                override fun onPayError(error_code: Int, message: String?) {

                    if (isAdded) {

                        Toast.makeText(context, "支付失败>$error_code $message", Toast.LENGTH_SHORT)
                            .show()
                    }
                }

                override fun onPayCancel() {

                    if (isAdded) {

                        Toast.makeText(context, "取消了支付", Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    /**
     * Opens the success page and saves the phone, which initPayment prefills the next time the
     * screen opens.
     */
    private fun payResult() {
        start(
            VoucherCenterPaySuccessFragment.newInstance()
        )
        LatteCache.saveLastVoucherPhone(mPhone)
    }

    /**
     * Does nothing when isLogin returns false; otherwise it asks for storage permission and opens
     * the session only once the permission is granted.
     */
    private fun toHelp() {
        if (!isLogin()) {

            return
        }

        XXPermissions.with(currentActivity)
            .permission("android.permission.WRITE_EXTERNAL_STORAGE")
            .request(object : OnPermission {
                override fun hasPermission(granted: MutableList<String>?, all: Boolean) {

                    EnterTheSessionUtil().startEnterTheSession(currentActivity, 1, "")
                }

                override fun noPermission(denied: MutableList<String>?, quick: Boolean) {

                    // quick is true when the permission is denied permanently, so the only way
                    // forward is the app's permission settings page.
                    if (quick) {
                        LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限")
                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(requireActivity())
                    } else {
                        LatteToast.showCenterLong("获取权限失败")
                    }
                }
            })
    }

    /**
     * 打开通讯录
     */
    private fun openContacts() {
        // Once READ_CONTACTS is granted, it opens the system phone-number picker with request code
        // 1, which onActivityResult matches.
        XXPermissions.with(currentActivity)
            .permission("android.permission.READ_CONTACTS")
            .request(object : OnPermission {
                override fun hasPermission(granted: List<String?>, all: Boolean) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_PICK
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
                    startActivityForResult(intent, 1)
                }

                override fun noPermission(denied: List<String?>, quick: Boolean) {
                    if (quick) {

                        LatteToast.showCenterLong("被永久拒绝授权，请手动授予权限")
                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(requireActivity())
                    } else {

                        LatteToast.showCenterLong("获取权限失败")
                    }
                }
            })


    }

    /**
     * Only request code 1 is handled; a null data intent, as when the user leaves the picker,
     * returns without change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {

            if (data == null) {
                return
            }
            //取得联系人号码
            val contactData = data.data
            // Asks only for the NUMBER column, so getString(0) below reads the phone number.
            val cursor =
                currentActivity.contentResolver
                    .query(
                        contactData!!, arrayOf(
                            ContactsContract.CommonDataKinds.Phone.NUMBER
                        ),
                        null, null, null
                    )
            if (cursor!!.moveToFirst()) {
                val number = cursor.getString(0)
                // The number is formatted with PhoneUtils.formatPhone before it replaces the field
                // text.
                requireView().findViewById<EditText>(R.id.etPhone).setText(PhoneUtils.formatPhone(number))
                // Moves the cursor to the end of the new text, so further typing appends to the
                // number.
                requireView().findViewById<EditText>(R.id.etPhone)
                    .setSelection(requireView().findViewById<EditText>(R.id.etPhone).text.length)

            }
            cursor.close()

        }
    }

    companion object {

        /**
         * Puts the arguments under the keys that onCreate reads back.
         */
        @JvmStatic
        fun newInstance(id: String, categoryShortName: String): VoucherCenterPhoneFragment {

            return VoucherCenterPhoneFragment().apply {

                arguments = Bundle().apply {

                    putString("id", id)
                    putString("categoryShortName", categoryShortName)
                }
            }
        }
    }

    /**
     * Returns svContent as the view id that LatteFragment asks for.
     */
    override fun needWrapViewId() = R.id.svContent
}
