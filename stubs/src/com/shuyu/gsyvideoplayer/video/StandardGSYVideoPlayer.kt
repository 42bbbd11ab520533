/*
 * Stand-in for GSYVideoPlayer's standard player (see com/shuyu/gsyvideoplayer/GSYVideoManager.kt): a VideoView
 * with a cover image over it until it plays; a tap pauses or resumes.
 */
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import com.shuyu.gsyvideoplayer.GSYVideoManager

open class StandardGSYVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    protected val videoView = VideoView(context)
    /** Shown over the video until it plays. */
    val thumbImageView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
    var playPosition = -1
    var playTag = ""
    private var url = ""
    private var dismissControlTime = 2500

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        addView(thumbImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        videoView.setOnPreparedListener { it.isLooping = true }
        setOnClickListener { if (videoView.isPlaying) onVideoPause() else onVideoResume() }
    }

    val isInPlayingState: Boolean get() = videoView.isPlaying

    /** How long the controls stay before they hide, in milliseconds. */
    fun setDismissControlTime(time: Int) {
        dismissControlTime = time
    }

    /**
     * cacheWithPlay and title are ignored, and true is always returned. In GSYVideoPlayer the
     * title shows in the player's top bar and cacheWithPlay caches the video as it plays.
     */
    open fun setUp(url: String, cacheWithPlay: Boolean, title: String): Boolean {
        this.url = url
        return true
    }

    open fun startPlayLogic() {
        if (GSYVideoManager.instance().current !== this) GSYVideoManager.releaseAllVideos()
        GSYVideoManager.instance().current = this
        videoView.setVideoURI(Uri.parse(url))
        videoView.start()
        thumbImageView.visibility = GONE
    }

    open fun onVideoPause() = videoView.pause()

    open fun onVideoResume() = videoView.start()

    open fun release() {
        videoView.stopPlayback()
        thumbImageView.visibility = VISIBLE
        if (GSYVideoManager.instance().current === this) GSYVideoManager.instance().current = null
    }
}
