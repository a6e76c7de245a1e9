/*
 * Tracks the BaseActivity created or resumed last in a static field; getCurrentActivity throws
 * until one has been created.
 */
package com.zm.common

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {

    companion object {
        lateinit var activity: BaseActivity

        fun getCurrentActivity(): BaseActivity = activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
    }

    override fun onResume() {
        super.onResume()
        activity = this
    }
}
