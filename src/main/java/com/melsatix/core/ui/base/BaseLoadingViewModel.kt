package com.melsatix.core.ui.base

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.data.net.BaseResponse

abstract class BaseLoadingViewModel : AndroidViewModel(MeetYouApplication.instance as Application) {

    val uiState = MutableLiveData<Int>()
    var isFinish = false

    protected fun showLoading() {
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
        // postValue delivers the state later, so the success and error callbacks run before
        // observers see 6 or 3. showLoading and hideLoading use value and must be called on the
        // main thread.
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
