/*
 * Robolectric tests drive the help and feedback screens of MainActivity through AppTest routes and
 * StubServer. Each test opens a route, clicks views by id, idles the main looper so that posted
 * fragment transactions and toasts run, and then polls with AppTest.waitFor for results that come
 * back from background requests. Feedback is sent from SendFeedBackFragment, with or without a
 * photo picked in ImageGridActivity and uploaded to the server, and is read back from the
 * FeedBackFragment list inside HelpFragment. The last test checks that tab clicks, page changes
 * and the toolbar back button act on the same screen.
 */
package com.ixvevan.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import apptest.AppTest
import com.ixvevan.module.mine.component.FeedBackFragment
import com.ixvevan.module.mine.component.HelpFragment
import com.ixvevan.module.mine.component.SendFeedBackFragment
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.muxin.happysport.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FeedBackTest {

    /**
     * Runs before every test. The exact counts asserted below, one stored file and one feedback
     * entry, assume the server holds nothing left over from an earlier test.
     */
    @Before
    fun setUp() {
        AppTest.server()
        AppTest.resetRouter()
    }

    private fun start(path: String) = AppTest.start(path).get()

    /**
     * Returns the fragment in the activity's content container. The !! makes a missing fragment
     * fail at this point instead of later inside a cast.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(android.R.id.content)!!

    /**
     * Runs every task queued on the main looper, so that a click which posts a fragment
     * transaction or a toast has taken effect before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The caller passes in the fragment because the shown send screen can change between sends.
     * Waiting for the outcome is left to the caller.
     */
    private fun send(fragment: SendFeedBackFragment, text: String) {
        fragment.requireView().findViewById<EditText>(R.id.feedback_edit).setText(text)
        fragment.requireView().findViewById<View>(R.id.name_send).performClick()
    }

    @Test
    fun messagesWithAndWithoutPhotoAppearInTheHelpList() {
        val activity = start("/module_mine/index/help")
        assertEquals("帮助与反馈", activity.findViewById<TextView>(R.id.name_toolbar).text)
        activity.findViewById<View>(R.id.layout_problem).performClick()
        idle()
        // The feedback list is a child fragment of HelpFragment, so it is found through the child
        // fragment manager rather than as the shown fragment. single() fails if there is none or
        // more than one.
        val list = (activity.shown() as HelpFragment).childFragmentManager.fragments.filterIsInstance<FeedBackFragment>().single()

        activity.findViewById<View>(R.id.img_edit).performClick()
        idle()
        send(activity.shown() as SendFeedBackFragment, "连不上网")
        // The list captured before sending is the one checked here, so its adapter must update
        // after the screen returns to HelpFragment.
        assertTrue(AppTest.waitFor(5000) { activity.shown() is HelpFragment && list.adapter.data.size == 1 })
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.img_edit).performClick()
        idle()
        val sendScreen = activity.shown() as SendFeedBackFragment
        sendScreen.requireView().findViewById<View>(R.id.image).performClick()
        // The photo is picked through a dialog. Choosing a photo starts the picker for a result,
        // and the shadow activity captures that request instead of launching it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.choose_photo).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        // Three bytes are written into the external pictures folder so that the picker has exactly
        // one item to list. The last assertion checks that these same bytes reach the server.
        File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png").writeBytes(byteArrayOf(1, 2, 3))
        // The picker is built from the captured intent. Clicking row 0 of its ListView selects the
        // only image and sets the picker's result.
        val picker = Robolectric.buildActivity(ImageGridActivity::class.java, pick).setup().get()
        (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        // The picker was built as a separate activity, so its result code and intent are passed
        // back to the feedback activity by hand.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // This waits for imagePath to be set after the upload. Its return value is not asserted,
        // so a timeout here shows up as a failure in the checks below.
        AppTest.waitFor(5000) { sendScreen.imagePath.isNotEmpty() }
        send(sendScreen, "有截图")
        assertTrue(AppTest.waitFor(5000) { activity.shown() is HelpFragment && list.adapter.data.size == 2 })

        // The entry with a photo must carry a URL under the server's files path. The text-only
        // entry keeps an empty img_url, and the server holds exactly one file.
        val photo = list.adapter.data.single { it.content == "有截图" }.img_url
        assertTrue(photo.startsWith("http://localhost:8765/files/"))
        assertEquals("", list.adapter.data.single { it.content == "连不上网" }.img_url)
        assertEquals(listOf<Byte>(1, 2, 3), StubServer.files.values.single().toList())
    }

    @Test
    fun emptyTextPhotoDeleteAndPickerResults() {
        val activity = start("/module_mine/index/feedback_send")
        val fragment = activity.shown() as SendFeedBackFragment
        // Content of a single space is treated as empty, so the send is refused and the
        // empty-content toast shows.
        send(fragment, " ")
        idle()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        fragment.requireView().findViewById<View>(R.id.image).performClick()
        // Before any photo has been chosen, the photo dialog hides its delete option.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.delete_photo).visibility)

        // The picker result is built by hand from the extra_result_items key and an ImageItem
        // path, so no picker activity is needed.
        val file = File(activity.filesDir, "p.png").apply { writeBytes(byteArrayOf(7)) }
        val data = Intent().putExtra("extra_result_items", arrayListOf(ImageItem(file.path)))
        fragment.onActivityResult(20, Activity.RESULT_OK, data)
        // The first two calls each pair a request code and a result code other than 20 with 1004.
        // After them, the latest toast is the no-data message.
        fragment.onActivityResult(21, 1004, data)
        idle()
        assertEquals("没有数据", ShadowToast.getTextOfLatestToast())
        // Only this call, request 20 with result 1004, is followed by imagePath being set and by
        // one file being stored on the server.
        fragment.onActivityResult(20, 1004, data)
        AppTest.waitFor(5000) { fragment.imagePath.isNotEmpty() }
        assertEquals(1, StubServer.files.size)

        fragment.requireView().findViewById<View>(R.id.image).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // Once a photo is set, the delete option becomes visible. Clicking it closes the dialog
        // and clears imagePath without any looper idle.
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.delete_photo).visibility)
        dialog.findViewById<View>(R.id.delete_photo).performClick()
        assertFalse(dialog.isShowing)
        assertEquals("", fragment.imagePath)

        send(fragment, "无图")
        // On this route the send screen was opened directly, so a successful send finishes the
        // activity. The server then holds one feedback entry with an empty img_url.
        assertTrue(AppTest.waitFor(5000) { activity.isFinishing })
        assertEquals(listOf("无图" to ""), StubServer.feedback.values.flatten().map { it["content"] to it["img_url"] })
    }

    @Test
    fun tabsAndSwipesSwitchPagesAndNavigationGoesBack() {
        val activity = start("/module_mine/index/help")
        val pager = activity.findViewById<ViewPager>(R.id.viewpager_content)
        // Checks the pager page, which underline block is visible and which tab label is coloured.
        // The selected tab uses colorPrimary and the other uses feedback_title_normal.
        fun check(page: Int, helpBlock: Int, problemBlock: Int, helpColor: Int, problemColor: Int) {
            assertEquals(page, pager.currentItem)
            assertEquals(helpBlock, activity.findViewById<View>(R.id.help_block).visibility)
            assertEquals(problemBlock, activity.findViewById<View>(R.id.problem_block).visibility)
            assertEquals(activity.getColor(helpColor), activity.findViewById<TextView>(R.id.help_text).currentTextColor)
            assertEquals(activity.getColor(problemColor), activity.findViewById<TextView>(R.id.problem_text).currentTextColor)
        }
        activity.findViewById<View>(R.id.layout_problem).performClick()
        check(1, View.INVISIBLE, View.VISIBLE, R.color.feedback_title_normal, R.color.colorPrimary)
        activity.findViewById<View>(R.id.layout_helper).performClick()
        check(0, View.VISIBLE, View.INVISIBLE, R.color.colorPrimary, R.color.feedback_title_normal)
        // Setting currentItem directly, as a swipe would, must update the tab blocks and colours
        // in the same way a tab click does.
        pager.currentItem = 1
        check(1, View.INVISIBLE, View.VISIBLE, R.color.feedback_title_normal, R.color.colorPrimary)

        // The navigation button has no id, so it is found as the only ImageButton among the
        // toolbar's children. Clicking it finishes the activity.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)
    }
}
