/*
 * Collects a person's name, gender, birth date with an hour slot, calendar kind and birthplace,
 * saves them as a record, then offers a product popup. onCreate reads the "time" argument, and
 * onBindView builds the hour list and the date picker and wires the click handlers. Picking a date
 * runs getTime, which writes date and caltype into mUserInfoBean and fills tvDate; confirmData
 * validates the name, date and place fields and shows a confirm popup. Confirming runs saveData,
 * whose response id feeds loadList and the combo popup. mUserInfoBean, chronoStr and isSelectLunar
 * are written by the picker listeners and read at save time.
 */
package com.fentenor.ec.main.winli

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.utils.ChinaDate
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.ec.R
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.lljjcoder.Interface.OnCityItemClickListener
import com.lljjcoder.bean.CityBean
import com.lljjcoder.bean.DistrictBean
import com.lljjcoder.bean.ProvinceBean
import com.lljjcoder.style.cityjd.JDCityPicker
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RLinearLayout
import com.ruffian.library.widget.RTextView
import com.rxjava.rxlife.lifeOnMain

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import razerdp.basepopup.BasePopupWindow

class WinliAddUserInfoFragment : LatteFragment() {

    /**
     * Built once in initLunarPicker, which must run before the date row can be clicked; its own
     * layout callbacks also call back into it.
     */
    private lateinit var pvCustomLunar: TimePickerView

    /**
     * Set by the solar and lunar tabs inside the picker layout and read by getTime, where it picks
     * the formatting branch and the caltype value.
     */
    private var isSelectLunar = false

    /**
     * One bean filled piece by piece: gender from the radio group, date and caltype from getTime,
     * and name, place and birthday in confirmData. saveData reads it.
     */
    private val mUserInfoBean by lazy {
        WinliConfirmUserInfoBean()
    }

    /**
     * Filled once by initChronoList and handed to the hour wheel's adapter; index 0 is the same
     * string chronoStr starts with.
     */
    private val chronoList = ArrayList<String>()

    /**
     * Holds the hour wheel's selected entry text, starting at the list's first entry, so a user
     * who never scrolls the wheel keeps it. It is appended to the display text and sent as "hour".
     */
    private var chronoStr = "时辰未知"

    /**
     * Stays null when there are no arguments or no "time" key; loadList then shows no combo popup.
     */
    private var startingTime: String? = null

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): WinliAddUserInfoFragment {
            return WinliAddUserInfoFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments may be null, in which case startingTime stays null.
        startingTime = arguments?.getString("time")
    }

    override fun setLayout(): Int {
        return R.layout.winli_fragment_add_user_info
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        val topBar = requireView().findViewById<TitleBar>(R.id.topBar)
        // Top padding equals the status bar height, so the bar content starts below it.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        topBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View) {
                super.onLeftClick(v)
                currentActivity.finish()
            }
        })

        // The list is filled before the picker is built, because the picker's layout callback
        // gives this list to the hour wheel adapter.
        initChronoList()
        initLunarPicker()

        //选择日期
        requireView().findViewById<RLinearLayout>(R.id.llDate).setOnClickListener {
            // The keyboard is hidden first so it does not cover the picker.
            KeyboardUtils.hideSoftInput(currentActivity)
            pvCustomLunar.show()
        }

        //选择地点
        requireView().findViewById<RLinearLayout>(R.id.llPlace).setOnClickListener {
            selectPlace()
        }

        //确认
        requireView().findViewById<RTextView>(R.id.tvConfirm).setOnClickListener {
            confirmData()
        }

        //性别选择
        requireView().findViewById<RadioGroup>(R.id.rgGender).setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbMan) {
                // rbMan gives 0 and rbWoman gives 1; any other checked id leaves gender as it was.
                mUserInfoBean.gender = 0

            } else if (checkedId == R.id.rbWoman) {
                mUserInfoBean.gender = 1
            }
        }
    }

    /**
     * 25 entries: index 0 is the default, and each index i from 1 to 24 covers hour i-1, so index
     * 9 is the 08:00-08:59 slot.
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

    /**
     * Shows year, month and day wheels only, as setType enables the first three. It opens on today
     * and is limited to 1930-01-01 through 2030-12-31, since Calendar months are 0-based (0 is
     * January, 11 is December).
     */
    private fun initLunarPicker() {
        val calendar = Calendar.getInstance()
        val startCal = Calendar.getInstance();
        startCal.set(1930, 0, 1)
        val endCal = Calendar.getInstance();
        endCal.set(2030, 11, 31)
        // When the picker returns a date, getTime formats it and also updates mUserInfoBean, and
        // the result goes into tvDate.
        pvCustomLunar = TimePickerBuilder(
            context
        ) { date, v ->
            requireView().findViewById<TextView>(R.id.tvDate).text = getTime(date)
        }.setDate(calendar).setRangDate(startCal, endCal)
            .setLayoutRes(R.layout.winli_popup_select_date) { v: View ->
                val chronoPk = v.findViewById<WheelView>(R.id.chrono)
                // The hour wheel is looked up in the custom layout; if it is not found, chronoStr
                // keeps its default.
                if (null != chronoPk) {
                    chronoPk.setAdapter(ArrayWheelAdapter(chronoList))
                    chronoPk.currentItem = 0
                    chronoPk.setItemsVisibleCount(7)
                    chronoPk.isCenterLabel(false)
                    chronoPk.setTextColorCenter(getColor(R.color.color_E02020))
                    chronoPk.setTextColorOut(getColor(R.color.color_666666))
                    chronoPk.setTextSize(14f)
                    chronoPk.setDividerColor(getColor(R.color.color_E02020))
                    chronoPk.setLineSpacingMultiplier(3f)
                    // Stores the entry text, not the index, so the list and the sent "hour" value
                    // stay the same string.
                    chronoPk.setOnItemSelectedListener(OnItemSelectedListener { index ->
                        chronoStr = chronoList[index]
                    })
                }


                val tvSubmit = v.findViewById<View>(R.id.tvConfirm)
                val tvCancel = v.findViewById<View>(R.id.tvCancel)
                tvSubmit.setOnClickListener {
                    // returnData runs the builder's select callback, and so getTime, before
                    // dismissing; cancel only dismisses, so tvDate and the bean keep earlier
                    // values.
                    pvCustomLunar.returnData()
                    pvCustomLunar.dismiss()
                }
                tvCancel.setOnClickListener { pvCustomLunar.dismiss() }
                val tvNew = v.findViewById<RTextView>(R.id.tvNew)
                val tvLunar = v.findViewById<RTextView>(R.id.tvLunar)
                //公历监听
                tvNew.setSelected(true)
                // isSelectLunar is set on every click, but weights and tab state change only when
                // switching from lunar. Calendar mode is flipped only if the picker is currently
                // lunar.
                tvNew.setOnClickListener {
                    isSelectLunar = false
                    if (!tvNew.isSelected()) {
                        tvNew.setSelected(true)
                        tvLunar.setSelected(false)
                        setTimePickerChildWeight(v, 1.3f, 1.0f)
                    }
                    if (pvCustomLunar.isLunarCalendar()) {
                        pvCustomLunar.setLunarCalendar(false)
                    }
                }
                //农历监听
                tvLunar.setOnClickListener {
                    // Mirror of the solar tab: the year wheel gets weight 1.7 instead of 1.3.
                    isSelectLunar = true
                    if (!tvLunar.isSelected()) {
                        tvLunar.setSelected(true)
                        tvNew.setSelected(false)
                        setTimePickerChildWeight(v, 1.7f, 1.0f)
                    }
                    if (!pvCustomLunar.isLunarCalendar()) {
                        pvCustomLunar.setLunarCalendar(true)
                    }
                }
            }
            .setType(booleanArrayOf(true, true, true, false, false, false)).setItemVisibleCount(7)
            .isCenterLabel(false).setTextColorCenter(getColor(R.color.color_E02020))
            .setTextColorOut(getColor(R.color.color_666666))
            .setContentTextSize(14).setDividerColor(getColor(R.color.color_E02020))
            .setLineSpacingMultiplier(3f)
            .isCyclic(true).build()
    }

    /**
     * Index 0 of the timepicker container gets yearWeight, indices 1 through childCount-2 get
     * otherWeight, and the last child keeps its own weight. With five children, 0 gets yearWeight,
     * 1 to 3 get otherWeight, and 4 is untouched. Each child must carry LinearLayout.LayoutParams
     * or the cast throws.
     */
    private fun setTimePickerChildWeight(view: View, yearWeight: Float, otherWeight: Float) {
        val wheelviewParent = view.findViewById<ViewGroup>(R.id.timepicker)
        val childAt = wheelviewParent.getChildAt(0)
        val childLayoutParams = childAt.layoutParams as LinearLayout.LayoutParams
        childLayoutParams.weight = yearWeight
        childAt.setLayoutParams(childLayoutParams)
        for (i in 1 until wheelviewParent.childCount - 1) {
            val childAt2 = wheelviewParent.getChildAt(i)
            val childLayoutParams2 = childAt2.layoutParams as LinearLayout.LayoutParams
            childLayoutParams2.weight = otherWeight
            childAt2.setLayoutParams(childLayoutParams2)
        }
    }

    /**
     * 获取时间
     */
    private fun getTime(date: Date): String {
        // The picker returns a Gregorian Date, so it is converted with ChinaDate.calElement; month
        // is passed +1 because Calendar months are 0-based. ls[0], ls[1] and ls[2] are used as
        // year, month and day.
        val tv = if (isSelectLunar) {
            val tempCal = Calendar.getInstance()
            tempCal.setTime(date)
            val ls = ChinaDate.calElement(
                tempCal[Calendar.YEAR],
                tempCal[Calendar.MONTH] + 1,
                tempCal[Calendar.DAY_OF_MONTH]
            )
            // Element 6 equal to 0 gives caltype 1 and any other value gives 2; the solar branch
            // always uses 0.
            mUserInfoBean.caltype = if (ls[6].toInt() == 0) 1 else 2
            // Pads to two digits: month 3 becomes "03" and 11 stays "11"; the same applies to day.
            val month: String = if (ls[1] < 10) {
                "0" + ls[1]
            } else {
                ls[1].toString()
            }
            val day: String = if (ls[2] < 10) {
                "0" + ls[2]
            } else {
                ls[2].toString()
            }

            // The time part comes from the picked Date itself, not from chronoStr; for example
            // year 1990, month 3, day 5 gives "1990-03-05 " followed by that clock time.
            mUserInfoBean.date = "${ls[0]}-${month}-${day}" + " " + SimpleDateFormat("HH:mm:ss").format(
                date
            )

            "阴历 " + ls[0] + "年" + month + "月" + day + "日" + " " + chronoStr
        } else {
            // Solar dates are stored as the Date formatted yyyy-MM-dd HH:mm:ss, and the label uses
            // the same date with the selected hour text.
            mUserInfoBean.caltype = 0
            mUserInfoBean.date =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date).toString()
            "阳历 " + SimpleDateFormat("yyyy年MM月dd日").format(date)
                .toString() + " " + chronoStr

        }
        return tv
    }

    /**
     * A new picker is created on each call.
     */
    private fun selectPlace() {
        KeyboardUtils.hideSoftInput(currentActivity)
        val jdCityPicker = JDCityPicker()
        jdCityPicker.init(currentActivity)
        jdCityPicker.setOnCityItemClickListener(object : OnCityItemClickListener() {
            override fun onSelected(province: ProvinceBean, city: CityBean, district: DistrictBean) {
                // Names are joined with no separator and written to tvPlace, which confirmData
                // reads; cancelling leaves the previous place.
                val place = province.name + city.name + district.name
                requireView().findViewById<TextView>(R.id.tvPlace).text = place
            }

            override fun onCancel() {

            }
        })
        jdCityPicker.showCityPicker()
    }

    /**
     * 确认数据
     */
    private fun confirmData() {
        // Fields are checked in order name, date, place after trimming; the first empty one shows
        // a warning and stops, so later fields are not checked.
        val name = requireView().findViewById<REditText>(R.id.etName).text.toString().trim()
        if (StringUtils.isEmpty(name)) {
            LatteToast.showWarn(
                context,
                "请输入您的姓名"
            )
            return
        }

        val date = requireView().findViewById<TextView>(R.id.tvDate).text.toString().trim()
        if (StringUtils.isEmpty(date)) {
            LatteToast.showWarn(
                context,
                "请选择出生时间"
            )
            return
        }

        val place = requireView().findViewById<TextView>(R.id.tvPlace).text.toString().trim()
        if (StringUtils.isEmpty(place)) {
            LatteToast.showWarn(
                context,
                "请选择出生地点"
            )
            return
        }

        mUserInfoBean.name = name
        mUserInfoBean.place = place
        // birthday gets the displayed label text, while saveData sends mUserInfoBean.date as
        // "birthday".
        mUserInfoBean.birthday = date

        // saveData runs only after the user confirms in the popup, which is dismissed first.
        WinliConfirmUserInfoPopup(context, mUserInfoBean)
            .setOnConfirmClickListener(object : WinliConfirmUserInfoPopup.OnConfirmClickListener {
                override fun onConfirm(popup: BasePopupWindow) {
                    popup.dismiss()
                    saveData()
                }
            }).showPopupWindow()
    }

    private fun saveData() {
        // "hour" reads chronoStr at save time, and "birthday" is the formatted date set by
        // getTime.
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
                // The loader is shown on subscribe and stopped in doFinally on both success and
                // error; lifeOnMain delivers results on the main thread, tied to this fragment's
                // lifecycle.
                DialogLoader.showLoading(context)
            }.doFinally {
                DialogLoader.stopLoading()
            }.lifeOnMain(this)
            .subscribe({
                // The response string is passed on as the saved record id.
                loadList(it)
            }, object : OnError {
                // Errors are shown to the user, and nothing further is requested.
                override fun onError(info: ErrorInfo) {
                    info.show(context)
                }
            })
    }

    private fun loadList(recordId: String) {
        RxGsonHttp.get("/blade-goods/api/goodsList/getWinCalendargoodsList")
            .asResponse(WinliConfirmComboBean::class.java)
            .doFinally {
                DialogLoader.stopLoading()
            }.lifeOnMain(this)
            .subscribe({
                // The combo popup appears only when startingTime was given; otherwise the fetched
                // list is dropped.
                startingTime?.let { time ->
                    WinliConfirmComboPopup(context, it, recordId, time)
                        .setOnFinishListener(object : WinliConfirmComboPopup.OnFinishListener {
                            override fun onFinish(popup: BasePopupWindow) {
                                // The event carries the record id out before the activity
                                // finishes.
                                EventBusUtil.post(WinliPaySuccessEvent(recordId))
                                currentActivity.finish()
                            }
                        })
                        .showPopupWindow()
                }
            }, object : OnError {
                override fun onError(info: ErrorInfo) {
                    info.show(context)
                }
            })
    }
}
