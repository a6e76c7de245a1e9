/*
 * Serializable wrapper around a list of feedback messages.
 */
package com.ixvevan.module.mine.model

import java.io.Serializable

data class FeedBackListEntity(val list:ArrayList<FeedBackMessageEntity>):Serializable
