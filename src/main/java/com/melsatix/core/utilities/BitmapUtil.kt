/*
 * Pictures as files: a bitmap or what a view shows, written to the cache, and the sample size to decode at.
 */
package com.melsatix.core.utilities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

object BitmapUtil {

    /** Writes [bitmap] into [dir] as a JPEG (or a PNG when [png]) and gives the file's path. */
    fun bitmapToFile(bitmap: Bitmap, dir: File, png: Boolean): String {
        val file = File(dir, "img_${System.currentTimeMillis()}.${if (png) "png" else "jpg"}")
        file.outputStream().use {
            bitmap.compress(if (png) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
        }
        return file.absolutePath
    }

    /** Draws [view] as it shows into a file of the cache. */
    fun viewToImageFilePath(view: View): String {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmapToFile(bitmap, view.context.cacheDir, false)
    }
}

object IMGUtils {
    /** The power of two, at most [ratio], that BitmapFactory decodes at. */
    fun inSampleSize(ratio: Int): Int = Integer.highestOneBit(ratio.coerceAtLeast(1))
}
