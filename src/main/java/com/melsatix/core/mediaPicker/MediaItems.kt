/*
 * The photos and videos of the device, as the media picker lists them: read from MediaStore, newest first.
 */
package com.melsatix.core.mediaPicker

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/** The kind of media: 1 photo, 2 video; 0 asks for both. */
enum class A_MediaType(private val value: Int) {
    ALL(0), IMAGE(1), VIDEO(2);

    fun toIntValue() = value

    companion object {
        fun fromIntValue(value: Int): A_MediaType? = values().firstOrNull { it.value == value }
    }
}

/** One photo or video: its content [uri], its file, and (for a video) its length in milliseconds. */
data class A_MediaItem(
    val uri: Uri,
    val typeA: A_MediaType,
    val videoDuration: Long,
    val realFilePath: String
) {
    /** What an image loader loads it from. */
    val glideUrl: String get() = realFilePath.ifEmpty { uri.toString() }
}

object PhotoUtil {

    fun getSystemPhotoList(context: Context): List<A_MediaItem> =
        query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, A_MediaType.IMAGE, null)

    /** The videos between [minSec] and [maxSec] seconds long (0 for no bound). */
    fun getSystemVideoList(context: Context, minSec: Int, maxSec: Int): List<A_MediaItem> =
        query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, A_MediaType.VIDEO, minSec to maxSec)

    fun getSystemPhotoAndVideoList(context: Context, minSec: Int, maxSec: Int): List<A_MediaItem> =
        getSystemPhotoList(context) + getSystemVideoList(context, minSec, maxSec)

    private fun query(context: Context, table: Uri, type: A_MediaType, seconds: Pair<Int, Int>?): List<A_MediaItem> {
        val projection = mutableListOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA)
        if (seconds != null) projection += MediaStore.Video.VideoColumns.DURATION
        val items = mutableListOf<A_MediaItem>()
        context.contentResolver.query(table, projection.toTypedArray(), null, null,
            MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                val id = cursor.getLong(0)
                val duration = if (seconds != null) cursor.getLong(2) else 0L
                if (seconds != null) {
                    val sec = duration / 1000
                    if (seconds.first > 0 && sec < seconds.first) continue
                    if (seconds.second > 0 && sec > seconds.second) continue
                }
                items += A_MediaItem(ContentUris.withAppendedId(table, id), type, duration, cursor.getString(1).orEmpty())
            }
        }
        return items
    }
}
