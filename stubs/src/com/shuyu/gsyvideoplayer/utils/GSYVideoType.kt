/*
 * Stand-in for GSYVideoPlayer's display settings (see com/shuyu/gsyvideoplayer/GSYVideoManager.kt).
 */
package com.shuyu.gsyvideoplayer.utils

object GSYVideoType {
    /** How videos fill their view: 4 crops to fill it. */
    var showType = 0
        private set

    @JvmStatic
    fun setShowType(type: Int) {
        showType = type
    }
}
