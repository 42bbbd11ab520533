/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview), which Maven Central doesn't serve: the listeners of
 * its date and option pickers.
 */
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}

fun interface OnTimeSelectChangeListener {
    fun onTimeSelectChanged(date: Date)
}

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?)
}
