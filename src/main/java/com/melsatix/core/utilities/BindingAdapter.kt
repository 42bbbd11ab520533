/*
 * The app's own binding adapters, which its data-binding layouts call.
 */
package com.melsatix.core.utilities

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.melsatix.core.data.db.User
import com.melsatix.core.ui.view.ListLabel

object BindingAdapter {

    @JvmStatic
    @androidx.databinding.BindingAdapter("show")
    fun show(view: View, show: Boolean) {
        view.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The avatar at [url] with corners of [radius] dp, or the placeholder of [sex] until it loads. */
    @JvmStatic
    @androidx.databinding.BindingAdapter("icon", "sex", "radius")
    fun roundIcon(view: ImageView, url: String?, sex: Int, radius: Int) {
        val placeholder = User.headerPlaceholder(sex)
        val px = (radius * view.resources.displayMetrics.density).toInt()
        Glide.with(view).load(url?.ifEmpty { null }).placeholder(placeholder).error(placeholder)
            .transform(CenterCrop(), RoundedCorners(px.coerceAtLeast(1))).into(view)
    }

    /** The value a row shows, or [hint] when there is none. */
    @JvmStatic
    @androidx.databinding.BindingAdapter("subText", "hint")
    fun setSubText(label: ListLabel, text: String?, hint: String?) {
        label.setSubText(text?.takeIf { it.isNotEmpty() } ?: hint.orEmpty())
    }
}
