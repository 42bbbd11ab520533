/*
 * Plays one WAV file at a time and tells a listener when playing starts (true) and stops (false).
 */
package solbevel.solution.audio.wav

import android.media.MediaPlayer

class WavPlayUtil private constructor() {

    companion object {
        private val wavPlayUtil by lazy { WavPlayUtil() }

        @JvmStatic
        fun getInstance() = wavPlayUtil
    }

    /**
     * Non-null only while a file is loaded; stopPlay clears it.
     */
    private var player: MediaPlayer? = null
    private var listener: (Boolean) -> Unit = {}

    val isPlaying: Boolean get() = player?.isPlaying == true

    fun setWavPlayUtilPlayStateListener(listener: (Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * Stops any earlier file first, so the listener gets false before the new true.
     */
    fun startPlay(path: String) {
        stopPlay()
        player = MediaPlayer().apply {
            setDataSource(path)
            // When the file ends, the player is released and the listener hears false.
            setOnCompletionListener { stopPlay() }
            // prepare runs synchronously; if it throws, the listener isn't told true.
            prepare()
            start()
        }
        listener(true)
    }

    fun stopPlay() {
        val playing = player ?: return
        // Cleared before release, so a second stopPlay returns early and doesn't report false
        // twice.
        player = null
        playing.release()
        listener(false)
    }
}
