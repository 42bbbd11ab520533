/*
 * Gathers a new task's fields and publishes it. The screen writes name, peopleNum and singleMoney
 * directly, and type and addressCity through LiveData. send checks the fields, then calls
 * createTask in viewModelScope between showLoading and hideLoading. A success sets success, an
 * error code 3 with a positive amount sets needPayMoney, and anything else toasts the message.
 */
package com.melsatix.core.ui.find.task

import android.app.Application
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.melsatix.core.R
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.PopUtil
import com.melsatix.core.utilities.catch
import com.melsatix.core.viewmodel.InjectorFactory
import kotlinx.coroutines.launch

/** Publishing a task: its kind, what it asks, how many may take it and the red packet of each. */
class CreateFindTaskViewModel(@Suppress("UNUSED_PARAMETER") application: Application) : BaseLoadingViewModel() {
    private val findRepository = InjectorFactory.provideFindRepository()
    var name = ""
    var peopleNum = 0
    var singleMoney = 0.0
    val totalMoneyStr = MutableLiveData("0")
    val type = MutableLiveData<Int>()
    val typeImageRes = MutableLiveData<Int>()
    val addressCity = MutableLiveData<String>()
    private val _success = MutableLiveData<Boolean>()
    val success: LiveData<Boolean> = _success
    /** The amount to pay into the wallet before the task can be published. */
    private val _needPayMoney = MutableLiveData<Double>()
    val needPayMoney: LiveData<Double> = _needPayMoney

    override fun netLoad() = Unit

    /**
     * Types 2 to 5 have their own icon; 1 and any other value get the text-task icon.
     */
    fun getTypeImgRes(type: Int) = when (type) {
        2 -> R.drawable.find_task_type_pic
        3 -> R.drawable.find_task_type_voice
        4 -> R.drawable.find_task_type_video
        5 -> R.drawable.find_task_type_inv
        else -> R.drawable.find_task_type_text
    }

    fun showTypeSelect(v: View) {
        // Picking index i stores type i + 1. The preselected row is the current type − 1, clamped
        // to 0..4, so a null type starts at 0 and 7 at 4.
        PopUtil.createOptionsPicker(v.context, "任务类型", OnOptionsSelectListener { i, _, _, _ ->
            type.value = i + 1
        }, TYPES, default1 = ((type.value ?: 1) - 1).coerceIn(0, TYPES.size - 1)).show()
    }

    /** Publishes the task; [isPreset] when it is one offered as it was. */
    fun send(isPreset: Boolean) {
        // Checks run in order and the first failure toasts and returns, so a blank name with 0
        // people only shows 请输入任务内容.
        when {
            name.isBlank() -> return toast("请输入任务内容")
            peopleNum <= 0 -> return toast("请输入人数")
            singleMoney <= 0 -> return toast("请输入红包金额")
        }
        viewModelScope.launch {
            showLoading()
            val result = catch {
                // A missing or non-positive type is sent as 1, and a missing city as
                // CommonInfo.city.
                findRepository.createTask(type.value?.takeIf { it > 0 } ?: 1, name, peopleNum, singleMoney, addressCity.value ?: CommonInfo.city)
            }
            hideLoading()
            when {
                result.getSuccess() -> _success.value = true
                // Code 3 with an amount above 0 asks for a top-up; code 3 with a null or 0 amount
                // falls through to the toast.
                result.errCode == 3 && (result.data ?: 0.0) > 0 -> _needPayMoney.value = result.data
                else -> toast(result.msg)
            }
        }
    }

    companion object {
        /**
         * Index i is type i + 1, matching getTypeImgRes.
         */
        val TYPES = listOf("文字任务", "图片任务", "语音任务", "视频任务", "约会任务")
    }
}
