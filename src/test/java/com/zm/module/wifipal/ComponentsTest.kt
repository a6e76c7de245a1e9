/*
 * Robolectric tests exercise separate UI and receiver components: BaseStateFragment,
 * ShoesTipsDialog, DialCircleView, PageIndicatorView, ActivityPagerAdapter, MyReceiver,
 * AutoUpdateReceiver and LifecyclerChecker. Most of them are built on a bare FragmentActivity or
 * on the application, without the app's router. Event recording is checked through rows, which
 * reads up to 1000 stored report entries as act and code text. Reports are written in the
 * background, so those checks poll with AppTest.waitFor instead of asserting at once.
 */
package com.zm.module.wifipal

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import apptest.AppTest
import b.d.ReportManager
import com.zm.common.BaseStateFragment
import com.zm.module.wifipal.adapter.ActivityPagerAdapter
import com.zm.module.wifipal.component.DialCircleView
import com.zm.module.wifipal.component.MyReceiver
import com.zm.module.wifipal.component.PageIndicatorView
import com.zm.module.wifipal.component.ShoesTipsDialog
import com.zm.module.wifipal.data.ActivityEntity
import com.zm.sdk_badge.AutoUpdateReceiver
import com.zm.sdk_badge.LifecyclerChecker
import ext.CommonExt
import lib.core.badge.lifecycle.AppLifecycleCallback
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each row joins act and code with a space, so the checks search that text for an event name.
     */
    private fun rows() = ReportManager.dbProxy.queryBigData(1000).map { it.act + " " + it.code }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun activity() = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    /**
     * The resource id the background drawable was loaded from, which tells the active dot from the
     * plain ones.
     */
    private fun bgRes(v: View) = shadowOf(v.background).createdFromResId

    class StateFragment : BaseStateFragment() {
        /**
         * The content is a plain TextView, so only the state container around it is under test.
         */
        override fun createView(inflater: LayoutInflater, container: ViewGroup?): View = TextView(inflater.context)
    }

    @Test
    fun stateFragmentShowsContentOnlyInSuccessState() {
        val fragment = StateFragment()
        activity().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val root = fragment.requireView() as ViewGroup
        // The fragment's root holds the loading view first and the content view second.
        val loading = root.getChildAt(0)
        val content = root.getChildAt(1)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(loading.visibility, content.visibility))
        // postState goes through the main looper, so idle runs it before the check.
        fragment.postState(BaseStateFragment.getSuccessState()); idle()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(loading.visibility, content.visibility))
        fragment.postState(BaseStateFragment.getLoadingState()); idle()
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(loading.visibility, content.visibility))
        fragment.postState(BaseStateFragment.getSuccessState()); idle()
        val fm = fragment.parentFragmentManager
        fm.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit(); idle()
        fm.popBackStackImmediate() // the fragment's view is made again
        // After the fragment is replaced and popped back, the last posted state, success, must
        // still decide the children's visibility.
        assertEquals(listOf(View.GONE, View.VISIBLE), (0 until root.childCount).map { root.getChildAt(it).visibility })
    }

    @Test
    fun shoesTipsDialogShowsTextAndRecordsShowAndClose() {
        val dialog = ShoesTipsDialog.newInstance()
        var dismissed = 0
        dialog.setDismissListener(object : ShoesTipsDialog.DismissListener { override fun onDismiss() { dismissed++ } })
        // The listener and the text are set before show, so the view can use them when it is
        // created.
        dialog.setTipText("穿上跑鞋")
        dialog.show(activity().supportFragmentManager, "tips"); idle()
        val view = dialog.requireView()
        assertEquals("穿上跑鞋", view.findViewById<TextView>(R.id.tv_tips).text.toString())
        assertTrue(AppTest.waitFor(3000) { rows().any { "dd_Runningshoes_tipshow" in it } })
        // The know button dismisses the dialog exactly once, removes it from the fragment manager
        // and records the close event.
        view.findViewById<TextView>(R.id.tv_know).performClick(); idle()
        assertEquals(1, dismissed)
        assertFalse(dialog.isAdded)
        assertTrue(AppTest.waitFor(3000) { rows().any { "dd_Runningshoes_tipclose" in it } })
    }

    @Test
    fun recreatedShoesTipsDialogStillCloses() {
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        ShoesTipsDialog.newInstance().show(screen.get().supportFragmentManager, "tips"); idle()
        // After recreation, the dialog is restored by the fragment manager rather than made by
        // newInstance, and its button must still close it.
        screen.recreate()
        val dialog = screen.get().supportFragmentManager.findFragmentByTag("tips") as ShoesTipsDialog
        dialog.requireView().findViewById<TextView>(R.id.tv_know).performClick(); idle()
        assertFalse(dialog.isAdded)
    }

    @Test
    fun dialAngleFollowsANewRange() {
        val dial = DialCircleView(app)
        dial.setMaxValue(20000)
        dial.applyValue(15000, false, false)
        // Both assertions fit a sweep of 280 degrees times (value - min) / (max - min). Here 15000
        // in the range 0 to 20000 is 0.75, so the sweep is 210.
        assertEquals(210f, dial.progressSweep, 0.01f)
        dial.setMinValue(10000)
        dial.applyValue(15000, false, false)
        // 15000 in the range 10000 to 20000 is 0.5, so the sweep is 140.
        assertEquals(140f, dial.progressSweep, 0.01f)
    }

    @Test
    fun pageIndicatorShowsDotsAndRecordsSelectedPage() {
        val indicator = PageIndicatorView(app)
        indicator.setPageCount(0); indicator.setPageCount(1)
        // A count of zero or one leaves the indicator with no dots.
        assertEquals(0, indicator.childCount)
        indicator.setPageCount(3)
        assertEquals(3, indicator.childCount)
        indicator.setSelectedPage(2)
        assertEquals(listOf(R.drawable.walk_page_indicator_bg, R.drawable.walk_page_indicator_bg, R.drawable.walk_page_indicator_act),
            (0 until 3).map { bgRes(indicator.getChildAt(it)) })
        assertTrue(AppTest.waitFor(3000) { rows().any { "index_hotcampaign" in it && it.endsWith("\"3\"]") } })
        val before = rows().size
        indicator.setSelectedPage(null)
        assertTrue((0 until 3).all { bgRes(indicator.getChildAt(it)) == R.drawable.walk_page_indicator_bg })
        idle(); Thread.sleep(300)
        // A null selection resets every dot and records nothing new: the row count is the same
        // after the looper runs and a short pause.
        assertEquals(before, rows().size)
    }

    @Test
    fun bannerPagesWithIndicatorOpenLinkOnTap() {
        AppTest.server()
        // A 4 by 4 PNG encoded in memory is served as both banner images.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val banners = listOf(ActivityEntity(StubServer.putFile("banner0.png", png), "http://localhost:8765/page/home"),
            ActivityEntity(StubServer.putFile("banner1.png", png), "http://localhost:8765/page/contact"))
        val activity = activity()
        val pager = ViewPager(activity)
        val indicator = PageIndicatorView(activity)
        val adapter = ActivityPagerAdapter()
        activity.setContentView(pager)
        pager.adapter = adapter
        adapter.setData(banners)
        // The dot count comes from the adapter: two banners give two dots.
        indicator.setPageCount(adapter.indicatorCount())
        idle()
        assertEquals(2, indicator.childCount)
        pager.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(banners[0].link, opened.dataString)
        assertTrue(AppTest.waitFor(3000) { StubServer.requests.any { "/files/banner0.png" in it } })
        // Tapping page 0 opens its link with ACTION_VIEW. The page's image is fetched from the
        // server, and the click event is recorded.
        assertTrue(AppTest.waitFor(3000) { rows().any { "index_hotcampaign_click" in it } })
    }

    @Test
    fun notificationClickOpensMainInNewTaskAndRecordsByNewcomer() {
        // getReceiverInfo throws if the receiver is not declared in the manifest, so this line
        // also checks that it is declared.
        app.packageManager.getReceiverInfo(ComponentName(app, MyReceiver::class.java), 0)
        for ((newcomer, event) in listOf(true to "newrednotice_click", false to "qitanotice_click")) {
            CommonExt.get(app).edit().putBoolean("NEWCOMER", newcomer).commit()
            MyReceiver().onReceive(app, Intent())
            val started = shadowOf(app).nextStartedActivity
            assertEquals("com.muxin.happysport.MainActivity", started.component!!.className)
            assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            // Each run opens MainActivity with FLAG_ACTIVITY_NEW_TASK, which is needed when
            // starting from a non-activity context. The recorded click event depends on the
            // NEWCOMER flag.
            assertTrue(AppTest.waitFor(3000) { event in rows().lastOrNull().orEmpty() })
        }
    }

    @Test
    fun badgeReceiverShowsCountAndHandlesMissingExtras() {
        app.packageManager.getReceiverInfo(ComponentName(app, AutoUpdateReceiver::class.java), 0)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        AutoUpdateReceiver().onReceive(app, Intent().putExtra("BRADGE_NUM", 5)
            .putExtra("BRADGE_ICON", R.drawable.walk_page_indicator_act)
            .putExtra("BRADGE_ACTIVITY", "com.muxin.happysport.MainActivity"))
        // The count, icon and target-activity extras build one notification that opens
        // MainActivity.
        var shown = nm.allNotifications.single()
        assertEquals(5, shown.number)
        assertEquals(R.drawable.walk_page_indicator_act, shown.smallIcon.resId)
        assertEquals("com.muxin.happysport.MainActivity", shadowOf(shown.contentIntent).savedIntent.component!!.className)
        AutoUpdateReceiver().onReceive(app, Intent().putExtra("BRADGE_NUM", 2))
        shown = nm.allNotifications.single()
        assertEquals(2, shown.number)
        assertNotEquals(0, shown.smallIcon.resId)
        // With only a count, the single notification is replaced: it has a non-zero default icon
        // and no content intent.
        assertNull(shown.contentIntent)
        AutoUpdateReceiver().onReceive(app, null)
        // A null intent leaves no notification shown and does not throw.
        assertTrue(nm.allNotifications.isEmpty())
    }

    @Test
    fun lifecycleCheckerCallsBackOnStartAndStop() {
        val calls = mutableListOf<String>()
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        controller.get().lifecycle.addObserver(LifecyclerChecker(object : AppLifecycleCallback {
            override fun onBackground() { calls += "background" }
            override fun onForeground() { calls += "foreground" }
        }))
        controller.start().stop()
        // Starting the activity reports foreground and stopping it reports background, in that
        // order.
        assertEquals(listOf("foreground", "background"), calls)
    }
}
