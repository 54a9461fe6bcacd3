/*
 * Builder collects the title, wheel types, labels, default and minimum time, and the two button
 * texts and callbacks. build passes the Builder itself to the private constructor, whose init lays
 * out a vertical column: the title, a LiveDateTimePicker and a row of two buttons. The picker
 * takes its minimum, wheels and starting time from the Builder. The choose button hands the
 * picker's clamped time to onChoose and then dismisses.
 */
package com.fentenor.app.live.view.timerview.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.fentenor.app.live.R
import com.fentenor.app.live.view.timerview.LiveDateTimePicker

/**
 * 卡片式的日期时间选择对话框：标题、LiveDateTimePicker 和"选择"/"关闭"两个按钮。
 */
class CardDatePickerDialog private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    companion object {
        const val CARD = 0
        const val STACK = 1

        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)
    }

    init {
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        title.gravity = Gravity.CENTER
        title.text = builder.title
        root.addView(title)
        val picker = LiveDateTimePicker(context)
        picker.id = R.id.date_picker
        // getMillisecond clamps to this value, so choosing a time earlier than minTime reports
        // minTime, and so does a defaultTime in the past that is left unchanged.
        picker.minMillisecond = builder.minTime
        // With showLabel false, null labels leave the wheels showing bare numbers. The default
        // labels follow the order of the type constants, which the picker uses as indexes.
        picker.setDisplayType(builder.displayType, if (builder.showLabel) builder.labels else null)
        // setDisplayType has just shown the picker's own current time; this call moves the
        // calendar and the wheels to defaultTime.
        picker.setDefaultMillisecond(builder.defaultTime)
        root.addView(picker)
        val buttons = LinearLayout(context)
        val cancel = Button(context)
        cancel.id = R.id.dialog_cancel
        cancel.text = builder.cancelText
        cancel.setOnClickListener {
            // Either callback may be unset; the dialog is dismissed either way.
            builder.onCancel?.invoke()
            dismiss()
        }
        val choose = Button(context)
        choose.id = R.id.dialog_submit
        choose.text = builder.chooseText
        choose.setOnClickListener {
            builder.onChoose?.invoke(picker.getMillisecond())
            dismiss()
        }
        // Width 0 with weight 1 on both buttons splits the row evenly.
        buttons.addView(cancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(choose, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        setContentView(root)
    }

    class Builder(private val context: Context) {
        internal var title = ""
        internal var displayType: List<Int> = listOf(LiveDateTimePicker.YEAR, LiveDateTimePicker.MONTH, LiveDateTimePicker.DAY,
            LiveDateTimePicker.HOUR, LiveDateTimePicker.MIN)
        internal var model = CARD
        internal var showLabel = true
        internal var labels = arrayOf("年", "月", "日", "时", "分")
        internal var backNow = false
        /**
         * Read when the Builder is created, so a Builder that is kept and used later still
         * defaults to its creation time.
         */
        internal var defaultTime = System.currentTimeMillis()
        internal var minTime = 0L
        internal var focusDateInfo = false
        internal var chooseText = "确定"
        internal var onChoose: ((Long) -> Unit)? = null
        internal var cancelText = "取消"
        internal var onCancel: (() -> Unit)? = null

        fun setTitle(title: String) = apply { this.title = title }
        fun setDisplayType(types: MutableList<Int>) = apply { displayType = types }
        fun setBackGroundModel(model: Int) = apply { this.model = model }
        fun showDateLabel(show: Boolean) = apply { showLabel = show }
        fun setLabelText(year: String, month: String, day: String, hour: String, min: String) =
            apply { labels = arrayOf(year, month, day, hour, min) }
        fun showBackNow(show: Boolean) = apply { backNow = show }
        fun setDefaultTime(time: Long) = apply { defaultTime = time }
        fun setMinTime_2(time: Long) = apply { minTime = time }
        fun showFocusDateInfo(show: Boolean) = apply { focusDateInfo = show }
        fun setOnChoose(text: String, listener: (Long) -> Unit) = apply { chooseText = text; onChoose = listener }
        fun setOnCancel(text: String, listener: () -> Unit) = apply { cancelText = text; onCancel = listener }
        fun build(): CardDatePickerDialog = CardDatePickerDialog(context, this)
    }
}
