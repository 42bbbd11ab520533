/*
 * What the chat screens keep on the device: each message of a conversation, and each conversation of the list
 * with its unread count.
 */
package com.melsatix.core.data.db

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * One message of the conversation with [appKey]. [msgType] is a MsgType value; [flag] names the message
 * between this device and the server; [notice] marks a notice of the server about the chat rather than a
 * message of either user.
 */
@Entity(tableName = "chat")
data class Chat(
    val appKey: String,
    val msgType: Int,
    val data: String,
    val time: String,
    val flag: String,
    val notice: Boolean = false
) {
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /** 2 when sending failed. */
    var type: Int = 0

    /** Whether the list shows the time above this message. */
    @Ignore
    var showTime: Boolean = false

    /** The chats left to the user after this one, as the server counts them. */
    @Ignore
    var msgCount: Int = 0
}

/** A conversation of the list: the other user, [userType] 1 for the customer service, and the unread count. */
@Entity(tableName = "chat_user")
data class ChatUserInfo(
    @PrimaryKey val appKey: String,
    var nick: String,
    var showHeader: String,
    var userType: Int = 0,
    var newCount: Int = 0,
    var lastMessage: String = "",
    var time: String = ""
)
