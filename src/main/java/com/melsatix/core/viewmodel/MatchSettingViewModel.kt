/*
 * Loads the user's match setting into match when the screen loads, and saves an edited one.
 * netLoad reports its outcome through uiState, while save uses the loading dialog and toasts.
 * After a successful save, match takes the new setting and true is posted on the
 * "match_setting_change" bus event.
 */
package com.melsatix.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.bean.MatchSetting
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.launch

/** Whom the user is matched with, loaded and saved (made with no arguments, by NewInstanceFactory). */
class MatchSettingViewModel : BaseLoadingViewModel() {
    private val userRepository = InjectorFactory.provideUserRepository()
    private val _match = MutableLiveData<MatchSetting>()
    val match: LiveData<MatchSetting> = _match

    override fun netLoad() {
        viewModelScope.launch {
            val result = catch { userRepository.matchSetting() }
            val setting = result.data
            // A load counts only if it succeeds and carries a setting; otherwise uiState takes
            // whatever status the result holds.
            if (result.getSuccess() && setting != null) {
                _match.value = setting
                uiState.value = 6
            } else {
                uiState.value = result.uiStatus
            }
        }
    }

    /** Saves [setting] and tells the lists that follow it. */
    fun save(setting: MatchSetting) {
        viewModelScope.launch {
            showLoading()
            val result = catch { userRepository.saveMatchSetting(setting) }
            hideLoading()
            if (result.getSuccess()) {
                // match changes only after the server accepts the setting, so a failed save leaves
                // the last loaded setting on screen.
                _match.value = setting
                EventBus.getInstance().with<Boolean>("match_setting_change").value = true
                toast("保存成功")
            } else {
                toast(result.msg)
            }
        }
    }
}
