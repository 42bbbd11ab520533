/*
 * Queries the device's media according to pickType and publishes the result to dataList, replacing
 * whatever list it held before.
 */
package com.melsatix.common.ui.mediaPicker

import com.melsatix.core.MeetYouApplication
import com.melsatix.core.mediaPicker.A_MediaType
import com.melsatix.core.mediaPicker.PhotoUtil

internal suspend fun AtyMediaPicker.loadMediaList() {
    val context = MeetYouApplication.getInstance()
    // Any pickType other than VIDEO or IMAGE falls through to the combined photo-and-video query,
    // which still applies the duration bounds.
    val list = when (A_MediaType.fromIntValue(pickType)) {
        A_MediaType.VIDEO -> PhotoUtil.getSystemVideoList(
            context,
            minVideoDurationSec,
            maxVideoDurationSec
        )

        A_MediaType.IMAGE -> PhotoUtil.getSystemPhotoList(context)
        else -> PhotoUtil.getSystemPhotoAndVideoList(
            context,
            minVideoDurationSec,
            maxVideoDurationSec
        )
    }
    this.dataList.value = list
}
