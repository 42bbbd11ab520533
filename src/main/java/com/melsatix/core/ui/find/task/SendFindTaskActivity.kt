/*
 * Lists five preset tasks and a custom-task row, each built in code, and any tap opens
 * CreateFindTaskActivity with the chosen type, content and money as extras. The screen closes
 * itself only when that activity returns RESULT_OK.
 */
package com.melsatix.core.ui.find.task

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.setPadding
import com.melsatix.core.R
import com.melsatix.core.ui.base.BaseActivity
import com.melsatix.core.utilities.moneyTrans
import org.jetbrains.anko.dip

/** 发布任务: the tasks a man may offer as they are, or one of his own; the published one closes the screen. */
class SendFindTaskActivity : BaseActivity() {

    /**
     * Registered as a property initializer so it runs before the activity is started, as the
     * Activity Result API requires. Any result other than RESULT_OK leaves this list open.
     */
    private val create = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) finish()
    }

    override fun getLayoutId() = R.layout.activity_send_find_task

    override fun activityTitle() = "发布任务"

    override fun init() {
        val list = findViewById<LinearLayout>(R.id.llTasks)
        // Each preset becomes one tappable row showing its content and its money formatted by
        // moneyTrans. Its triple is passed on unchanged.
        PRESETS.forEach { (type, content, money) ->
            list.addView(TextView(this).apply {
                text = "$content  ¥${money.moneyTrans()}"
                textSize = 16f
                setPadding(dip(16))
                setOnClickListener { create(type, content, money) }
            })
        }
        list.addView(TextView(this).apply {
            text = "自定义任务"
            textSize = 16f
            setTextColor(getColor(R.color.colorAppText))
            setPadding(dip(16))
            // The custom row sends type 0, which no preset uses, along with empty content and 0.0
            // money.
            setOnClickListener { create(0, "", 0.0) }
        })
    }

    /**
     * Shares its name with the launcher property. Calls such as create(1, "...", 5.0) resolve to
     * this method, which packs the three values as the "type", "content" and "money" extras.
     */
    private fun create(type: Int, content: String, money: Double) {
        create.launch(Intent(this, CreateFindTaskActivity::class.java)
            .putExtra("type", type).putExtra("content", content).putExtra("money", money))
    }

    companion object {
        /** The tasks offered as they are: the kind, what is asked, and the red packet. */
        private val PRESETS = listOf(
            Triple(1, "说一句你最想对我说的话", 5.0),
            Triple(2, "拍一张你今天的穿搭", 10.0),
            Triple(3, "用语音给我唱一句歌", 10.0),
            Triple(4, "拍一段15秒的旅行视频", 20.0),
            Triple(5, "约我一起吃顿饭", 50.0)
        )
    }
}
