/*
 * Beans of the chat screens: a blocked user, and how another user of a chat is shown.
 */
package com.melsatix.core.bean

/** A user the signed-in user blocked: the id of the entry, and who it is. */
data class BlackItem(val id: String, val appKey: String, val nick: String, val header: String, val sex: Int)

/** The other user of a conversation: their name and photo (masked, unless the mask is open). */
data class ChatUserLabel(val appKey: String, val nick: String, val showHeader: String)
