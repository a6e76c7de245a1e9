/*
 * Registers a routed fragment whose screen is just the fragment_mine layout, with no further setup
 * after inflation. onViewCreated only defers to the base class.
 */
package com.ixvevan.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvevan.module.mine.R
import com.zm.common.BaseFragment

@Route(path = "/module_mine/index/message")
class MessageFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
