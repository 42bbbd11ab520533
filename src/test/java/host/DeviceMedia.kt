/*
 * The device's media store under Robolectric (which has none): the photos and videos on the device, newest
 * first, with the columns the apps ask for. Photos are drawn as the tests need them: a face, or a landscape.
 */
package host

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File

/**
 * Registered under MediaStore's authority by install(), so the app's media queries land here.
 */
class DeviceMedia : ContentProvider() {
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor {
        // Only video URIs list videos; any other URI lists everything that is not .mp4.
        val video = uri.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())
        // With no projection, each row gives only the id and the path.
        val columns = projection ?: arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        return MatrixCursor(columns).apply {
            // reversed() yields newest first; the id is the file's index, so it stays the same as
            // more files are added.
            files.withIndex().reversed().filter { (it.value.extension == "mp4") == video }.forEach { (id, file) ->
                addRow(columns.map {
                    when (it) {
                        MediaStore.MediaColumns._ID -> id.toLong()
                        MediaStore.MediaColumns.DATA -> file.absolutePath
                        // Every video reports 15 seconds; any other requested column is null.
                        MediaStore.Video.VideoColumns.DURATION -> 15_000L
                        else -> null
                    }
                })
            }
        }
    }

    /**
     * Only query answers; type lookups, inserts, deletes and updates change nothing.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /** The media on the device, oldest first. */
        val files = mutableListOf<File>()

        /**
         * Clears the list first so each test starts with no media.
         */
        fun install() {
            files.clear()
            Robolectric.setupContentProvider(DeviceMedia::class.java, MediaStore.AUTHORITY)
        }

        /** Takes a photo: a face (a skin oval with eyes and a mouth) or a landscape; returns its file. */
        fun photo(context: Context, name: String, face: Boolean): File {
            val bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            // The sky fails DeviceFaceDetector's skin test, since its red is below its green.
            canvas.drawColor(Color.rgb(120, 170, 220))
            if (face) {
                paint.color = Color.rgb(236, 188, 150)
                // The oval spans 120×160 pixels, well over the detector's 2% minimum, and the eyes
                // at y=120 lie in its upper half, above 140.
                canvas.drawOval(RectF(60f, 60f, 180f, 220f), paint)
                paint.color = Color.rgb(40, 30, 30)
                canvas.drawCircle(95f, 120f, 9f, paint)
                canvas.drawCircle(145f, 120f, 9f, paint)
                paint.color = Color.rgb(170, 50, 60)
                canvas.drawRect(100f, 175f, 140f, 185f, paint)
            } else {
                // The green ground fails the skin test; the yellow sun passes it and the size
                // check, but has no dark runs, so no face is found.
                paint.color = Color.rgb(70, 140, 60)
                canvas.drawRect(0f, 200f, 240f, 320f, paint)
                paint.color = Color.rgb(250, 220, 90)
                canvas.drawCircle(180f, 70f, 30f, paint)
            }
            // A repeated name overwrites the file, yet adds a second entry to files.
            val file = File(context.getExternalFilesDir(null), "$name.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            files += file
            return file
        }
    }
}
