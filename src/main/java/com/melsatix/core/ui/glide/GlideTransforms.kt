/*
 * Glide's picture shapes of the app: round corners, a circle with a border, and a listener told when a load
 * ends.
 */
package com.melsatix.core.ui.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import java.security.MessageDigest

/** Rounds the corners by [radius] pixels. */
class GlideRoundTransform(private val radius: Int) : BitmapTransformation() {
    /**
     * The image is center-cropped to the output size first, so the corner radius applies to the
     * final dimensions rather than to the source bitmap.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        TransformationUtils.roundedCorners(pool, TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight), radius)

    /**
     * Putting the radius into the key keeps bitmaps rounded with different radii apart in Glide's
     * disk cache.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("round$radius".toByteArray())
    }
}

/** Crops to a circle with a [borderWidth] pixel ring of [borderColor]. */
class GlideCircleWithBorder(context: Context, private val borderWidth: Int, private val borderColor: Int) : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = borderColor; style = Paint.Style.STROKE; strokeWidth = borderWidth.toFloat() }
        // A stroke is centered on its path, so the circle radius is reduced by half the border
        // width to keep the whole ring inside the bitmap. For a width of 100 and a border of 4,
        // the radius is 48 and the ring spans 46 to 50.
        Canvas(circle).drawCircle(circle.width / 2f, circle.height / 2f, circle.width / 2f - borderWidth / 2f, paint)
        return circle
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key carries both the width and the color, so borders that differ in either are
        // cached separately.
        messageDigest.update("circle$borderWidth$borderColor".toByteArray())
    }
}

/** Tells [onFinish] whether a picture loaded, and the picture. */
abstract class DrawableFinishListener : RequestListener<Drawable> {
    /**
     * Called once per request outcome: false with null on failure, and true with the loaded
     * drawable on success.
     */
    abstract fun onFinish(success: Boolean, drawable: Drawable?)

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        onFinish(false, null)
        // Returning false lets Glide go on to its own failure handling for the target, such as an
        // error drawable.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        onFinish(true, resource)
        // Returning false lets Glide still deliver the resource to the target, so the view is set
        // as usual.
        return false
    }
}
