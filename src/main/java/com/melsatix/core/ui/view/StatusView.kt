/*
 * The state of a page over its content: loading (8), empty (4), failed (3, a tap retries), or gone (6 loaded,
 * 9 hidden), the codes of BaseLoadingViewModel.uiState.
 */
package com.melsatix.core.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val text = TextView(context).apply { setTextColor(Color.parseColor("#999999")); gravity = Gravity.CENTER }

    /** Called when the user taps a failed page. */
    var onRetry: () -> Unit = {}

    init {
        setBackgroundColor(Color.WHITE)
        isClickable = true
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setState(9)
    }

    fun setState(state: Int) {
        visibility = if (state in listOf(3, 4, 8)) VISIBLE else GONE
        progress.visibility = if (state == 8) VISIBLE else GONE
        text.text = when (state) {
            3 -> "加载失败，点击重试"
            4 -> "暂无数据"
            else -> ""
        }
        setOnClickListener(if (state == 3) OnClickListener { onRetry() } else null)
    }
}
