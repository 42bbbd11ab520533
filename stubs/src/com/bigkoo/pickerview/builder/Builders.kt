/*
 * Stand-in for Android-PickerView's builders (see listener/Listeners.kt): they collect the options that the
 * app sets and build the picker panels of view/PickerViews.kt.
 */
package com.bigkoo.pickerview.builder

import android.content.Context
import android.graphics.Color
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class PickerOptions(val context: Context) {
    var timeSelectListener: OnTimeSelectListener? = null
    var timeSelectChangeListener: OnTimeSelectChangeListener? = null
    var optionsSelectListener: OnOptionsSelectListener? = null
    var cancelText = "取消"
    var submitText = "确定"
    var titleText = ""
    var cancelColor = Color.BLACK
    var submitColor = Color.BLACK
    var titleColor = Color.BLACK
    var titleBgColor = Color.WHITE
    var bgColor = Color.WHITE
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var outSideCancelable = true
}

/** The setters both builders share; the look of the wheels themselves is Android's. */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
abstract class Builder<B : Builder<B>>(context: Context) {
    protected val options = PickerOptions(context)
    private fun self(block: PickerOptions.() -> Unit): B = apply { options.block() } as B

    fun setCancelText(text: String) = self { cancelText = text }
    fun setCancelColor(color: Int) = self { cancelColor = color }
    fun setSubmitText(text: String) = self { submitText = text }
    fun setSubmitColor(color: Int) = self { submitColor = color }
    fun setTitleText(text: String) = self { titleText = text }
    fun setTitleColor(color: Int) = self { titleColor = color }
    /**
     * A transparent colour is turned into white here, and so is the one in setBgColor below; the
     * library keeps the colour as given.
     */
    fun setTitleBgColor(color: Int) = self { titleBgColor = if (color == Color.TRANSPARENT) Color.WHITE else color }
    fun setBgColor(color: Int) = self { bgColor = if (color == Color.TRANSPARENT) Color.WHITE else color }
    fun setOutSideCancelable(cancelable: Boolean) = self { outSideCancelable = cancelable }
    /**
     * These six setters ignore their argument and only hand back the builder. In
     * Android-PickerView they set the wheels' divider colour, dialog mode, centre-only label,
     * visible item count, text size and centre text colour.
     */
    fun setDividerColor(color: Int) = self {}
    fun isDialog(dialog: Boolean) = self {}
    fun isCenterLabel(center: Boolean) = self {}
    fun setItemVisibleCount(count: Int) = self {}
    fun setContentTextSize(size: Int) = self {}
    fun setTextColorCenter(color: Int) = self {}
}

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) : Builder<TimePickerBuilder>(context) {
    init {
        options.timeSelectListener = listener
    }

    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener?) = apply { options.timeSelectChangeListener = listener }

    fun setDate(date: Calendar) = apply { options.date = date }

    fun setRangDate(start: Calendar, end: Calendar) = apply { options.startDate = start; options.endDate = end }

    fun build() = TimePickerView(options)
}

class OptionsPickerBuilder(context: Context, listener: OnOptionsSelectListener) : Builder<OptionsPickerBuilder>(context) {
    init {
        options.optionsSelectListener = listener
    }

    fun <T> build() = OptionsPickerView<T>(options)
}
