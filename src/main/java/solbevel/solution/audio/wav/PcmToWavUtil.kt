/*
 * Turns raw PCM audio into a WAV file: the 44-byte RIFF header for the given rate, channels and encoding,
 * then the samples.
 */
package solbevel.solution.audio.wav

import android.media.AudioFormat
import java.io.File

/**
 * Any channel config other than CHANNEL_IN_MONO counts as stereo, and any encoding other than
 * ENCODING_PCM_8BIT counts as 16-bit.
 */
class PcmToWavUtil(private val sampleRate: Int, channelConfig: Int, encoding: Int) {
    private val channels = if (channelConfig == AudioFormat.CHANNEL_IN_MONO) 1 else 2
    private val bitsPerSample = if (encoding == AudioFormat.ENCODING_PCM_8BIT) 8 else 16

    fun pcmToWav(inPath: String, outPath: String) {
        // The whole PCM file is read into memory before the header is written.
        val pcm = File(inPath).readBytes()
        // Bytes per second; for example, 16000 Hz mono 16-bit gives 16000 × 1 × 16 / 8 = 32000.
        val byteRate = sampleRate * channels * bitsPerSample / 8
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN).apply {
            // The RIFF size is the file length minus 8: a 36-byte header remainder plus the
            // samples.
            put("RIFF".toByteArray()); putInt(36 + pcm.size); put("WAVE".toByteArray())
            // 16 is the size of the fmt chunk, and format 1 is uncompressed PCM.
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(channels.toShort())
            // The block align is the bytes per frame; stereo 16-bit gives 4.
            putInt(sampleRate); putInt(byteRate); putShort((channels * bitsPerSample / 8).toShort())
            putShort(bitsPerSample.toShort())
            put("data".toByteArray()); putInt(pcm.size)
        }
        File(outPath).outputStream().use {
            it.write(header.array())
            it.write(pcm)
        }
    }
}
