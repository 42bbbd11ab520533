/*
 * Sends a RequestWrapper with HttpURLConnection on a background scope and calls its callbacks on the main
 * thread with the answer.
 */
package solbevel.solution.dsl.net

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

object BaseHttpUrlConnectionHelper {

    val netCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val main = Handler(Looper.getMainLooper())

    fun netLog(tag: String, msg: String) {
        Log.d("net-$tag", msg)
    }

    fun baseHttpUrlConnection(wrapper: RequestWrapper, scope: CoroutineScope = netCoroutineScope) {
        scope.launch {
            val result = runCatching { send(wrapper) }
            main.post {
                result.onSuccess { (status, body) -> answer(wrapper, status, body) }
                    .onFailure { wrapper.fail(-1, it.toString()) }
            }
        }
    }

    private fun send(wrapper: RequestWrapper): Pair<Int, String> {
        val connection = URL(wrapper.url).openConnection() as HttpURLConnection
        connection.connectTimeout = wrapper.timeout.toInt()
        connection.readTimeout = wrapper.readTimeout.toInt()
        connection.requestMethod = wrapper.method.uppercase()
        wrapper.headers.forEach { (k, v) -> connection.setRequestProperty(k, v) }
        if (wrapper.files.isNotEmpty()) {
            val boundary = UUID.randomUUID().toString()
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            DataOutputStream(connection.outputStream).use { out ->
                wrapper.files.forEach { (name, file) ->
                    out.writeBytes("--$boundary\r\nContent-Disposition: form-data; name=\"$name\"; filename=\"${file.name}\"\r\n")
                    out.writeBytes("Content-Type: application/octet-stream\r\n\r\n")
                    file.inputStream().use { it.copyTo(out) }
                    out.writeBytes("\r\n")
                }
                out.writeBytes("--$boundary--\r\n")
            }
        }
        netLog("request", "${wrapper.method} ${wrapper.url}")
        val status = connection.responseCode
        val body = (if (status < 400) connection.inputStream else connection.errorStream)
            ?.bufferedReader()?.use { it.readText() }.orEmpty()
        connection.disconnect()
        return status to body
    }

    private fun answer(wrapper: RequestWrapper, status: Int, body: String) {
        netLog("response", "$status ${wrapper.url} $body")
        wrapper.response(body)
        if (!wrapper.decodeRespAsJsonAndJudge) return
        val json = runCatching { JSONObject(body) }.getOrNull()
        if (json == null) {
            wrapper.fail(status, body)
            return
        }
        val code = json.optInt(wrapper.RESPONSE_CODE_NAME, -1)
        val msg = json.optString(wrapper.RESPONSE_MSG_NAME)
        when (code) {
            wrapper.SUCCESS_CODE -> wrapper.success(json.opt(wrapper.RESPONSE_DATA_NAME)?.toString().orEmpty())
            wrapper.TOKEN_LOST_CODE -> wrapper.tokenLost(msg)
            else -> {
                if (wrapper.IS_SHOW_MSG && msg.isNotEmpty()) {
                    Toast.makeText(application(), msg, Toast.LENGTH_SHORT).show()
                }
                wrapper.fail(code, msg)
            }
        }
    }

    private fun application() = Class.forName("android.app.ActivityThread")
        .getMethod("currentApplication").invoke(null) as android.content.Context
}
