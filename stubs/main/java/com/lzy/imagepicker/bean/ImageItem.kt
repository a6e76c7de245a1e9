// Stand-in for the image picker library's ImageItem (com.lzy.imagepicker; no registry serves it):
// one picked image file.
package com.lzy.imagepicker.bean

import java.io.Serializable

class ImageItem(var path: String) : Serializable
