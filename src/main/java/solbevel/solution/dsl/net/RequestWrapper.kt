/*
 * One HTTP request of the dsl: where it goes, its headers and files, its timeouts, how its JSON answer is
 * judged ({code, msg, data} under the names given here) and what is called back with the result.
 */
package solbevel.solution.dsl.net

import java.io.File

@Suppress("PropertyName")
class RequestWrapper {
    var url = ""
    /** "get" or "post"; a post with files is sent as multipart. */
    var method = "post"
    val headers = mutableMapOf<String, String>()
    val files = mutableMapOf<String, File>()

    /** In milliseconds: connecting, sending and reading. */
    var timeout = 15_000L
    var writeTimeout = 15_000L
    var readTimeout = 15_000L

    /** Whether the server's message of a failed answer is shown to the user. */
    var IS_SHOW_MSG = true
    var RESPONSE_CODE_NAME = "code"
    var RESPONSE_MSG_NAME = "msg"
    var RESPONSE_DATA_NAME = "data"
    var SUCCESS_CODE = 0
    /** The code that says the user's session is gone; none when -1. */
    var TOKEN_LOST_CODE = -1

    var isNeedHeader = true

    /** Whether the answer is read as the JSON envelope and judged by its code; onResponse gets it raw either way. */
    var decodeRespAsJsonAndJudge = true

    internal var success: (String) -> Unit = {}
    internal var fail: (Int, String) -> Unit = { _, _ -> }
    internal var tokenLost: (String) -> Unit = {}
    internal var response: (String) -> Unit = {}

    /** Called with the data part of a successful answer. */
    fun onSuccessJustDataPart(block: (String) -> Unit) {
        success = block
    }

    /** Called with the code and message of a failed answer, or -1 and the error when none came. */
    fun onFail(block: (code: Int, msg: String) -> Unit) {
        fail = block
    }

    fun onTokenLost(block: (String) -> Unit) {
        tokenLost = block
    }

    /** Called with the whole body of every answer. */
    fun onResponse(block: (String) -> Unit) {
        response = block
    }
}
