package com.ixvevan.module.mine.component

import android.app.Dialog
import android.content.Context
import android.view.View
import com.ixvevan.module.mine.R

/**
 * Asks the user to choose; the callback gets 3 for identity verification, 4 for sign-out.
 */
class CheckInDialog(context: Context?, type: Int, callback: (Int) -> Unit) : Dialog(context!!) {
    companion object {
        const val TYPE_LOGOUT = 1
    }

    init {
        setContentView(R.layout.dialog_check_in)
        findViewById<View>(R.id.check_in_kyc).setOnClickListener { dismiss(); callback(3) }
        findViewById<View>(R.id.check_in_logout).setOnClickListener { dismiss(); callback(4) }
    }
}
