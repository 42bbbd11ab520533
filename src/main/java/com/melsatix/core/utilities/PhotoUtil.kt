package com.melsatix.core.utilities

import android.content.Context
import com.melsatix.core.bean.MediaItem
import com.melsatix.core.mediaPicker.A_MediaItem
import com.melsatix.core.mediaPicker.PhotoUtil as MediaPickerPhotoUtil

/** The device's photos and videos for the review picker, from the media picker's lists. */
object PhotoUtil {

    fun getSystemPhotoList(context: Context): List<MediaItem> =
        MediaPickerPhotoUtil.getSystemPhotoList(context).map { it.toMediaItem(0) }

    fun getSystemVideoList(context: Context): List<MediaItem> =
        MediaPickerPhotoUtil.getSystemVideoList(context, 0, 0).map { it.toMediaItem(1) }

    private fun A_MediaItem.toMediaItem(type: Int) = MediaItem(type, videoDuration / 1000, uri, realFilePath)
}
