/*
 * The device's microphone under Robolectric: it hears a steady tone, and its smallest buffer holds whole frames
 * (Robolectric's own answers half a second's samples, which no stereo 16-bit recorder takes).
 */
package host

import android.media.AudioFormat
import android.media.AudioRecord
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(AudioRecord::class)
class DeviceMicrophone {
    private var sample = 0

    @Implementation
    fun native_start(syncEvent: Int, sessionId: Int) = AudioRecord.SUCCESS

    @Implementation
    fun native_read_in_byte_array(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
        for (i in offset until offset + size) data[i] = (if (sample++ / 50 % 2 == 0) 40 else -40).toByte()
        return size
    }

    companion object {
        @JvmStatic
        @Implementation
        fun native_get_min_buff_size(sampleRate: Int, channelCount: Int, audioFormat: Int): Int =
            sampleRate / 10 * channelCount * if (audioFormat == AudioFormat.ENCODING_PCM_8BIT) 1 else 2
    }
}
