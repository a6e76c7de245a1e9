/*
 * Registers a routed fragment that shows the fragment_record layout as inflated, with no listeners
 * or data added here. onViewCreated only defers to the base class, so any behaviour comes from
 * BaseFragment or the layout.
 */
package com.ixvevan.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvevan.module.mine.R
import com.zm.common.BaseFragment

@Route(path = "/module_mine/index/record")
class RecordFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
