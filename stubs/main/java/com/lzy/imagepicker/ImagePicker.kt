// Stand-in for the image picker library's ImagePicker (com.lzy.imagepicker; no registry serves it):
// one shared instance; the image loader and the option flags a..d are accepted and unused (the
// stand-in's picking screen lists file names).
package com.lzy.imagepicker

import com.lzy.imagepicker.loader.ImageLoader

class ImagePicker {
    fun setImageLoader(imageLoader: ImageLoader) {}

    fun a(flag: Boolean) {}
    fun b(flag: Boolean) {}
    fun c(flag: Boolean) {}
    fun d(flag: Boolean) {}

    companion object {
        private val instance = ImagePicker()

        @JvmStatic
        fun getInstance() = instance
    }
}
