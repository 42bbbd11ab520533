/*
 * The chat socket: a WebSocket to the server (its address is RetrofitFactory's, at shell/v1/socket) that
 * sends the user's messages and hands on what the server sends: a message from another user is kept by
 * ChatRepository and posted on the EventBus under the sender's appKey (and "receive_new_user_message"); the
 * outcome of a sent message on "msg_send_success" ("flag:chats left"), "msg_send_error" or
 * "msg_send_need_alert"; a word of the customer service on "customer_service_message".
 */
package com.melsatix.core.data.net.socket

import android.util.Log
import com.melsatix.core.bean.MessageData
import com.melsatix.core.bean.MsgType
import com.melsatix.core.bean.ReceiveSocketMessage
import com.melsatix.core.bean.SendSocketMessage
import com.melsatix.core.data.CommonInfo
import com.melsatix.core.data.db.Chat
import com.melsatix.core.data.net.RetrofitFactory
import com.melsatix.core.event.EventBus
import com.melsatix.core.viewmodel.InjectorFactory
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import solbevel.solution.gson.factory.GsonFactory

interface ISocketClient {
    fun connect()
    fun send(message: SendSocketMessage)
    fun logout()

    companion object {
        fun createSocketClient(): ISocketClient = OkhttpWebSocketClient.getInstance()
    }
}

class OkhttpWebSocketClient private constructor() : ISocketClient {

    enum class SocketState { IDLE, CONNECTING, OPEN }

    companion object {
        private val client by lazy { OkhttpWebSocketClient() }

        @JvmStatic
        fun getInstance() = client
    }

    private val gson = GsonFactory.getSingletonGson()
    private var socket: WebSocket? = null

    /** Whether the user has connected and not logged out since. */
    @Volatile
    var isCreate = false
        private set

    @Volatile
    var state = SocketState.IDLE
        private set

    override fun connect() {
        isCreate = true
        if (state != SocketState.IDLE) return
        val user = CommonInfo.userInfo ?: return
        state = SocketState.CONNECTING
        val url = RetrofitFactory.url.replaceFirst("http", "ws") + "shell/v1/socket"
        val request = Request.Builder().url(url)
            .header("appKey", user.appKey.orEmpty()).header("token", user.appSercet.orEmpty()).build()
        socket = RetrofitFactory.client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                state = SocketState.OPEN
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                receive(gson.fromJson(text, ReceiveSocketMessage::class.java))
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = closed(webSocket)

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                Log.e("OkhttpWebSocketClient", "socket failed", t)
                closed(webSocket)
            }
        })
    }

    private fun closed(webSocket: WebSocket) {
        if (socket === webSocket) {
            socket = null
            state = SocketState.IDLE
        }
    }

    fun reConnect() {
        socket?.cancel()
        socket = null
        state = SocketState.IDLE
        connect()
    }

    override fun send(message: SendSocketMessage) {
        val sent = state == SocketState.OPEN && socket?.send(gson.toJson(message)) == true
        if (!sent && message.flag.isNotEmpty()) {
            receive(ReceiveSocketMessage(ReceiveSocketMessage.SEND_ERROR, message.flag,
                data = ReceiveSocketMessage.Data("网络连接失败，消息未发出")))
            if (isCreate && state == SocketState.IDLE) connect()
        }
    }

    override fun logout() {
        isCreate = false
        socket?.close(1000, "logout")
        socket = null
        state = SocketState.IDLE
    }

    private fun receive(message: ReceiveSocketMessage) {
        val bus = EventBus.getInstance()
        when (message.type) {
            ReceiveSocketMessage.MESSAGE -> {
                val type = if (message.msgType == 2) MsgType.OTHER_IMAGE else MsgType.OTHER_TEXT
                val chat = Chat(message.from, type.value, message.data.msg, message.sendTime, message.flag)
                chat.msgCount = message.count
                InjectorFactory.provideChatRepository().receive(chat, message.nick, message.header)
                bus.with<Chat>(message.from).postValue(chat)
                bus.with<String>("receive_new_user_message").postValue(message.from)
            }
            ReceiveSocketMessage.SEND_SUCCESS ->
                bus.with<String>("msg_send_success").postValue("${message.flag}:${message.count}")
            ReceiveSocketMessage.SEND_ERROR -> {
                InjectorFactory.provideChatRepository().markFailed(message.flag)
                bus.with<ReceiveSocketMessage>("msg_send_error").postValue(message)
            }
            ReceiveSocketMessage.NEED_ALERT -> bus.with<ReceiveSocketMessage>("msg_send_need_alert").postValue(message)
            ReceiveSocketMessage.CUSTOMER_SERVICE ->
                bus.with<MessageData>("customer_service_message").postValue(MessageData(message.data.status, message.data.msg))
        }
    }
}
