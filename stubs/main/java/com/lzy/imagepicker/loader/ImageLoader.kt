// Stand-in for the image picker library's ImageLoader (com.lzy.imagepicker; no registry serves it):
// the interface through which the picker shows images.
package com.lzy.imagepicker.loader

import android.app.Activity
import android.widget.ImageView

interface ImageLoader {
    fun displayImage(activity: Activity, path: String, imageView: ImageView, width: Int, height: Int)

    fun displayImagePreview(activity: Activity?, path: String?, imageView: ImageView?, width: Int, height: Int)

    fun clearMemoryCache()
}
