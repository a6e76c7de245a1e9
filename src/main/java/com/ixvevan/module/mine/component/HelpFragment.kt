/*
 * Hosts the help-and-feedback screen reached through the route below. After the view exists,
 * initView titles the toolbar, attaches a pager of child fragments, keeps the two tab labels in
 * step with the selected page, and wires toolbar and tab clicks to listener classes. The list view
 * model comes from the current activity's provider, so it is shared with other fragments that
 * fetch it the same way. It is reloaded each time this fragment is shown again after being hidden.
 */
package com.ixvevan.module.mine.component

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixvevan.module.mine.R
import com.ixvevan.module.mine.adapter.HelpViewpagerAdapter
import com.ixvevan.module.mine.viewmodel.FeedBackListViewModel
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment

@Route(path = "/module_mine/index/help")
class HelpFragment : BaseFragment() {
    lateinit var viewModel: FeedBackListViewModel

    private fun initView() {
        view!!.findViewById<TextView>(R.id.name_toolbar).text = "帮助与反馈"
        view!!.findViewById<TextView>(R.id.name_toolbar).setOnClickListener(NameToolbarClickListener(this))

        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            ToolbarNavigationClickListener(this)
        )

        // This must be assigned before onHiddenChanged runs, since that method reads this lateinit
        // field.
        viewModel = ViewModelProviders.of(BaseActivity.getCurrentActivity()).get(FeedBackListViewModel::class.java)
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        view!!.findViewById<ViewPager>(R.id.viewpager_content)
            .adapter = HelpViewpagerAdapter(childFragmentManager)
        view!!.findViewById<ViewPager>(R.id.viewpager_content).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Position 0 highlights the help tab, and every other position highlights the problem
            // tab. This is not called for the page shown at start, so the initial tab state comes
            // from the layout.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    view!!.findViewById<TextView>(R.id.help_block).visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the hidden indicator's space, so the tab
                    // row does not shift.
                    view!!.findViewById<TextView>(R.id.problem_block).visibility = View.INVISIBLE
                    // Context.getColor exists only from API 23 (M), so older devices use the
                    // deprecated Resources.getColor overload for the same color resource.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        view!!.findViewById<TextView>(R.id.help_text).setTextColor(resources.getColor(R.color.colorPrimary))
                        view!!.findViewById<TextView>(R.id.problem_text).setTextColor(resources.getColor(R.color.feedback_title_normal))

                    } else {
                        view!!.findViewById<TextView>(R.id.help_text).setTextColor(context!!.getColor(R.color.colorPrimary))
                        view!!.findViewById<TextView>(R.id.problem_text).setTextColor(context!!.getColor(R.color.feedback_title_normal))
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.problem_block).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.help_block).visibility = View.INVISIBLE
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        view!!.findViewById<TextView>(R.id.problem_text).setTextColor(resources.getColor(R.color.colorPrimary))
                        view!!.findViewById<TextView>(R.id.help_text).setTextColor(resources.getColor(R.color.feedback_title_normal))
                    } else {
                        view!!.findViewById<TextView>(R.id.problem_text).setTextColor(context!!.getColor(R.color.colorPrimary))
                        view!!.findViewById<TextView>(R.id.help_text).setTextColor(context!!.getColor(R.color.feedback_title_normal))
                    }
                }
            }
        })

        view!!.findViewById<LinearLayout>(R.id.layout_helper).setOnClickListener(HelperClickListener(this))
        view!!.findViewById<LinearLayout>(R.id.layout_problem).setOnClickListener(ProblemClickListener(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_help, container, false)
    }

    /**
     * This is called when a hide or show transaction toggles this fragment, and each return to
     * visible starts a fresh list load.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if(!hidden){
            viewModel.loadFeedBackList()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup waits until here because initView looks everything up through view, which is set
        // once onCreateView has returned.
        initView()
    }
}
