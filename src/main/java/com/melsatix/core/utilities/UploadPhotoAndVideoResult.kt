/*
 * Upload outcome passed on by UploadPhotoAndVideo, which treats type 2 as video.
 */
package com.melsatix.core.utilities

data class UploadPhotoAndVideoResult(
        val success: Boolean,
        val type: Int,
        val url: String,
        val maskUrl: String = ""
)
