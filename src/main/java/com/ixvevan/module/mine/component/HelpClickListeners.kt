package com.ixvevan.module.mine.component

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixvevan.module.mine.R

/** The title does nothing on a tap. */
class NameToolbarClickListener(fragment: HelpFragment) : View.OnClickListener {
    override fun onClick(v: View) {}
}

/** Goes back: pops the send screen off the help screen, or closes the activity. */
class ToolbarNavigationClickListener(private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireActivity().onBackPressed()
    }
}

typealias ToolbarBackClickListener = ToolbarNavigationClickListener

open class PageClickListener(private val fragment: HelpFragment, private val page: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireView().findViewById<ViewPager>(R.id.viewpager_content).currentItem = page
    }
}

class HelperClickListener(fragment: HelpFragment) : PageClickListener(fragment, 0)

class ProblemClickListener(fragment: HelpFragment) : PageClickListener(fragment, 1)
