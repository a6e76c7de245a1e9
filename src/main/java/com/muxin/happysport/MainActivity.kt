/*
 * Hosts one fragment, looked up by ARouter path, in the content area and lets it handle back
 * first.
 */
package com.muxin.happysport

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment

/** Shows the fragment of the ARouter path in the intent's "path" extra. */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, and replacing it again
        // would drop that restored copy.
        if (savedInstanceState == null) {
            val path = intent.getStringExtra("path") ?: "/module_wifi/index"
            val fragment = ARouter.getInstance().build(path).navigation() as Fragment
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(android.R.id.content)
        // Back goes to the activity when the shown fragment is not a BaseFragment or its
        // onBackPressed returns false.
        if ((fragment as? BaseFragment)?.onBackPressed() != true) super.onBackPressed()
    }
}
