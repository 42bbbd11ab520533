/*
 * ViewModel base tied to the application instance from MeetYouApplication. It gives subclasses a
 * loading LiveData that starts as false and a helper that shows a short toast.
 */
package com.melsatix.core.ui.base

import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.melsatix.core.MeetYouApplication

open class BaseAndroidViewModel : AndroidViewModel(MeetYouApplication.instance) {

    val loading = MutableLiveData(false)

    fun toast(msg: String) {
        val toast = Toast.makeText(getApplication<MeetYouApplication>(), msg, Toast.LENGTH_SHORT)
        toast.show()
    }

}
