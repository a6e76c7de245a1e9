/*
 * Route strings for ARouter; LoginActivity and WebViewActivity are registered under
 * LOGINREGISTER_LOGINACTIVITY and SETTING_WEBVIEW.
 */
package com.ixvevan.module.mine.component

object ARouterPath {
    const val LOGINREGISTER_LOGINACTIVITY = "/loginregister/login"
    const val SETTING_WEBVIEW = "/setting/webview"
    const val MINE_USERINFO = "/mine/userinfo"
    const val SETTING_ABOUTUS = "/setting/aboutus"
    const val SETTING_FREQUENTTLY = "/setting/frequently"
    const val SETTING_UPLOAD_IMAGE = "/setting/upload_image"
}
