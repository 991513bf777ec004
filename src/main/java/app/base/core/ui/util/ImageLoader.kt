/*
 * Loads image urls into ImageViews with Glide, and each request is tied to the view's lifecycle.
 * loadRound can add rounded corners and a placeholder.
 */
package app.base.core.ui.util

import android.widget.ImageView
import app.base.common.ext.util.DimensionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

object ImageLoader {

    fun load(url: String?, imageView: ImageView) {
        Glide.with(imageView).load(url).into(imageView)
    }

    /**
     * Loads url with rounded corners of radiusDp. A non-zero placeholder is shown while loading
     * and on error.
     */
    fun loadRound(url: String?, imageView: ImageView, radiusDp: Float, placeholder: Int = 0) {
        var request = Glide.with(imageView).load(url)
        // toInt() drops the fraction, so 0.3 dp at density 1 gives 0 px and no corners are
        // applied.
        val radiusPx = DimensionUtils.dpToPx(radiusDp).toInt()
        // RoundedCorners rejects a radius of 0.
        if (radiusPx > 0) {
            request = request.transform(RoundedCorners(radiusPx))
        }
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder)
        }
        request.into(imageView)
    }
}
