/*
 * Immutable record of a shortcut's text, icon URL, target URL, sort key and id.
 */
package com.ixvevan.wifipal.data

data class ShortCutEntity(val text: String,
                          val icon_url: String,
                          val target_url: String,
                          val sort: Int,
                          val id: Int)
