package com.zm.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Lazy-visible fragment: onFragmentFirstVisible runs once, when the view exists and the
 * fragment is visible to the user (ViewPager pages get setUserVisibleHint).
 */
open class BaseFragment : Fragment() {

    private var firstVisible = true
    private var fragmentVisible = false
    private var rootView: View? = null

    fun isFirstVisible(): Boolean = firstVisible

    fun setFirstVisible(firstVisible: Boolean) {
        this.firstVisible = firstVisible
    }

    fun setFragmentVisible(fragmentVisible: Boolean) {
        this.fragmentVisible = fragmentVisible
    }

    fun isReuseView(): Boolean = true

    fun getRootView(): View? = rootView

    fun setRootView(rootView: View) {
        this.rootView = rootView
    }

    open fun onFragmentFirstVisible() {}

    open fun onFragmentVisibleChange(isVisible: Boolean) {}

    /** True when the fragment handled back itself. */
    open fun onBackPressed(): Boolean = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (rootView == null) return
        if (isVisibleToUser) {
            becomeVisible()
        } else if (fragmentVisible) {
            setFragmentVisible(false)
            onFragmentVisibleChange(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (rootView == null) {
            setRootView(view)
            if (userVisibleHint) becomeVisible()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    /** The first-visible callback runs once; then the fragment counts as visible. */
    private fun becomeVisible() {
        if (isFirstVisible()) {
            onFragmentFirstVisible()
            setFirstVisible(false)
        }
        onFragmentVisibleChange(true)
        setFragmentVisible(true)
    }
}
