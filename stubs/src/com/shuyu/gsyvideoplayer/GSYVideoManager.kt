/*
 * Stand-in for GSYVideoPlayer, which Maven Central doesn't serve: one video plays at a time, through Android's
 * own VideoView (MediaPlayer). The manager knows the playing player and pauses, resumes and releases it.
 */
package com.shuyu.gsyvideoplayer

import android.content.Context
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoManager private constructor() {
    internal var current: StandardGSYVideoPlayer? = null

    /** The list position of the playing video, or -1. */
    val playPosition: Int get() = current?.playPosition ?: -1

    companion object {
        private val manager = GSYVideoManager()

        @JvmStatic
        fun instance() = manager

        @JvmStatic
        fun releaseAllVideos() {
            manager.current?.release()
            manager.current = null
        }

        @JvmStatic
        fun onPause() {
            manager.current?.onVideoPause()
        }

        @JvmStatic
        fun onResume() {
            manager.current?.onVideoResume()
        }

        /** Leaves full screen if a video is shown so; videos here play in their own view only. */
        @JvmStatic
        fun backFromWindowFull(context: Context): Boolean = false
    }
}
