/*
 * Acts as the process-wide handler for uncaught exceptions. It is a lazily created, synchronized
 * singleton that init installs as the default handler. Connection, unknown-host and HTTP errors
 * show a fixed network-error toast, and every other error shows its own message.
 */
package com.melsatix.core

import android.content.Context
import android.widget.Toast
import retrofit2.HttpException
import java.net.ConnectException
import java.net.UnknownHostException

class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    companion object {
        val instance: CrashHandler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            CrashHandler()
        }
    }

    private var context: Context? = null


    fun init(context: Context?) {
        this.context = context
        // Replaces whatever default handler was installed before, for every thread.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {

        when (e) {
            is ConnectException -> {
                Toast.makeText(MeetYouApplication.getInstance(), "网络错误", Toast.LENGTH_SHORT).show()
            }
            is UnknownHostException -> {
                Toast.makeText(MeetYouApplication.getInstance(), "网络错误", Toast.LENGTH_SHORT).show()
            }
            is HttpException -> {
                Toast.makeText(MeetYouApplication.getInstance(), "网络错误", Toast.LENGTH_SHORT).show()

            }
            else -> {
                // If the exception has no message, the toast shows the text "null".
                val toast = Toast.makeText(MeetYouApplication.getInstance(), e.message.toString(), Toast.LENGTH_SHORT)
                toast.show()
            }
        }


    }
}
