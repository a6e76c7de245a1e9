/*
 * Robolectric tests check how MainActivity picks its first fragment from the route path, how a
 * back press is offered to the shown fragment first, and how BaseFragment reports visibility from
 * the user-visible hint. TestFragment overrides the BaseFragment hooks to record calls. Each test
 * swaps it into the content container with commitNow and then reads what was recorded.
 */
package com.muxin.happysport

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import apptest.AppTest
import com.ixvevan.module.mine.component.RecordFragment
import com.zm.common.BaseFragment
import com.zm.module.wifipal.component.LinkFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * handlesBack sets what onBackPressed returns. firstVisible counts first-visible calls, and
     * visibleChanges keeps every visibility change in order.
     */
    class TestFragment : BaseFragment() {
        var handlesBack = false
        var firstVisible = 0
        val visibleChanges = mutableListOf<Boolean>()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            FrameLayout(inflater.context)
        override fun onBackPressed() = handlesBack
        override fun onFragmentFirstVisible() { firstVisible++ }
        override fun onFragmentVisibleChange(isVisible: Boolean) { visibleChanges += isVisible }
    }

    @Before
    fun setUp() = AppTest.resetRouter()

    private fun start(path: String?) = AppTest.start(path).get()

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(android.R.id.content)

    @Test
    fun showsTheFragmentOfThePathExtraElseTheWifiHome() {
        assertTrue(start("/module_mine/index/record").shown() is RecordFragment)
        // A null path starts MainActivity with no route, and it shows LinkFragment.
        assertTrue(start(null).shown() is LinkFragment)
    }

    @Test
    fun backAsksTheShownFragmentFirst() {
        val activity = start("/module_mine/index/record")
        val fragment = TestFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        fragment.handlesBack = true
        // While the fragment returns true the activity stays open. Once it returns false, the
        // default back handling finishes the activity.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        fragment.handlesBack = false
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstVisibleRunsOnceAndVisibilityChangesFollowTheHint() {
        val activity = start("/module_mine/index/record")
        val fragment = TestFragment()
        fragment.setUserVisibleHint(false) // a ViewPager page not yet shown
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        // A page added with the hint false is not reported as first visible.
        assertEquals(0, fragment.firstVisible)
        fragment.setUserVisibleHint(true)
        fragment.setUserVisibleHint(false)
        fragment.setUserVisibleHint(true)
        // The hint turning true twice counts as first visible only once, while each change, true,
        // false, true, is recorded.
        assertEquals(1, fragment.firstVisible)
        assertEquals(listOf(true, false, true), fragment.visibleChanges)
    }
}
