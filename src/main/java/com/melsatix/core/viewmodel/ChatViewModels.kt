/*
 * The chats: one conversation (its history on the device, sending pictures, the mask, the blacklist and the
 * chats left), the list of conversations, and the blacklist screen.
 */
package com.melsatix.core.viewmodel

import android.app.Activity
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melsatix.core.bean.BlackItem
import com.melsatix.core.bean.LoadData
import com.melsatix.core.bean.MsgType
import com.melsatix.core.data.db.Chat
import com.melsatix.core.data.db.ChatUserInfo
import com.melsatix.core.ui.adapter.DataBindingAdapter
import com.melsatix.core.ui.base.BaseLoadingViewModel
import com.melsatix.core.ui.other.ReportTypeActivity
import com.melsatix.core.utilities.catch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.startActivity
import java.io.File

/**
 * Holds one open conversation. The screen fills in chatName, chatImage, type and uid, and
 * saveMessage and startReport read them later. Each network call runs in viewModelScope, on the
 * main thread, and answers through the LiveData below.
 */
class ChattingViewModel : BaseLoadingViewModel() {
    /**
     * Each provide call builds a new repository, so this view model keeps its own instances.
     */
    private val chatRepository = InjectorFactory.provideChatRepository()
    private val userRepository = InjectorFactory.provideUserRepository()

    var chatName = ""
    /**
     * blackDeal sends the opposite of this flag, and the flag flips only when the server agrees.
     */
    var isBlack = false
    /** 2 a chat with a user, 4 with the customer service. */
    var type = 2
    var chatImage = ""
    var uid = ""
    /**
     * Holds the server's message from a refused openMask, for the screen to read when showVipPop
     * turns true.
     */
    var vipPopMsg: String? = null
    /** Where the last picture sent was uploaded. */
    var filePath = ""

    val chatCount = MutableLiveData<Int>()
    private val _showVipPop = MutableLiveData<Boolean?>()
    val showVipPop: LiveData<Boolean?> = _showVipPop
    val openMaskValue = MutableLiveData<String>()
    val isOpenMask = MutableLiveData(false)
    private val _dealBlack = MutableLiveData<Boolean>()
    val dealBlack: LiveData<Boolean> = _dealBlack
    private val _chats = MutableLiveData<LoadData<MutableList<Chat>>>()
    val chats: LiveData<LoadData<MutableList<Chat>>> = _chats
    private val _fileChat = MutableLiveData<Chat>()
    val fileChat: LiveData<Chat> = _fileChat

    override fun netLoad() {}

    /** The conversation with [appKey] as the device keeps it, now read. */
    fun queryChatHistory(appKey: String) {
        // Clearing the unread count and reading the history both run on the IO dispatcher, in that
        // order. The list is posted with false as its first argument, which the other lists here
        // fill with loadMore, so it stands as a fresh list.
        viewModelScope.launch {
            val history = withContext(Dispatchers.IO) {
                chatRepository.clearNewCount(appKey)
                chatRepository.history(appKey).toMutableList()
            }
            _chats.value = LoadData(false, history)
        }
    }

    fun saveMessage(chat: Chat) {
        // Type 4 is saved with the flag 1 and any other type with 0. The write runs on IO and
        // posts nothing back.
        viewModelScope.launch(Dispatchers.IO) { chatRepository.save(chat, chatName, chatImage, if (type == 4) 1 else 0) }
    }

    /** Uploads the picture of [chat], then hands the chat on to be sent. */
    fun updatePicture(chat: Chat) {
        viewModelScope.launch {
            // chat.data is read as the local path of the picture to upload.
            val result = catch { userRepository.upload(File(chat.data)) }
            val url = result.data?.url
            if (result.getSuccess() && url != null) {
                // filePath is set before fileChat is posted, so an observer that sends the chat
                // already sees the new url. A failure toasts the server message, or a fixed text
                // when the message is empty.
                filePath = url
                _fileChat.value = chat
            } else {
                toast(result.msg.ifEmpty { "图片发送失败" })
            }
        }
    }

    fun updateChatNum(count: Int) {
        chatCount.value = count
    }

    /** Asks to see the unmasked photo of [appKey]; the server may ask for a membership instead. */
    fun openMask(appKey: String) {
        viewModelScope.launch {
            val result = catch { userRepository.openMask(appKey) }
            // Success with an empty payload counts as refused as well and raises the membership
            // popup.
            if (result.getSuccess() && !result.data.isNullOrEmpty()) {
                isOpenMask.value = true
                openMaskValue.value = result.data!!
            } else {
                vipPopMsg = result.msg
                _showVipPop.value = true
            }
        }
    }

    /** Blocks [appKey], or unblocks when blocked. */
    fun blackDeal(appKey: String) {
        viewModelScope.launch {
            // The server message is toasted after both success and failure.
            val result = catch { userRepository.blackDeal(appKey, !isBlack) }
            if (result.getSuccess()) {
                isBlack = !isBlack
                _dealBlack.value = isBlack
            }
            toast(result.msg)
        }
    }

    fun startReport(activity: Activity, appKey: String) {
        // Passes uid when it is set, and otherwise the chat key.
        activity.startActivity<ReportTypeActivity>("uid" to uid.ifEmpty { appKey })
    }
}

/**
 * Lists the conversations stored on the device. The refreshing flag is true from the start of each
 * query until its list is posted.
 */
class ChatUserListViewModel : ViewModel() {
    private val chatRepository = InjectorFactory.provideChatRepository()
    private val userRepository = InjectorFactory.provideUserRepository()

    /** 0 while the list is the page shown. */
    var pageState = 0
    private val _refreshing = MutableLiveData<Boolean>()
    val chatUserListRefreshing: LiveData<Boolean> = _refreshing
    private val _users = MutableLiveData<MutableList<ChatUserInfo>>()
    val chatUsesList: LiveData<MutableList<ChatUserInfo>> = _users

    fun queryChatUserList() {
        _refreshing.value = true
        viewModelScope.launch {
            _users.value = withContext(Dispatchers.IO) { chatRepository.chatUsers().toMutableList() }
            _refreshing.value = false
        }
    }

    /** Fills in the name and photo of the user [appKey] that wrote, then lists the conversations again. */
    fun getUserLabel(appKey: String) {
        // A failed lookup skips the database update, but the list is still queried again, with the
        // stored entry unchanged.
        viewModelScope.launch {
            val user = catch { userRepository.chatUserInfo(appKey) }.data
            if (user != null) withContext(Dispatchers.IO) { chatRepository.updateUser(appKey, user.nick, user.showHeader) }
            queryChatUserList()
        }
    }

    fun removeNewNotice(info: ChatUserInfo) {
        // Clears the count on IO and posts nothing, so the shown list changes only at the next
        // query.
        viewModelScope.launch(Dispatchers.IO) { chatRepository.clearNewCount(info.appKey) }
    }

    fun removeChatUser(appKey: String) {
        // Like removeNewNotice, it posts nothing back.
        viewModelScope.launch(Dispatchers.IO) { chatRepository.removeChatUser(appKey) }
    }
}

/** A page of the blacklist. */
data class BlackPage(override val data: MutableList<BlackItem>, override val noMore: Boolean) : DataBindingAdapter.Page<BlackItem>

/** Made by the activity's default factory, which hands an AndroidViewModel its application. */
class BlackListViewModel(@Suppress("UNUSED_PARAMETER") application: Application) : BaseLoadingViewModel() {
    private val userRepository = InjectorFactory.provideUserRepository()
    /**
     * The last page loaded. It moves only on success, so a failed load-more asks for the same page
     * again.
     */
    private var page = 0

    private val _data = MutableLiveData<BlackPage>()
    val data: LiveData<BlackPage> = _data
    private val _delSuccess = MutableLiveData<Int>()
    val delSuccess: LiveData<Int> = _delSuccess

    /**
     * The first load asks for page 1.
     */
    override fun netLoad() = getBlackList(false)

    fun getBlackList(loadMore: Boolean) {
        val next = if (loadMore) page + 1 else 1
        // The loading view shows only until some answer has set isFinish.
        if (!isFinish) showLoading()
        viewModelScope.launch {
            val result = catch { userRepository.blackList(next) }
            if (result.getSuccess(true)) {
                page = next
                isFinish = true
                // An empty first page sets 9, anything else 6. On success errCode 3 becomes
                // noMore.
                uiState.value = if (next == 1 && result.data.isNullOrEmpty()) 9 else 6
                _data.value = BlackPage(result.data.orEmpty().toMutableList(), result.errCode == 3)
            } else {
                // A failure after a page has loaded sets the same 9 as an empty list. A failure
                // before that sets 3.
                uiState.value = if (isFinish) 9 else 3
                toast(result.msg)
            }
        }
    }

    fun delBlack(id: String, position: Int) {
        viewModelScope.launch {
            val result = catch { userRepository.delBlack(id) }
            // The row position is posted only on success, so the observer can find the row
            // removed.
            if (result.getSuccess()) _delSuccess.value = position else toast(result.msg)
        }
    }
}
