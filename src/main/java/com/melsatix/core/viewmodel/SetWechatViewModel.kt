/*
 * Lets the user set the WeChat id stored in their profile. The id is edited in wechat, which
 * starts from the cached user info. save trims the id, writes it into the cached user and sends
 * the user to the server. On success it updates the cache and posts true to success; on failure it
 * toasts the server's message.
 */
package com.melsatix.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.UserRepository
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.launch

/** The user's WeChat id, which other users may ask to see. */
class SetWechatViewModel(private val userRepository: UserRepository) : BaseLoadingViewModel() {
    /** Whether the user sets it as the last step of registration. */
    var isRegister = false
    /**
     * Two-way editable and public; it starts empty when no user is cached.
     */
    val wechat = MutableLiveData(CommonInfo.userInfo?.weixin.orEmpty())
    private val _success = MutableLiveData<Boolean>()
    val success: LiveData<Boolean> = _success

    override fun netLoad() = Unit

    fun save() {
        val id = wechat.value.orEmpty().trim()
        if (id.isEmpty()) return toast("请输入微信号")
        // With no signed-in user, save returns quietly without a toast.
        val user = CommonInfo.userInfo ?: return
        viewModelScope.launch {
            user.weixin = id
            val result = catch { userRepository.saveUser(user) }
            if (result.getSuccess()) {
                CommonInfo.updateUserInfo(user)
                _success.value = true
            } else {
                toast(result.msg)
            }
        }
    }
}
