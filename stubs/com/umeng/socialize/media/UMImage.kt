// Stand-in for the UMeng share SDK (not served by any registry): an image to share, from a bitmap or a drawable resource, with an optional thumbnail.
package com.umeng.socialize.media

import android.content.Context
import android.graphics.Bitmap

class UMImage private constructor(val context: Context, val bitmap: Bitmap?, val resId: Int?) {
    constructor(context: Context, bitmap: Bitmap) : this(context, bitmap, null)
    constructor(context: Context, resId: Int) : this(context, null, resId)

    var thumbImage: UMImage? = null
        private set

    fun setThumb(thumb: UMImage) {
        thumbImage = thumb
    }
}
