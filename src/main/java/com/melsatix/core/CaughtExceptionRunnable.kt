/*
 * Runs myRun and logs, rather than rethrows, anything it throws.
 */
package com.melsatix.core

import android.util.Log

abstract class CaughtExceptionRunnable : Runnable {

    override fun run() {
        try {
            myRun()
        } catch (e: Throwable) {
            // A null message is logged as the text "null".
            Log.e(" run try catch TAG", e.message.toString());
        }

    }

    abstract fun myRun()
}
