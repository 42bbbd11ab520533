/*
 * Builds and sends HTTP requests through RequestWrapper and decodes JSON replies with one shared
 * Gson. Each request builder sets the response field names and success code before the caller's
 * init block runs, so init may override them. Header clearing and base-URL prefixing come after
 * init because they read isNeedHeader and url. http and fullUrlHttp send at once with callbacks,
 * while httpResultAsync only prepares a wrapper that await sends and suspends on, yielding a
 * NetResult. uploadFile is a separate path for one multipart file, and getSignHeader builds an MD5
 * signature from parameters and an app key.
 */
package com.melsatix.core.data.http

import android.widget.Toast
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.melsatix.core.MeetYouApplication
import com.melsatix.core.bean.UploadBean
import com.melsatix.core.data.net.BaseResponse
import com.melsatix.core.ui.AccountErrorActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.net.URLEncoder
import solbevel.solution.dsl.net.BaseHttpUrlConnectionHelper
import solbevel.solution.dsl.net.RequestWrapper
import solbevel.solution.ext.md5Encode
import solbevel.solution.gson.factory.GsonFactory

/**
 * Created on first use and shared by every parse and serialize helper below.
 */
val netGson by lazy { GsonFactory.getSingletonGson() }
/**
 * Uses P::class.java, so type arguments of P are erased; lists go through listFromJsonArray.
 */
inline fun <reified P> String.toPoJo(): P {
    return netGson.fromJson(this, P::class.java)
}

inline fun <reified T> String.listFromJsonArray() = fromJsonArray(this, T::class.java)
fun <T> fromJsonArray(json: String?, clazz: Class<T>): List<T> {
    val list: MutableList<T> = ArrayList()
    var element: T
    // Throws if the text is not a JSON array; each element is decoded on its own with clazz, so
    // "[{..},{..}]" gives a two-item list.
    for (jsonElement in JsonParser().parse(json).asJsonArray) {
        element = netGson.fromJson(jsonElement, clazz)
        list.add(element)
    }
    return list
}

fun Any?.toGsonStr(): String {
    // null is written as an empty JSON string rather than JSON null.
    return netGson.toJson(this ?: "")
}


fun uploadFile(filePath: String,failed:()->Unit = {}, afterSuccess: (UploadBean) -> Unit) {
    val file = File(filePath)
    // A missing file shows a toast and counts as failed.
    if (!file.exists()) {
        Toast.makeText(MeetYouApplication.getInstance(), "文件不存在", Toast.LENGTH_SHORT).show()
        failed()
        return
    }
    val wrapper = RequestWrapper()

    wrapper.onSuccessJustDataPart {
        val uploadBean = netGson.fromJson(it, UploadBean::class.java)
        afterSuccess(uploadBean)
    }
    wrapper.onFail { code, msg -> failed() }

    // 300000 ms is five minutes each for connect, write and read.
    wrapper.timeout = 300000L
    wrapper.writeTimeout = 300000L
    wrapper.readTimeout = 300000L

    wrapper.IS_SHOW_MSG = true
    wrapper.RESPONSE_CODE_NAME = "code"
    wrapper.RESPONSE_MSG_NAME = "msg"
    wrapper.SUCCESS_CODE = successCode

    wrapper.files["file"] = file

    makeHeader(wrapper)

    wrapper.url = NetPath.baseUrl + NetPath.fileUpload

    BaseHttpUrlConnectionHelper.baseHttpUrlConnection(wrapper)
}

private val successCode = 0

fun http(insetBaseUrl: Boolean = true, init: RequestWrapper.() -> Unit) {
    val requestWrapper = RequestWrapper()

    requestWrapper.IS_SHOW_MSG = false
    requestWrapper.RESPONSE_CODE_NAME = "code"
    requestWrapper.RESPONSE_MSG_NAME = "msg"
    requestWrapper.RESPONSE_DATA_NAME = "data"
    requestWrapper.SUCCESS_CODE = successCode

    requestWrapper.TOKEN_LOST_CODE = 234
    requestWrapper.onTokenLost{ AccountErrorActivity.show(it) }

    requestWrapper.init()

    if (requestWrapper.isNeedHeader) {
        makeHeader(requestWrapper)
    }

    // false keeps url as given, which is how fullUrlHttp sends absolute URLs.
    if (insetBaseUrl) {
        requestWrapper.url = NetPath.baseUrl + requestWrapper.url
    }

    BaseHttpUrlConnectionHelper.baseHttpUrlConnection(requestWrapper)
}

/**
 * Unlike http, this sets no token-lost handler, always prefixes the base URL and does not send;
 * pass the result to await.
 */
fun httpResultAsync(init: RequestWrapper.() -> Unit): RequestWrapper {
    val requestWrapper = RequestWrapper()

    requestWrapper.IS_SHOW_MSG = false
    requestWrapper.RESPONSE_CODE_NAME = "code"
    requestWrapper.RESPONSE_MSG_NAME = "msg"
    requestWrapper.RESPONSE_DATA_NAME = "data"
    requestWrapper.SUCCESS_CODE = successCode

    requestWrapper.init()

    if (requestWrapper.isNeedHeader) {
        makeHeader(requestWrapper)
    }

    requestWrapper.url = NetPath.baseUrl + requestWrapper.url

    return requestWrapper
}

suspend fun RequestWrapper.await(scope: CoroutineScope = BaseHttpUrlConnectionHelper.netCoroutineScope): NetResult =
    suspendCancellableCoroutine { cont ->
        cont.invokeOnCancellation {
        }

        // The raw body reaches onResponse and the code is not judged, so a non-success code still
        // gives Success. A missing code reads as -1; a body that is no JSON gives Failed("-1,body").
        decodeRespAsJsonAndJudge = false
        onResponse { r ->
            val json = try {
                JSONObject(r)
            } catch (e: JSONException) {
                cont.resume(NetResult.Failed("-1,$r"))
                return@onResponse
            }
            val code = json.optInt(RESPONSE_CODE_NAME, -1)
            val msg = json.optString(RESPONSE_MSG_NAME, "")
            // A nested object or array comes back as its JSON text; a missing field gives an empty
            // string, which makes dataStr fall back to the whole body.
            val data = json.optString(RESPONSE_DATA_NAME, "")
            cont.resume(NetResult.Success(r, code, msg, data))
        }
        onFail { code, msg ->
            cont.resume(NetResult.Failed("$code,$msg"))
        }

        // The callbacks are attached above before the request starts on scope.
        BaseHttpUrlConnectionHelper.baseHttpUrlConnection(this@await, scope = scope)
    }

fun fullUrlHttp(init: RequestWrapper.() -> Unit) {
    http(false, init)
}

private fun makeHeader(requestWrapper: RequestWrapper) {
    // Drops any headers set in init, then logs the url with the resulting header map.
    requestWrapper.headers.clear()
    BaseHttpUrlConnectionHelper.netLog("header", "${requestWrapper.url} /n ${requestWrapper.headers.toGsonStr()}")
}


fun getSignHeader(params: Map<String, String>, appKey: String): String {
    // Pairs are URL-encoded in UTF-8 and joined with & in map iteration order, so the signature
    // depends on that order; {a=1, b=x y} gives a=1&b=x+y.
    val paramStr = if (params.isEmpty()) "" else {
        params.asSequence()
            .mapIndexed { i, (k, v) -> "${if (i == 0) "" else "&"}${URLEncoder.encode(k, Charsets.UTF_8.name())}=${URLEncoder.encode(v, Charsets.UTF_8.name())}" }
            .joinToString(separator = "")
    }
    val sigByParam = paramStr.md5Encode()

    // The parameter hash is hashed again with the app key, giving MD5(appKey&MD5(params)).
    val sig = "$appKey&$sigByParam"

    return sig.md5Encode()
}


/**
 * T is reified, so Gson fills data with T.
 */
inline fun <reified T> String.toNetPoJo(): BaseResponse<T> {
    // The anonymous TypeToken keeps the full BaseResponse<T> type that a plain class lookup would
    // erase.
    return netGson.fromJson(
        this, object : TypeToken<BaseResponse<T>>() {}.type
    )
}
