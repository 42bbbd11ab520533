/*
 * Holds three notification switches as LiveData, fills them from the user repository in netLoad,
 * and sends them back through either save overload. Each switch is sent as 1 when its value is
 * true and 0 otherwise, including null. On a successful save the same three numbers are copied
 * into CommonInfo.userInfo and saveSuccess is set to true. uiState is set to 8 before each save
 * request and to 9 after it, whatever the outcome. netLoad should run before save so that the
 * switches hold stored values rather than their default true.
 */
package com.melsatix.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.bean.MatchItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.UserRepository
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.`catch`
import kotlinx.coroutines.launch

class NewMessageSetViewModel constructor(private val userRepository: UserRepository) :
    BaseLoadingViewModel() {

    /**
     * Each switch starts as true until netLoad replaces it with the stored setting.
     */
    val newChat = MutableLiveData(true)
    val newVisit = MutableLiveData(true)
    val newRoutePraise = MutableLiveData(true)
    /**
     * Stays empty until a save succeeds and is only ever set to true, never back to false.
     */
    val saveSuccess = MutableLiveData<Boolean>()

    fun save() {
        viewModelScope.launch {
            uiState.value = 8
            // A null or false value gives 0, so an unset switch is sent as off.
            val pushMsg = if (newChat.value == true) {
                1
            } else {
                0
            }
            val pushVisitor = if (newVisit.value == true) {
                1
            } else {
                0
            }
            val pushRoutePraise = if (newRoutePraise.value == true) {
                1
            } else {
                0
            }
            val response = `catch` {
                userRepository.saveUserData(
                    MatchItem(
                        pushMsg = pushMsg,
                        pushVisitor = pushVisitor,
                        pushRoutePraise = pushRoutePraise
                    )
                )
            }
            // The response message is shown whether or not the save succeeded.
            toast(response.msg)
            uiState.value = 9
            if (response.getSuccess()) {
                // The shared user info changes only after a successful response; if userInfo is
                // null, nothing is copied.
                CommonInfo.userInfo?.pushRoutePraise = pushRoutePraise
                CommonInfo.userInfo?.pushVisitor = pushVisitor
                CommonInfo.userInfo?.pushMsg = pushMsg
                saveSuccess.value = true
            }
        }
    }

    /**
     * Each non-null argument overrides the matching switch for this request only, and the LiveData
     * fields stay unchanged. For example, with newChat true, save(newMsg = false) sends pushMsg 0
     * and leaves newChat true.
     */
    fun save(newMsg: Boolean? = null, newVisitT: Boolean? = null, newRoad: Boolean? = null) {
        viewModelScope.launch {
            uiState.value = 8
            var pushMsg = if (newChat.value == true) {
                1
            } else {
                0
            }
            newMsg?.let {
                pushMsg = if (it == true) {
                    1
                } else {
                    0
                }
            }
            var pushVisitor = if (newVisit.value == true) {
                1
            } else {
                0
            }
            newVisitT?.let {
                pushVisitor = if (it == true) {
                    1
                } else {
                    0
                }
            }
            var pushRoutePraise = if (newRoutePraise.value == true) {
                1
            } else {
                0
            }
            newRoad?.let {
                pushRoutePraise = if (it == true) {
                    1
                } else {
                    0
                }
            }
            val response = `catch` {
                userRepository.saveUserData(
                    MatchItem(
                        pushMsg = pushMsg,
                        pushVisitor = pushVisitor,
                        pushRoutePraise = pushRoutePraise
                    )
                )
            }
            toast(response.msg)
            uiState.value = 9
            if (response.getSuccess()) {
                CommonInfo.userInfo?.pushRoutePraise = pushRoutePraise
                CommonInfo.userInfo?.pushVisitor = pushVisitor
                CommonInfo.userInfo?.pushMsg = pushMsg
                saveSuccess.value = true
            }
        }
    }

    /**
     * A failed load leaves all three switches unchanged and sets uiState to 3; a successful load
     * sets it to 6.
     */
    override fun netLoad() {
        viewModelScope.launch {
            val response = `catch` {
                userRepository.getV1UserData()
            }
            if (response.getSuccess()) {
                // A switch becomes true only when its stored number is exactly 1, so null data
                // turns all three switches off.
                newChat.value = response.data?.pushMsg == 1
                newVisit.value = response.data?.pushVisitor == 1
                newRoutePraise.value = response.data?.pushRoutePraise == 1
                uiState.value = 6
            } else {
                uiState.value = 3
            }
        }
    }
}
