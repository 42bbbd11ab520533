/*
 * Lets a caller get an activity result through a lambda instead of overriding onActivityResult, by
 * routing the request through a retained Fragment. startForResult stores the callback under a new
 * random request code and then launches the intent. When the result arrives, onActivityResult
 * removes that callback and invokes it once.
 */
package com.melsatix.core.utilities

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import java.util.Random

/**
 * 编写简单的 onActivityResult 回调资产
 */
class SimpleOnActivityResultAsset {
    /**
     * 实现 fragment 启动 activity 以获取结果
     */
    class SimpleOnResultFragment : Fragment() {
        /**
         * Holds the pending callbacks keyed by request code; an entry exists only between
         * startForResult and delivery of its result.
         */
        private val mCallbacks: MutableMap<Int, (requestCode: Int, resultCode: Int, data: Intent?) -> Unit> = mutableMapOf()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // 使 fragment 在活动重新创建时仍然存在
            retainInstance = true
        }

        /** 登记回调，并为指定的 intent 调用 startActivityForResult */
        fun startForResult(intent: Intent, callback: (requestCode: Int, resultCode: Int, data: Intent?) -> Unit) {
            val requestCode = generateRequestCode()
            mCallbacks[requestCode] = callback
            startActivityForResult(intent, requestCode)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)

            // Removing the entry before invoking it means each callback runs at most once; a
            // result whose code is not in the map is ignored.
            val callback = mCallbacks.remove(requestCode)
            callback?.invoke(requestCode, resultCode, data)
        }

        /** 产生一个尚未使用的请求代码 */
        private fun generateRequestCode(): Int {
            val random = Random()
            do {
                // Codes are kept in 0..65535, the range accepted for request codes; the loop keeps
                // drawing until it finds a code that is not already pending.
                val requestCode = random.nextInt(65536)
                if (!mCallbacks.containsKey(requestCode)) {
                    return requestCode
                }
            } while (true)
        }
    }
}
