/*
 * Stand-in for Android-PickerView's picker panels (see listener/Listeners.kt): a dialog at the bottom of the
 * screen with a title bar (cancel, title, submit) over the wheels, which are Android's own DatePicker and
 * NumberPicker. Submit hands the choice to the listener.
 */
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.bigkoo.pickerview.builder.PickerOptions
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

abstract class BasePickerView(protected val options: PickerOptions) {
    /**
     * This stub always shows the picker in a Dialog. Unless isDialog(true) is set,
     * Android-PickerView instead adds its panel to the activity's decor view.
     */
    private val dialog = Dialog(options.context)
    private val root = FrameLayout(options.context)

    /** The panel that holds the title bar and the wheels; it lies in a FrameLayout. */
    val dialogContainerLayout = LinearLayout(options.context).apply { orientation = LinearLayout.VERTICAL }

    protected fun build(wheels: View) {
        val ctx = options.context
        val bar = LinearLayout(ctx).apply { gravity = Gravity.CENTER_VERTICAL; setBackgroundColor(options.titleBgColor) }
        fun text(s: String, color: Int, weight: Float) = TextView(ctx).apply {
            text = s; setTextColor(color); gravity = Gravity.CENTER; setPadding(30, 30, 30, 30)
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
        }
        bar.addView(text(options.cancelText, options.cancelColor, 1f).apply { setOnClickListener { dismiss() } })
        bar.addView(text(options.titleText, options.titleColor, 2f))
        bar.addView(text(options.submitText, options.submitColor, 1f).apply {
            setOnClickListener { onSubmit(this); dismiss() }
        })
        dialogContainerLayout.setBackgroundColor(options.bgColor)
        dialogContainerLayout.addView(bar)
        dialogContainerLayout.addView(wheels)
        root.addView(dialogContainerLayout, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(options.outSideCancelable)
        dialog.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    protected abstract fun onSubmit(v: View)

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun isShowing() = dialog.isShowing
}

class TimePickerView(options: PickerOptions) : BasePickerView(options) {
    /**
     * Only year, month and day can be chosen, on Android's DatePicker. The library's
     * TimePickerView draws its own wheels and can also offer hours, minutes and seconds.
     */
    private val picker = DatePicker(options.context).apply {
        calendarViewShown = false
        options.startDate?.let { minDate = it.timeInMillis }
        options.endDate?.let { maxDate = it.timeInMillis }
        val date = options.date ?: Calendar.getInstance()
        init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)) { _, y, m, d ->
            options.timeSelectChangeListener?.onTimeSelectChanged(calendar(y, m, d).time)
        }
    }

    init {
        build(picker)
    }

    private fun calendar(y: Int, m: Int, d: Int) = Calendar.getInstance().apply { clear(); set(y, m, d) }

    fun setDate(date: Calendar) {
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
    }

    /** The chosen day, kept within the range as the wheels keep it. */
    override fun onSubmit(v: View) {
        val chosen = calendar(picker.year, picker.month, picker.dayOfMonth)
        options.endDate?.let { if (chosen.after(it)) chosen.timeInMillis = it.timeInMillis }
        options.startDate?.let { if (chosen.before(it)) chosen.timeInMillis = it.timeInMillis }
        options.timeSelectListener?.onTimeSelect(chosen.time, v)
    }
}

class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {
    private val wheels = List(3) { NumberPicker(options.context).apply { visibility = View.GONE } }
    private var items1: List<T> = emptyList()
    private var items2: List<List<T>>? = null
    private var items3: List<List<List<T>>>? = null

    init {
        build(LinearLayout(options.context).apply {
            gravity = Gravity.CENTER
            wheels.forEach { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        })
        wheels[0].setOnValueChangedListener { _, _, _ -> fill(1); fill(2) }
        wheels[1].setOnValueChangedListener { _, _, _ -> fill(2) }
    }

    fun setPicker(options1: List<T>, options2: List<List<T>>? = null, options3: List<List<List<T>>>? = null) {
        items1 = options1
        items2 = options2
        items3 = options3
        fill(0); fill(1); fill(2)
    }

    private fun column(i: Int): List<T>? = when (i) {
        0 -> items1
        1 -> items2?.getOrNull(wheels[0].value)
        else -> items3?.getOrNull(wheels[0].value)?.getOrNull(wheels[1].value)
    }

    private fun fill(i: Int) {
        val items = column(i)
        val wheel = wheels[i]
        if (items.isNullOrEmpty()) {
            wheel.visibility = if (i == 0 || (i == 1 && items2 != null) || (i == 2 && items3 != null)) View.VISIBLE else View.GONE
            wheel.displayedValues = null
            wheel.maxValue = 0
            return
        }
        wheel.visibility = View.VISIBLE
        wheel.displayedValues = null
        wheel.minValue = 0
        wheel.maxValue = items.size - 1
        wheel.displayedValues = items.map { it.toString() }.toTypedArray()
        wheel.wrapSelectorWheel = false
    }

    fun setSelectOptions(option1: Int) {
        wheels[0].value = option1; fill(1); fill(2)
    }

    fun setSelectOptions(option1: Int, option2: Int) {
        setSelectOptions(option1); wheels[1].value = option2; fill(2)
    }

    fun setSelectOptions(option1: Int, option2: Int, option3: Int) {
        setSelectOptions(option1, option2); wheels[2].value = option3
    }

    override fun onSubmit(v: View) {
        options.optionsSelectListener?.onOptionsSelect(wheels[0].value, wheels[1].value, wheels[2].value, v)
    }
}

