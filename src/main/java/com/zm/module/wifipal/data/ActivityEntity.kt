/*
 * One activity entry, holding an image string and a link string.
 */
package com.zm.module.wifipal.data

data class ActivityEntity(val img: String, val link: String)
