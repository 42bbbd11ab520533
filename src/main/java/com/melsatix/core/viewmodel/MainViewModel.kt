/*
 * The home screen: the tab shown, the unread messages of the tab bar, the publish popup and the loading
 * overlay; the signed-in user, kept fresh from the server; and the app's update.
 */
package com.melsatix.core.viewmodel

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.AppUpdate
import com.melsatix.core.data.ChatRepository
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.UserRepository
import com.melsatix.core.data.db.User
import com.melsatix.core.event.EventBus
import com.melsatix.core.ui.base.BaseAndroidViewModel
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainViewModel(private val userRepository: UserRepository, private val chatRepository: ChatRepository) :
    BaseAndroidViewModel() {

    /** Set when the user has just registered. */
    var register = false
    var lastTabPos = 0
    var downloadUrl = ""

    val tabIndex = MutableLiveData(0)
    val showDialog = MutableLiveData(false)

    private val _newMessage = MutableLiveData(0)
    val newMessage: LiveData<Int> = _newMessage

    private val _userInfo = MutableLiveData(CommonInfo.userInfo)
    val userInfo: LiveData<User?> = _userInfo

    private val _updateInfo = MutableLiveData<AppUpdate>()
    val updateInfo: LiveData<AppUpdate> = _updateInfo

    /** Emits when the user must first become a verified member: a man who has just registered. */
    private val _requestMoney = MutableLiveData<User>()
    val requestMoney: LiveData<User> = _requestMoney

    private val countUnread = androidx.lifecycle.Observer<String> { countNewMessages() }

    init {
        EventBus.getInstance().withCleanPre<String>("receive_new_user_message").observeForever(countUnread)
        countNewMessages()
    }

    fun onTabChange(index: Int) {
        tabIndex.value = index
        if (index == 2) countNewMessages()
    }

    /** Counts the unread messages of all conversations. */
    fun countNewMessages() {
        viewModelScope.launch {
            _newMessage.value = withContext(Dispatchers.IO) { chatRepository.chatUsers().sumOf { it.newCount } }
        }
    }

    /** Reloads the signed-in user from the server. */
    fun getInfo() {
        viewModelScope.launch {
            val result = catch { userRepository.getUserInfo() }
            val user = result.data
            if (result.getSuccess() && user != null) {
                user.appSercet = user.appSercet ?: CommonInfo.userInfo?.appSercet
                CommonInfo.updateUserInfo(user)
                _userInfo.value = user
                if (register && CommonInfo.isMan() && !CommonInfo.isNormalVip()) {
                    register = false
                    _requestMoney.value = user
                }
            }
        }
    }

    /** Asks the server whether a newer version of the app is out. */
    fun appUpdate() {
        viewModelScope.launch {
            val result = catch { userRepository.appUpdate(MeetYouApplication.instance.versionCode()) }
            result.data?.let { _updateInfo.value = it }
        }
    }

    /** Downloads the new version's package. */
    fun downloadApk(url: String) {
        val app = MeetYouApplication.instance
        val request = DownloadManager.Request(Uri.parse(url))
            .setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, "meet_you.apk")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        (app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        toast("正在下载新版本")
    }

    override fun onCleared() {
        EventBus.getInstance().with<String>("receive_new_user_message").removeObserver(countUnread)
    }

    private fun MeetYouApplication.versionCode(): Int =
        runCatching { packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt() }.getOrDefault(1)
}

class MainViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        MainViewModel(InjectorFactory.provideUserRepository(), InjectorFactory.provideChatRepository()) as T
}

/** The number of new notifications, as the server counts them, into NewNotificationLiveData. */
class NotificationViewModel : ViewModel() {
    private val userRepository = InjectorFactory.provideUserRepository()

    fun getNewNotification() {
        viewModelScope.launch {
            val result = catch { userRepository.newNotification() }
            if (result.getSuccess()) NewNotificationLiveData.value = result.data ?: 0
        }
    }
}
