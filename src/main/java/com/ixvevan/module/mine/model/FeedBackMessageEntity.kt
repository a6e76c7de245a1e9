/*
 * Serializable feedback message; every field except type defaults to an empty string.
 */
package com.ixvevan.module.mine.model

import java.io.Serializable

data class FeedBackMessageEntity(var content: String = "", var img_url: String = "", var created_at: String = "", val type: String) : Serializable
