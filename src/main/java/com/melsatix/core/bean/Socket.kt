/*
 * What goes over the chat socket. The app sends SendSocketMessage: [type] 2 a message to a user, 4 one to the
 * customer service (or, with no [toid], a request for the messages that waited), [msgType] 1 text, 2 picture.
 * The server sends ReceiveSocketMessage, whose [type] is one of its constants.
 */
package com.melsatix.core.bean

data class SendSocketMessage(
    val type: Int,
    val msgType: Int = 1,
    val toid: String = "",
    val data: String = "",
    val flag: String = ""
)

data class ReceiveSocketMessage(
    val type: Int,
    val flag: String = "",
    val sendTime: String = "",
    /** The sender of a message, and how to show them. */
    val from: String = "",
    val nick: String = "",
    val header: String = "",
    val msgType: Int = 1,
    /** The chats the user has left after a sent message. */
    val count: Int = 0,
    val data: Data = Data()
) {
    data class Data(val msg: String = "", val status: Int? = null)

    companion object {
        const val MESSAGE = 1
        const val SEND_SUCCESS = 2
        const val SEND_ERROR = 3
        const val NEED_ALERT = 4
        const val CUSTOMER_SERVICE = 5
    }
}

/** A word of the customer service about the chat: [status] -1 refused, 1 the service took it. */
data class MessageData(val status: Int?, val msg: String)

/** The kinds of rows of a chat. */
enum class MsgType(val value: Int) {
    OTHER_IMAGE(1), OTHER_TEXT(2), SELF_IMAGE(3), SELF_TEXT(4), TIP(5), ILLEGAL_TIP(6)
}
