/*
 * Tells whether an image shows a face, with Android's own face detection, off the main thread; the answer
 * (whether there is a face, and a message) comes back on the main thread.
 */
package com.melsatix.face

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

class FaceDetector private constructor() {

    companion object {
        private val detector by lazy { FaceDetector() }

        @JvmStatic
        fun getInstance() = detector

        private const val MAX_FACES = 5
    }

    private val worker = Executors.newSingleThreadExecutor()
    private val main = Handler(Looper.getMainLooper())

    fun checkFace(path: String, callback: (containsFace: Boolean, msg: String) -> Unit) {
        worker.execute {
            val faces = runCatching { countFaces(path) }
            main.post {
                faces.onSuccess { callback(it > 0, if (it > 0) "检测到${it}张人脸" else "未检测到人脸") }
                    .onFailure { callback(false, "图片读取失败") }
            }
        }
    }

    private fun countFaces(path: String): Int {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        // The detector wants an RGB_565 bitmap of even width; large photos are read at a smaller size.
        var sample = 1
        while (bounds.outWidth / sample > 1024 || bounds.outHeight / sample > 1024) sample *= 2
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply {
            inSampleSize = sample
            inPreferredConfig = Bitmap.Config.RGB_565
        }) ?: throw IllegalArgumentException("cannot read $path")
        val width = decoded.width and 1.inv()
        val bitmap = if (width == decoded.width && decoded.config == Bitmap.Config.RGB_565) decoded
        else Bitmap.createBitmap(decoded, 0, 0, width, decoded.height).copy(Bitmap.Config.RGB_565, false)
        val faces = arrayOfNulls<android.media.FaceDetector.Face>(MAX_FACES)
        return android.media.FaceDetector(bitmap.width, bitmap.height, MAX_FACES).findFaces(bitmap, faces)
    }
}
