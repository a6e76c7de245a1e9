/*
 * Shows the feedback list screen. The view is inflated from fragment_feedback. On first visibility
 * the fragment fetches the list view model from the current activity, observes its feedBackList,
 * asks it to load, and wires the edit icon.
 */
package com.ixvevan.module.mine.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.adapter.FeedBackAdapter
import com.ixvevan.module.mine.viewmodel.FeedBackListViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment

class FeedBackFragment : BaseFragment() {
    var viewModel = FeedBackListViewModel()
    val adapter = FeedBackAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_feedback, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // Replaces the field's own instance with the activity-scoped one, so fragments in the same
        // activity that fetch it this way share one list.
        viewModel = ViewModelProviders.of(BaseActivity.getCurrentActivity()).get(FeedBackListViewModel::class.java)
        viewModel.feedBackList.observe(this, FeedBackObserver(this))
        viewModel.loadFeedBackList()
        view!!.findViewById<ImageView>(R.id.img_edit).setOnClickListener(FeedBackEditClickListener)
    }
}
