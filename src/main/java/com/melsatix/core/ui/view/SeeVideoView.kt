package com.melsatix.core.ui.view

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/** The video of a profile's pager: its first frame shows until it plays. */
class SeeVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    /** The user whose video this is. */
    var uid = ""
        private set

    fun setUid(uid: String) {
        this.uid = uid
    }

    fun loadCoverView(url: String) {
        Glide.with(this).load(url).into(thumbImageView)
    }
}

/** The video of a card in the list of meet videos; its first frame shows until it plays. */
class MeetVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    fun loadCoverView(url: String) {
        Glide.with(this).load(url).into(thumbImageView)
    }
}
