/*
 * Immutable holder for one nullable target string; equality compares that string.
 */
package com.zm.common.extensions

data class RefreshWebViewEventEvent(val target: String?)
