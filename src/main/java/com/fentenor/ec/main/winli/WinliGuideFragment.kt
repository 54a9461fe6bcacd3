/*
 * Gathers a user's name, gender, birth date (solar or lunar, plus an hour-range label) and
 * birthplace, then saves them and offers a product list. onBindView wires the views. The date
 * picker's callback (getTime) and selectPlace fill the display fields and the shared
 * mUserInfoBean. confirmData checks those fields, asks for confirmation in a popup, then saveData
 * posts the record and passes the returned record id to loadList. loadList fetches the products,
 * and when its popup finishes, an event is posted and the host activity closes. isSelectLunar and
 * chronoStr are shared between the picker callbacks and getTime or saveData.
 */
package com.fentenor.ec.main.winli

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.utils.ChinaDate
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.constant.H5Url
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.ec.R
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.fentenor.ec.web.CommonWebActivity
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityPicker
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import razerdp.basepopup.BasePopupWindow

/**
 * 信息填写引导页
 */
class WinliGuideFragment : LatteFragment() {
    /**
     * Built by initLunarPicker during onBindView. The llDate click and the picker's own confirm
     * and cancel buttons use it, so the lateinit must be set before any of those clicks can
     * happen.
     */
    private lateinit var pvCustomLunar: TimePickerView

    /**
     * 判断是否选择农历
     */
    private var isSelectLunar: Boolean = false

    /**
     * 由参数 "time" 传入的时间
     */
    private var startingTime: String? = null

    /**
     * 时辰
     */
    private val chronoList: ArrayList<String> = arrayListOf()
    /**
     * The hour label currently highlighted on the picker's hour wheel. It changes whenever that
     * wheel settles on an item, separately from the picker's confirm button. It starts as the
     * list's first entry, is appended to the date text in getTime and is sent as "hour" by
     * saveData.
     */
    private var chronoStr = "时辰未知"

    /**
     * A single bean that collects input step by step: gender from the radio group, caltype and
     * date from getTime, and name, place and birthday from confirmData. It is shown in the
     * confirmation popup and read by saveData.
     */
    private val mUserInfoBean by lazy {
        WinliConfirmUserInfoBean()
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): WinliGuideFragment {
            // The bundle becomes the fragment's arguments, and onCreate reads "time" from it. A
            // null bundle or a missing key leaves startingTime null, and then loadList shows no
            // product popup.
            return WinliGuideFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startingTime = arguments?.getString("time")
    }

    override fun setLayout(): Int? {
        return R.layout.winli_fragment_guide
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        requireView().findViewById<TitleBar>(R.id.topBar).apply {
            // The top padding equals the status bar height, so the title bar's content sits below
            // the status bar.
            this.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
            this.setOnTitleBarListener(object : OnTitleBarClickListener() {
                override fun onLeftClick(v: View?) {
                    super.onLeftClick(v)
                    // The back arrow finishes the whole host activity, not just this fragment.
                    getCurrentActivity().finish()
                }
            })
        }

        requireView().findViewById<ImageView>(R.id.ivAgree).apply {
            // The agreement box starts out activated. A click toggles it, and confirmData refuses
            // to continue while it is not activated.
            this.isActivated = true
        }
        // chronoList is filled before the picker is built, because the picker's custom layout
        // hands this list to the hour wheel's adapter.
        initChronoList()
        initLunarPicker()

        requireView().findViewById<ImageView>(R.id.ivAgree).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.ivAgree).isActivated = !requireView().findViewById<ImageView>(R.id.ivAgree).isActivated
        }
        //用户协议
        requireView().findViewById<TextView>(R.id.tv_user_treaty).setOnClickListener {
            Bundle().apply {
                // The web page address is passed to CommonWebActivity under the key "URL". The
                // privacy link below works the same way with a different constant.
                this.putString("URL", H5Url.SERVICE_TREATY)
            }.let { bundle ->
                openActivity(CommonWebActivity::class.java, bundle)
            }
        }
        //隐私政策
        requireView().findViewById<TextView>(R.id.tv_privacy_policy).setOnClickListener {
            Bundle().apply {
                this.putString("URL", H5Url.SECRET_TREATY)
            }.let { bundle ->
                openActivity(CommonWebActivity::class.java, bundle)
            }
        }
        //选择日期
        requireView().findViewById<RLinearLayout>(R.id.llDate).setOnClickListener {
            //关闭虚拟键盘
            KeyboardUtils.hideSoftInput(getCurrentActivity())
            // The same picker instance is reused, so it opens at the last wheel positions.
            pvCustomLunar.show()
        }
        //出生地点
        requireView().findViewById<RLinearLayout>(R.id.llPlace).setOnClickListener {
            selectPlace()
        }
        //确认
        requireView().findViewById<RTextView>(R.id.tvConfirm).setOnClickListener {
            confirmData()
        }

        requireView().findViewById<RadioGroup>(R.id.rgGender).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rbMan -> {
                    // Man maps to 0 and woman to 1. If no button is ever checked, gender keeps
                    // whatever value the bean started with.
                    mUserInfoBean.gender = 0
                }
                R.id.rbWoman -> {
                    mUserInfoBean.gender = 1
                }
            }
        }
    }

    /**
     * Holds 25 entries. Index 0 means the hour is unknown, and index k (from 1 to 24) covers clock
     * hour k-1. For example, wheel index 5 gives "04:00-04:59(寅)".
     */
    private fun initChronoList() {
        chronoList.add("时辰未知")
        chronoList.add("00:00-00:59(早子)")
        chronoList.add("01:00-01:59(丑)")
        chronoList.add("02:00-02:59(丑)")
        chronoList.add("03:00-03:59(寅)")
        chronoList.add("04:00-04:59(寅)")
        chronoList.add("05:00-05:59(卯)")
        chronoList.add("06:00-06:59(卯)")
        chronoList.add("07:00-07:59(辰)")
        chronoList.add("08:00-08:59(辰)")
        chronoList.add("09:00-09:59(巳)")
        chronoList.add("10:00-10:59(巳)")
        chronoList.add("11:00-11:59(午)")
        chronoList.add("12:00-12:59(午)")
        chronoList.add("13:00-13:59(未)")
        chronoList.add("14:00-14:59(未)")
        chronoList.add("15:00-15:59(申)")
        chronoList.add("16:00-16:59(申)")
        chronoList.add("17:00-17:59(酉)")
        chronoList.add("18:00-18:59(酉)")
        chronoList.add("19:00-19:59(戌)")
        chronoList.add("20:00-20:59(戌)")
        chronoList.add("21:00-21:59(亥)")
        chronoList.add("22:00-22:59(亥)")
        chronoList.add("23:00-23:59(晚子)")
    }

    private fun initLunarPicker() {
        //时间选择器 ，自定义布局
        val selectedDate = Calendar.getInstance()
        var startCal = Calendar.getInstance()
        // Calendar.set changes only the year, month and day, so the range ends keep the current
        // time of day. The allowed range is 1930-01-01 to 2030-12-31, and the wheels start at now.
        startCal.set(1930, Calendar.JANUARY, 1)
        var endCal = Calendar.getInstance()
        endCal.set(2030, Calendar.DECEMBER, 31)

        // This callback runs when returnData() is called. getTime turns the picked Date into the
        // tvDate text and, as a side effect, fills caltype and date on the bean.
        pvCustomLunar = TimePickerBuilder(context, OnTimeSelectListener { date, v ->
            //选中事件回调
            requireView().findViewById<TextView>(R.id.tvDate).apply {
                this.text = getTime(date)
            }
        }).setDate(selectedDate)
            .setRangDate(startCal, endCal)
            .setLayoutRes(R.layout.winli_popup_select_date, object : CustomListener {
                override fun customLayout(v: View) {
                    //时辰
                    v.findViewById<WheelView>(R.id.chrono)?.apply {
                        this.setAdapter(ArrayWheelAdapter(chronoList))//设置显示数据
                        // Index 0 matches chronoStr's default, so the wheel and the field agree
                        // until the user scrolls.
                        this.setCurrentItem(0)//初始化时显示的数据
                        //显示行数
                        this.setItemsVisibleCount(7)
                        this.isCenterLabel(false)
                        this.setTextColorCenter(getColor(R.color.color_E02020))//中间文字颜色
                        this.setTextColorOut(getColor(R.color.color_666666))//两边文字颜色
                        this.setTextSize(14f)//设置文字大小
                        this.setDividerColor(getColor(R.color.color_E02020))//设置默认线的颜色
                        this.setLineSpacingMultiplier(3f)// 设置间距倍数
                        this.setOnItemSelectedListener(OnItemSelectedListener { index ->
                            chronoStr = chronoList[index]
                        })
                    }
                    //取消与确定按钮
                    val tvConfirm = v.findViewById<View>(R.id.tvConfirm)
                    val tvCancel = v.findViewById<View>(R.id.tvCancel)
                    tvConfirm.setOnClickListener {
                        // returnData() is called before dismiss(), so the OnTimeSelectListener
                        // receives the wheel's date first.
                        pvCustomLunar.returnData()
                        pvCustomLunar.dismiss()
                    }
                    tvCancel.setOnClickListener {
                        pvCustomLunar.dismiss()
                    }
                    val tvNew = v.findViewById<RTextView>(R.id.tvNew)
                    val tvLunar = v.findViewById<RTextView>(R.id.tvLunar)
                    // The picker opens in solar mode. The two buttons keep their selected states
                    // mutually exclusive.
                    tvNew.isSelected = true
                    //公历
                    tvNew.setOnClickListener {
                        // The flag is set on every tap, but the column weights change only when
                        // the mode actually switches, and setLunarCalendar is called only when the
                        // picker's mode differs.
                        isSelectLunar = false
                        if (!tvNew.isSelected) {
                            tvNew.isSelected = true
                            tvLunar.isSelected = false
                            //调整列布局权重
                            setTimePickerChildWeight(v, 1.3f, 1f)
                        }
                        if (pvCustomLunar.isLunarCalendar) {
                            pvCustomLunar.setLunarCalendar(false)
                        }
                    }
                    //农历
                    tvLunar.setOnClickListener {
                        isSelectLunar = true
                        if (!tvLunar.isSelected) {
                            tvLunar.isSelected = true
                            tvNew.isSelected = false
                            //调整列布局权重
                            setTimePickerChildWeight(v, 1.7f, 1f)
                        }
                        if (!pvCustomLunar.isLunarCalendar) {
                            pvCustomLunar.setLunarCalendar(true)
                        }
                    }
                }

                /**
                 * 设置年份列与中间各列的布局权重
                 */
                fun setTimePickerChildWeight(v: View, yearWeight: Float, weight: Float) {
                    // The first child (the year column) gets yearWeight. Children 1 to
                    // childCount-2 get weight, and the last child keeps its own. With 6 children,
                    // indices 1 to 4 change. With fewer than 3 children, the loop does not run.
                    val timePickerView = v.findViewById<ViewGroup>(R.id.timepicker)
                    val childAt = timePickerView.getChildAt(0)
                    val layoutParams = childAt.layoutParams as LinearLayout.LayoutParams
                    layoutParams.weight = yearWeight
                    childAt.layoutParams = layoutParams

                    for (i in 1..timePickerView.childCount - 2) {
                        val view = timePickerView.getChildAt(i)
                        val params = view.layoutParams as LinearLayout.LayoutParams
                        params.weight = weight
                        view.layoutParams = params
                    }

                }
            }).setType(booleanArrayOf(true, true, true, false, false, false))
            .setItemVisibleCount(7)//若设置偶数，实际值会加1（比如设置6，则最大可见条目为7）
            .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setTextColorCenter(getColor(R.color.color_E02020))//中间文字颜色
            .setTextColorOut(getColor(R.color.color_666666))//两边文字颜色
            .setContentTextSize(14)//设置文字大小
            .setDividerColor(getColor(R.color.color_E02020))//设置默认线的颜色
            .setLineSpacingMultiplier(3f)// 设置间距倍数
            .isCyclic(true)// 是否循环滚动
            .build()
    }

    /**
     * The returned text later becomes the bean's birthday in confirmData, so it already includes
     * chronoStr as it stood when the date was picked.
     */
    private fun getTime(date: Date): String {
        var resultStr = ""
        if (isSelectLunar) {
            val calendar = Calendar.getInstance()
            calendar.time = date

            // The picked Gregorian date is converted with ChinaDate.calElement. Elements 0, 1 and
            // 2 are used as year, month and day, and element 6 decides caltype: 1 when it is zero,
            // otherwise 2.
            val lunar = ChinaDate.calElement(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
            mUserInfoBean.caltype = if (lunar[6].toInt() == 0) 1 else 2
            // Month and day are zero-padded. For example, month 5 and day 1 become "05" and "01".
            val m = if (lunar[1] < 10) "0${lunar[1]}" else "${lunar[1]}"
            val d = if (lunar[2] < 10) "0${lunar[2]}" else "${lunar[2]}"

            val newTime = "${lunar[0]}-${m}-${d}"

            val sdf = SimpleDateFormat("HH:mm:ss")
            // The date combines the converted year-month-day with the picked Date's time of day.
            // For example, a result of 2000, 5, 1 at 08:30:00 gives "2000-05-01 08:30:00".
            mUserInfoBean.date = "$newTime ${sdf.format(date)}"

            //阴历格式 2000年05月01日
            resultStr = "阴历 ${lunar[0]}年${m}月${d}日 $chronoStr"
        } else {
            // Solar dates use caltype 0 and keep the picked Date exactly as it is, formatted with
            // the device's default locale.
            mUserInfoBean.caltype = 0
            //公历格式 "2018-12-12 12:12:12"
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val newTime = sdf.format(date)
            mUserInfoBean.date = newTime
            //公历格式 2018年12月12日
            resultStr = "阳历 ${SimpleDateFormat("yyyy年MM月dd日").format(date)} $chronoStr"
        }
        return resultStr
    }

    /**
     * 出生地点
     */
    private fun selectPlace() {
        //关闭虚拟键盘
        KeyboardUtils.hideSoftInput(getCurrentActivity())
        // A new city picker is created on every tap. Cancelling leaves tvPlace unchanged.
        val cityPicker = JDCityPicker()
        cityPicker.init(getCurrentActivity())
        cityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(
                province: ProvinceBean,
                city: CityBean,
                district: DistrictBean
            ) {
                // The province, city and district names are joined with no separator.
                val text = "${province.name}${city.name}${district.name}"
                requireView().findViewById<TextView>(R.id.tvPlace).apply {
                    this.text = text
                }
            }

            override fun onCancel() {
            }
        })
        cityPicker.showCityPicker()
    }

    /**
     * 确认
     */
    private fun confirmData() {
        //姓名
        val name = requireView().findViewById<EditText>(R.id.etName).text.toString().trim()
        // The checks run in this order: name, date text, place text, then agreement. The first one
        // that fails shows a message and stops, so nothing reaches the bean or the server.
        if (StringUtils.isEmpty(name)) {
            LatteToast.showWarn(context, "请输入您的姓名")
            return
        }
        //选择日期
        val date = requireView().findViewById<TextView>(R.id.tvDate).text.toString().trim()
        if (StringUtils.isEmpty(date)) {
            LatteToast.showWarn(context, "请选择出生时间")
            return
        }
        //出生地点
        val place = requireView().findViewById<TextView>(R.id.tvPlace).text.toString().trim()
        if (StringUtils.isEmpty(place)) {
            LatteToast.showWarn(context, "请选择出生地点")
            return
        }
        val ivAgree = requireView().findViewById<ImageView>(R.id.ivAgree)
        if (!ivAgree.isActivated) {
            LatteToast.showCenterShort("请同意《用户协议》和《隐私政策》")
            return
        }
        mUserInfoBean.name = name
        mUserInfoBean.place = place
        // birthday stores the display text, while date (set in getTime) stores the formatted value
        // that saveData actually sends.
        mUserInfoBean.birthday = date
        //弹窗确认
        WinliConfirmUserInfoPopup(context, mUserInfoBean).setOnConfirmClickListener(object : WinliConfirmUserInfoPopup.OnConfirmClickListener {
            override fun onConfirm(popup: BasePopupWindow) {
                popup.dismiss()
                //保存信息
                saveData()
            }
        }).showPopupWindow()
    }

    /**
     * 保存用户信息
     */
    private fun saveData() {
        // Posts the collected fields as JSON. birthday comes from mUserInfoBean.date, and hour
        // uses chronoStr's current value. The response body is read as a String and passed to
        // loadList as the record id.
        RxGsonHttp.postJson("/blade-operate/api/wincalendarmemberrecord/save")
            .add("memberId", LatteCache.getUserId())
            .add("name", mUserInfoBean.name)
            .add("gender", mUserInfoBean.gender)
            .add("caltype", mUserInfoBean.caltype)
            .add("birthday", mUserInfoBean.date)
            .add("hour", chronoStr)
            .add("birthPlace", mUserInfoBean.place)
            .asResponse(String::class.java)
            .doOnSubscribe {
                // The loading dialog appears on subscribe and is stopped in doFinally and in the
                // error handler. lifeOnMain ties the request to this fragment's lifecycle and
                // delivers results on the main thread.
                DialogLoader.showLoading(context)
            }
            .doFinally {
                DialogLoader.stopLoading()
            }
            .lifeOnMain(this)
            .subscribe(Consumer<String> { recordId ->
                loadList(recordId)
            }, object : OnError {
                override fun onError(info: ErrorInfo?) {
                    DialogLoader.stopLoading()
                    info?.show(this@WinliGuideFragment.context)
                }

            })
    }

    private fun loadList(recordId: String) {
        // Fetches the product list for the record just saved. doFinally stops the loading dialog
        // again after this second request.
        RxGsonHttp.get("/blade-goods/api/goodsList/getWinCalendargoodsList")
            .asResponse(WinliConfirmComboBean::class.java)
            .doFinally {
                DialogLoader.stopLoading()
            }
            .lifeOnMain(this)
            .subscribe(Consumer<WinliConfirmComboBean> { bean ->
                startingTime?.let { time ->
                    WinliConfirmComboPopup(
                        context,
                        bean,
                        recordId,
                        time
                    ).setOnFinishListener(object : WinliConfirmComboPopup.OnFinishListener {
                        override fun onFinish(popup: BasePopupWindow) {
                            // The event carrying recordId is posted before the activity finishes.
                            EventBusUtil.post(WinliPaySuccessEvent(recordId))
                            getCurrentActivity().finish()
                        }
                    }).showPopupWindow()
                }
            }, object : OnError {
                override fun onError(info: ErrorInfo?) {
                    // Errors are only shown to the user. The saved record stays, and the guide
                    // page stays open.
                    info?.show(this@WinliGuideFragment.context)
                }

            })
    }

}
