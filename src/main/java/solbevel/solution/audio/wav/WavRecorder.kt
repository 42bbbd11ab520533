/*
 * Records microphone audio as raw 16-bit stereo PCM at 44100 Hz into a cache file, then turns it
 * into a WAV file when recording stops. startRecord opens an AudioRecord and starts a writer
 * thread that copies each read buffer into the PCM file while the volatile isRecording flag stays
 * true. stopRecord clears the flag, stops the recorder, joins the writer so the file is closed,
 * releases the recorder and converts the PCM with PcmToWavUtil. State changes are posted to a
 * main-looper Handler, which updates isRecording and tells the listener, so startRecord must come
 * before stopRecord.
 */
package solbevel.solution.audio.wav

import android.Manifest.permission.MODIFY_AUDIO_SETTINGS
import android.Manifest.permission.RECORD_AUDIO
import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioAttributes.CONTENT_TYPE_MUSIC
import android.media.AudioAttributes.USAGE_MEDIA
import android.media.AudioFormat
import android.media.AudioFormat.CHANNEL_IN_STEREO
import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioTrack
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.annotation.RequiresPermission

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 录制wav音频
 * 文件struct: ./Android/data/package/cache/audio
 */
class WavRecorder private constructor() {

    companion object {
        const val SAMPLE_RATE_IN_HZ = 44100
        const val CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO
        const val AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT
        /**
         * The constructor is private, and the synchronized lazy gives every caller of getInstance
         * the same recorder, even when they call from different threads.
         */
        private val recorder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { WavRecorder() }

        fun getInstance() = recorder

    }


    private val tag: String = WavRecorder::class.java.name

    private var rootPath: String = ""

    private var audioRecord: AudioRecord? = null

    private var fileName: String = ""

    private var pcmFileName: String = ""

    enum class WavRecordState {
        IDLE, RECORDING, FINISH
    }

    /**
     * Written by the calling thread, by the main-thread handler and by stopRecord, and read by the
     * writer thread's loop; volatile makes the write false visible to that loop so it ends.
     */
    @Volatile
    var isRecording = false
        private set

    private var wavRecordStateListener: WavRecordStateListener? = null

    /**
     * Kept in a field so stopRecord can join it and wait until the PCM file is closed.
     */
    private var writer: Thread? = null

    /**
     * Only one listener is held, so a later call replaces the earlier one.
     */
    fun setWavRecordStateListener(wavRecordStateListener: WavRecordStateListener) {
        this.wavRecordStateListener = wavRecordStateListener
    }

    fun setWavRecordStateListener(stateChange: (WavRecordState) -> Unit) {
        wavRecordStateListener = WavRecordStateListener { state -> stateChange(state) }
    }

    // 主要是发送通知 主线程
    private val mHandler by lazy {
        // Bound to the main looper, so the listener is always called on the main thread, whichever
        // thread sent the message.
        @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // startRecord and stopRecord post here, always with a WavRecordState in obj.
                // isRecording is updated before the listener is told.
                val state = msg.obj as WavRecordState
                isRecording = state == WavRecordState.RECORDING
                wavRecordStateListener?.stateChange(state)
            }
        }
    }

    fun interface WavRecordStateListener {
        fun stateChange(state: WavRecordState)
    }


    @RequiresPermission(value = MODIFY_AUDIO_SETTINGS)
    private fun playPcm(ctx: Context) {
        var play = true
        val bufferSize = AudioTrack.getMinBufferSize(
            SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_OUT_MONO, AUDIO_FORMAT
        )
        val audioTrack = AudioTrack(
            AudioAttributes.Builder().setUsage(USAGE_MEDIA).setContentType(CONTENT_TYPE_MUSIC)
                .build(),

            AudioFormat.Builder().setSampleRate(SAMPLE_RATE_IN_HZ)
                .setEncoding(AUDIO_FORMAT) //音频格式
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build(),  //通道

            bufferSize, AudioTrack.MODE_STREAM, AudioManager.AUDIO_SESSION_ID_GENERATE
        )
        audioTrack.play()

        try {
            val inputStream = FileInputStream(
                File(
                    ctx.getExternalFilesDir(Environment.DIRECTORY_MUSIC),
                    "audio.pcm"
                )
            )
            Thread {
                try {
                    val bytes = ByteArray(bufferSize)
                    while (play) {
                        if (inputStream.available() > 0) {
                            val readCount = inputStream.read(bytes)
                            if (readCount == AudioTrack.ERROR_INVALID_OPERATION || readCount == AudioTrack.ERROR_BAD_VALUE || readCount == 0 || readCount == -1) {
                                continue
                            }
                            audioTrack.write(bytes, 0, readCount)
                        } else {
                            play = false
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }.start()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * pcm转wav
     */
    private fun pcm2wav(ctx: Context) {
        // The converter gets the same rate, stereo channel mask and 16-bit encoding used for
        // recording, so the WAV header matches the PCM data.
        val pcmToWavUtil = PcmToWavUtil(
            SAMPLE_RATE_IN_HZ, CHANNEL_IN_STEREO, AUDIO_FORMAT
        )
        val pcmFile = File(pcmFileName)
        val wavFile = File(newFileName(ctx))
        if (!wavFile.mkdirs()) {
            Log.i(tag, "wavFile Directory not created")
        }
        if (wavFile.exists()) {
            wavFile.delete()
        }
        pcmToWavUtil.pcmToWav(pcmFile.absolutePath, wavFile.absolutePath)
    }

    /**
     * The name is fixed, so each conversion writes to the same path; it is also stored in
     * fileName, which stopRecord returns.
     */
    private fun newFileName(ctx: Context): String {
        fileName = rootPath + "/" + "rcd_from_pcm.wav"
        return fileName
    }

    /**
     * 开始录制
     */
    @RequiresPermission(value = RECORD_AUDIO)
    fun startRecord(ctx: Context) {
        rootPath = ctx.externalCacheDir?.absolutePath + "/audio"

        try {
            // Releases any recorder left from an earlier start so the new one can take the
            // microphone; failures here are ignored.
            audioRecord?.release()
        } catch (e: Exception) {

        }
        // This size serves both as the AudioRecord buffer and as the chunk size for each read; for
        // scale, one second of 44100 Hz stereo 16-bit audio is 44100 × 2 × 2 = 176400 bytes.
        val minBufferSize = AudioRecord.getMinBufferSize(
            SAMPLE_RATE_IN_HZ, CHANNEL_CONFIG, AUDIO_FORMAT
        )
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            SAMPLE_RATE_IN_HZ,
            CHANNEL_CONFIG,
            AUDIO_FORMAT,
            minBufferSize
        )

        val audioData = ByteArray(minBufferSize)
        val file = File(rootPath, "audio_recode_w.pcm")

        if (!file.mkdirs()) {
            Log.i(tag, "Directory not created")
            file.mkdirs()
        }

        if (file.exists()) {
            file.delete()
        }

        // Set before the writer starts, so its loop does not see false and exit at once; the
        // handler sets it again when the RECORDING message arrives.
        isRecording = true
        pcmFileName = file.absolutePath

        audioRecord?.startRecording()
        mHandler.sendMessage(mHandler.obtainMessage(0, WavRecordState.RECORDING))

        // The thread reuses the single audioData buffer for every read, since each chunk is
        // written to the file before the next read.
        writer = Thread {
            var fos: FileOutputStream? = null
            try {
                // 获取一个写入文件的字节输出流。
                fos = FileOutputStream(file)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If the stream cannot be opened, the thread ends without reading, and nothing is
            // written until stopRecord is called.
            if (fos != null) {
                // 录制期间循环捕获音频数据。
                while (isRecording) {
                    // 从AudioRecord对象读取音频数据到音频字节数组中。
                    val readSize = audioRecord?.read(audioData, 0, minBufferSize)
                    // Only the bytes a read returns are written; errors (negative sizes) are not.
                    if (readSize != null && readSize > 0) {
                        try {
                            // 将音频字节数据写入打开输出流。
                            fos.write(audioData, 0, readSize)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }
                }
                // Reached only after isRecording turns false; stopRecord's join waits for this
                // close before converting.
                try {
                    Log.i(tag, "run: close file output stream !")
                    fos.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }.apply { start() }
    }

    /**
     * 停止录制
     */
    @RequiresPermission(value = RECORD_AUDIO)
    fun stopRecord(ctx: Context): String {
        // Obtained before the try so the finally block always posts a state: FINISH on success,
        // IDLE if any step throws.
        val message = mHandler.obtainMessage()
        try {
            // Clearing this first ends the writer thread's loop; the file is converted once it is closed.
            isRecording = false
            audioRecord?.stop()
            // Waits for the writer to leave its loop and close the file, so pcm2wav reads the
            // whole recording.
            writer?.join()
            audioRecord?.release()
            pcm2wav(ctx)
            message.obj = WavRecordState.FINISH
        } catch (e: Exception) {
            e.printStackTrace()
            message.obj = WavRecordState.IDLE
        } finally {
            mHandler.sendMessage(message)
        }

        // Holds the path set by newFileName; if an exception is thrown before pcm2wav runs, it
        // keeps the earlier value, or an empty string if no conversion has happened yet.
        return fileName
    }
}
