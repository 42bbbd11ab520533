/*
 * Loads an image from any data Coil accepts through the composition's image loader and draws it
 * with Compose's Image, optionally letting the height follow the image's aspect ratio.
 */
package com.melsatix.core.ui.compose.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import coil.compose.ImagePainter
import coil.compose.LocalImageLoader
import coil.compose.rememberImagePainter
import coil.request.ImageRequest
import coil.size.OriginalSize
import com.melsatix.core.R

/**
 * 展示网网络图片，加载中、加载失败、等均可按照默认方式展示
 */
@Composable
fun NetworkImage(
    data: Any?,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    @DrawableRes placeHolder: Int = R.drawable.icon_mine_header_placeholder,
    contentScale: ContentScale = ContentScale.Crop,
    autoHeight: Boolean = false, // 图片高度自适应，类似html的css属性height: auto
) {
    // Returns true for every check, so the painter is never told to skip running the request.
    val onExecute = ImagePainter.ExecuteCallback { _, _ -> true }
    val imageLoader = LocalImageLoader.current
    val painter =
        rememberImagePainter(ImageRequest.Builder(LocalContext.current)
            .data(data)
            .apply {
                // One drawable covers a failed load, null data and the wait while loading.
                error(placeHolder)
                fallback(placeHolder)
                placeholder(placeHolder)
                if (autoHeight) size(OriginalSize) // 防止图片变形
            }
            .build(), imageLoader, onExecute)
    // With autoHeight the caller's contentScale is ignored: FillWidth plus the original size
    // scales the image to the width and keeps its ratio.
    Image(painter = painter,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = if (autoHeight) ContentScale.FillWidth else contentScale
    )

}
