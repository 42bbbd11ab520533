package com.melsatix.core.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.LoginResult
import com.melsatix.core.bean.MatchItem
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.User
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Signing in by phone and code, and the registration that follows for a new user: the sex, the answers of
 * the questionnaire, and the steps of registration (shared by its screens through ShareModeProvider).
 */
class RegisterViewModel : BaseLoadingViewModel() {
    private val userRepository = InjectorFactory.provideUserRepository()

    val phone = MutableLiveData("")
    /** Seconds to wait before another code may be asked for. */
    val countDown = MutableLiveData(0)
    /** The answer of signing in, once the code was right. */
    val loginResult = MutableLiveData<LoginResult>()

    /** The sex chosen for good (0 none yet), and the one highlighted while it is confirmed. */
    val sex = MutableLiveData(0)
    val selectSex = MutableLiveData<Int>()
    /** Whether the questionnaire asks where the user came from, and what they look for. */
    var openSource = false
    var openStatus = false
    var matchItem = MatchItem()
    val source = MutableLiveData<String>()
    val manSubSuccess = MutableLiveData<Boolean>()
    /** The step registration reached; 2 when the questionnaire is sent. */
    val register = MutableLiveData<Int>()
    val finishAllRegisterActivity = MutableLiveData<Boolean>()

    override fun netLoad() = Unit

    fun sendCode() {
        val number = phone.value.orEmpty()
        if (number.length != 11) return toast("请输入正确的手机号")
        viewModelScope.launch {
            val result = catch { userRepository.sendCode(number) }
            if (!result.getSuccess()) return@launch toast(result.msg)
            toast("验证码已发送")
            for (left in 60 downTo 0) {
                countDown.value = left
                if (left > 0) delay(1000)
            }
        }
    }

    fun login(code: String) {
        viewModelScope.launch {
            showLoading()
            val result = catch { userRepository.login(phone.value.orEmpty(), code) }
            hideLoading()
            val data = result.data
            if (!result.getSuccess() || data == null) return@launch toast(result.msg)
            CommonInfo.serKey = data.serKey
            CommonInfo.updateUserInfo(data.user)
            openSource = data.openSource
            openStatus = data.openStatus
            sex.value = data.user.sex ?: 0
            MeetYouApplication.instance.getSharedPreferences("meet_you_sp", 0).edit()
                .putBoolean("is_register_progress", data.newUser).apply()
            loginResult.value = data
        }
    }

    /** Keeps the sex chosen; it cannot be changed afterwards. */
    fun onSexChange(sex: Int) {
        viewModelScope.launch {
            val user = CommonInfo.userInfo ?: User()
            user.sex = sex
            val result = catch { userRepository.saveUser(user) }
            if (!result.getSuccess()) return@launch toast(result.msg)
            CommonInfo.updateUserInfo(user)
            this@RegisterViewModel.sex.value = sex
        }
    }

    /** Sends the answers of the questionnaire. */
    fun manSubSource() {
        matchItem.source = source.value
        viewModelScope.launch {
            val result = catch { userRepository.saveUserData(matchItem) }
            if (result.getSuccess()) manSubSuccess.value = true else toast(result.msg)
        }
    }
}
