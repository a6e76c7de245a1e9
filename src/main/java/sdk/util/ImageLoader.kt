/*
 * Loads an image address into a view, passing straight through to CommonExt's Glide call.
 */
package sdk.util

import android.widget.ImageView
import ext.CommonExt

object ImageLoader {
    fun load(view: ImageView, url: String?) = CommonExt.load(view, url)
}
