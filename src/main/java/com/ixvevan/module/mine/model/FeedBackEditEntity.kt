/*
 * Serializable record holding an image URL, a local path and an action code.
 */
package com.ixvevan.module.mine.model

import java.io.Serializable

data class FeedBackEditEntity(var imgUrl:String,var imgpath:String,var action:Int) : Serializable
