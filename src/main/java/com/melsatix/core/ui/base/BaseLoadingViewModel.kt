/*
 * ViewModel base that publishes page state through uiState and records in isFinish whether a
 * success state has been set. dispatchUiStatus maps a BaseResponse to state 6 and runs the success
 * callback, or to state 3, shows a toast of its msg and runs the error callback. Subclasses
 * implement netLoad.
 */
package com.melsatix.core.ui.base

import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.data.net.BaseResponse

abstract class BaseLoadingViewModel : AndroidViewModel(MeetYouApplication.instance) {

    /** The page state: 6 shown, 3 failed, 4 empty, 8 loading, 9 hidden; 6 marks the first load finished. */
    val uiState = object : MutableLiveData<Int>() {
        override fun setValue(value: Int?) {
            // postValue later delivers through this setValue on the main thread, so isFinish
            // becomes true only when that value arrives, and nothing here resets it.
            if (value == 6) isFinish = true
            super.setValue(value)
        }
    }

    @JvmField
    var isFinish = false

    fun isFinish() = isFinish

    protected fun showLoading() {
        // Assigning value calls setValue, which LiveData allows only on the main thread.
        uiState.value = 8
    }

    protected fun hideLoading() {
        uiState.value = 9
    }

    fun toast(msg: String) {
        val toast = Toast.makeText(getApplication<MeetYouApplication>(), msg, Toast.LENGTH_SHORT)
        toast.show()
    }

    protected fun dispatchUiStatus(
        res: BaseResponse<out Any>,
        success: (() -> Unit)? = null,
        error: (() -> Unit)? = null
    ) {
        if (res.getSuccess()) {
            uiState.postValue(6)
            if (success != null) {
                success.invoke()
            }
        } else {
            uiState.postValue(3)
            toast(res.msg)
            if (error != null) {
                error.invoke()
            }
        }
    }

    abstract fun netLoad()

}
