/*
 * Stand-in for GSYVideoPlayer's choice of player kernel (see com/shuyu/gsyvideoplayer/GSYVideoManager.kt):
 * the one kernel here is Android's MediaPlayer, so the choice is only kept.
 */
package com.shuyu.gsyvideoplayer.player

object PlayerFactory {
    var playManager: Class<*>? = null
        private set

    @JvmStatic
    fun setPlayManager(manager: Class<*>) {
        playManager = manager
    }
}
