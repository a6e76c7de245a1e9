/*
 * Keeps the application in a static field for the helpers and starts ARouter.
 */
package com.zm.common

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.alibaba.android.arouter.launcher.ARouter

class BaseApplication : Application(), Configuration.Provider {

    companion object {
        private lateinit var instance: BaseApplication

        fun app(): BaseApplication = instance

        fun getInstance(): BaseApplication = instance

        fun getContext(): Context = instance

        fun pkgName(): String = instance.packageName
    }

    // WorkManager starts on demand with this configuration (no library provider in the manifest).
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Set before ARouter.init and before any code reaches the companion accessors; each of
        // them throws until then.
        instance = this
        ARouter.init(this)
    }
}
