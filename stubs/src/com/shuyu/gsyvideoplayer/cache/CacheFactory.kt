/*
 * Stand-in for GSYVideoPlayer's choice of video cache (see com/shuyu/gsyvideoplayer/GSYVideoManager.kt):
 * videos are streamed here, so the choice is only kept.
 */
package com.shuyu.gsyvideoplayer.cache

object CacheFactory {
    var cacheManager: Class<*>? = null
        private set

    @JvmStatic
    fun setCacheManager(manager: Class<*>) {
        cacheManager = manager
    }
}
