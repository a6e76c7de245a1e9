/*
 * Passes a message straight to ToastUtil.show.
 */
package com.ixvevan.module.mine.component

import lib.common.core.util.ToastUtil

object ToastUtils {
    fun showToast(msg: String) = ToastUtil.show(msg)
}
