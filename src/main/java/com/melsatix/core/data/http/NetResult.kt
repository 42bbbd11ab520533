/*
 * Outcome of RequestWrapper.await: the parsed reply or a failure reason.
 */
package com.melsatix.core.data.http

sealed class NetResult {
    data class Success(val json: String, val code: Int, val msg: String, val data: String) :
        NetResult()

    data class Failed(val reason: String) : NetResult()

    val success get() = this is Success

    val dataStr: String
        get() {
            // On Failed this throws IllegalStateException with the failure's text.
            if (!success) error(toString())
            this as Success
            return if (data.isNotBlank()) data else json//有data就是数据，没有数据就是json本身
        }
}
