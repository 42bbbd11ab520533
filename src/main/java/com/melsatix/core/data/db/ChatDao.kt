/*
 * The messages and conversations kept on the device (see Chat.kt and ChatDao_Impl).
 */
package com.melsatix.core.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * Keeps messages in chat and conversations in chat_user: a message is added once and later
 * retagged through its flag, while a conversation row is replaced whole on each save by appKey.
 * Reads give one conversation's messages in time order or all conversations newest first; deleting
 * a conversation leaves its messages.
 */
@Dao
interface ChatDao {
    @Insert
    fun insert(chat: Chat): Long

    @Query("select * from chat where appKey = :appKey order by time, id")
    fun history(appKey: String): List<Chat>

    @Query("update chat set type = :type where flag = :flag")
    fun setType(flag: String, type: Int)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUser(user: ChatUserInfo)

    @Query("select * from chat_user where appKey = :appKey")
    fun user(appKey: String): ChatUserInfo?

    @Query("select * from chat_user order by time desc")
    fun users(): List<ChatUserInfo>

    @Query("delete from chat_user where appKey = :appKey")
    fun deleteUser(appKey: String)
}
