/*
 * The chats kept on the device: each conversation's messages and the list of conversations with their unread
 * counts.
 */
package com.melsatix.core.data

import com.melsatix.core.bean.MsgType
import com.melsatix.core.data.db.Chat
import com.melsatix.core.data.db.ChatDao
import com.melsatix.core.data.db.ChatUserInfo
import com.melsatix.core.data.net.IApi

/** Its changes to a conversation read the row and write it back, so they run one at a time. */
class ChatRepository(private val api: IApi, private val dao: ChatDao) {

    /** Keeps a message from another user and counts it unread in their conversation. */
    @Synchronized
    fun receive(chat: Chat, nick: String, header: String) {
        dao.insert(chat)
        val user = dao.user(chat.appKey) ?: ChatUserInfo(chat.appKey, nick, header)
        user.nick = nick.ifEmpty { user.nick }
        user.showHeader = header.ifEmpty { user.showHeader }
        user.newCount++
        user.lastMessage = preview(chat)
        user.time = chat.time
        dao.saveUser(user)
    }

    /** Keeps a message the user sent (or a notice about the chat) in the conversation with [Chat.appKey]. */
    @Synchronized
    fun save(chat: Chat, nick: String = "", header: String = "", userType: Int = 0) {
        dao.insert(chat)
        val user = dao.user(chat.appKey) ?: ChatUserInfo(chat.appKey, nick, header, userType)
        user.lastMessage = preview(chat)
        user.time = chat.time
        dao.saveUser(user)
    }

    fun history(appKey: String) = dao.history(appKey)

    fun markFailed(flag: String) = dao.setType(flag, 2)

    fun chatUsers() = dao.users()

    /** Marks the conversation with [appKey] read. */
    @Synchronized
    fun clearNewCount(appKey: String) {
        dao.user(appKey)?.let { dao.saveUser(it.copy(newCount = 0)) }
    }

    fun removeChatUser(appKey: String) = dao.deleteUser(appKey)

    /** Shows the conversation with [appKey] under [nick] and [header]. */
    @Synchronized
    fun updateUser(appKey: String, nick: String, header: String) {
        dao.user(appKey)?.let { dao.saveUser(it.copy(nick = nick, showHeader = header)) }
    }

    private fun preview(chat: Chat) =
        if (chat.msgType == MsgType.OTHER_IMAGE.value || chat.msgType == MsgType.SELF_IMAGE.value) "[图片]" else chat.data
}
