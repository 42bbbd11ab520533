/*
 * Keeps the app running through uncaught exceptions. On the main thread it lays a bandage: a message that
 * runs the main looper's loop again inside a try, so that an exception thrown by a message is caught, reported
 * and the loop goes on. An exception that kills another thread is reported and the thread ends alone. When the
 * main loop itself breaks (an exception reaches the main thread's end), the app enters safe mode: the loop
 * runs again, each exception caught and reported. Where the host runs the main looper's messages itself
 * rather than through Looper.loop (a test host), the bandage is not laid: the host's loop is not the app's.
 */
package solbevel.solution.cockroach

import android.content.Context
import android.os.Handler
import android.os.Looper

abstract class ExceptionHandler {

    /** A thread other than the main one died of [throwable]. */
    abstract fun onUncaughtExceptionHappened(thread: Thread, throwable: Throwable)

    /** A message of the main loop threw [throwable]; the loop goes on. */
    abstract fun onBandageExceptionHappened(throwable: Throwable)

    /** The main loop broke; from now on it runs in safe mode. */
    abstract fun onEnterSafeMode()

    /** [e] was thrown while an activity was made or shown, so its screen may be left black. */
    abstract fun onMayBeBlackScreen(e: Throwable)
}

object Cockroach {
    private var handler: ExceptionHandler? = null
    var isSafeMode = false
        private set

    fun install(context: Context, exceptionHandler: ExceptionHandler) {
        if (handler != null) {
            handler = exceptionHandler
            return
        }
        handler = exceptionHandler
        val mainThread = Looper.getMainLooper().thread
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (thread === mainThread) {
                isSafeMode = true
                handler?.onEnterSafeMode()
                loopSafely()
            } else {
                handler?.onUncaughtExceptionHappened(thread, throwable)
            }
        }
        Handler(Looper.getMainLooper()).post {
            if (Thread.currentThread().stackTrace.any { it.className == Looper::class.java.name && it.methodName == "loop" }) {
                loopSafely()
            }
        }
    }

    /** Runs the current thread's looper, catching what its messages throw; returns when the looper quits. */
    private fun loopSafely() {
        while (true) {
            try {
                Looper.loop()
                return
            } catch (e: Throwable) {
                if (e.stackTrace.any { it.className == "android.app.ActivityThread" && it.methodName.let(::isLifecycle) }) {
                    handler?.onMayBeBlackScreen(e)
                }
                handler?.onBandageExceptionHappened(e)
            }
        }
    }

    private fun isLifecycle(method: String) = method.startsWith("handleLaunch") || method.startsWith("handleResume") ||
        method.startsWith("performLaunch") || method.startsWith("performResume") || method.startsWith("handleStart")
}
