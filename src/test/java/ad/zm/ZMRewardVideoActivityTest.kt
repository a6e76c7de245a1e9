/*
 * Robolectric tests for the ZM reward video activity, run against a local stub server that serves
 * the ad's video, images and package. Each test builds a slot and passes it as JSON in the adSlot
 * extra. A listener registered in RewardListenerHolder appends each callback to heard, so the
 * order of complete, error and click can be checked. The tests cover the video download, the lock
 * on close and on the card while playing, the card's click targets, and how the countdown and
 * errors unlock closing.
 */
package ad.zm

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.view.View
import android.widget.TextView
import apptest.AppTest
import b.d.ReportManager
import kotlinx.android.synthetic.main.zk_reward_video.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sdk.config.ConfigReader
import sdk.reward.RewardListenerHolder
import stub.server.StubServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ZMRewardVideoActivityTest {
    /**
     * JUnit builds a new test instance for each test, so heard starts empty every time.
     */
    private val heard = mutableListOf<String>()

    @Before
    fun setUp() {
        // Starts the stub server and calls its reset before each test.
        AppTest.server()
    }

    private fun start(slot: ZMAdSlot): ZMRewardVideoActivity {
        // Set before the activity starts so its callbacks reach heard. Each start replaces the
        // previous listener, so later activities in one test all report into the same list.
        RewardListenerHolder.mAdInteractionListener = object : RewardAdInteractionListener {
            override fun onVideoComplete() { heard += "complete" }
            override fun onVideoError() { heard += "error" }
            override fun onAdVideoBarClick() { heard += "click" }
        }
        // The slot is serialised with ConfigReader.gson into the adSlot extra.
        val intent = Intent().putExtra("adSlot", ConfigReader.gson.toJson(slot))
        return Robolectric.buildActivity(ZMRewardVideoActivity::class.java, intent).setup().get()
    }

    /**
     * The image fields point at small files put on the stub server; only video, deepLink and link
     * vary between tests.
     */
    private fun slot(video: String, deepLink: String? = null, link: String = "http://localhost:8765/page/home") =
        ZMAdSlot("ssp", "s1", "安装", video, deepLink, link, StubServer.putFile("a.png", byteArrayOf(1)),
            "标题一", 0, 4, StubServer.putFile("b.png", byteArrayOf(2)), "标题二")

    /**
     * Waits until the video has a local path, then fires completion as though playback ended,
     * which unlocks the card and close.
     */
    private fun played(a: ZMRewardVideoActivity): ZMRewardVideoActivity {
        // The test waits by polling videoPath, because setup can return before the video is ready.
        AppTest.waitFor(5000) { shadowOf(a.videoView).videoPath != null }
        shadowOf(a.videoView).onCompletionListener.onCompletion(null)
        return a
    }

    @Test
    fun downloadsPlaysThenShowsCardAndCloses() {
        val a = start(slot(StubServer.putFile("first.mp4", ByteArray(64))))
        AppTest.waitFor(5000) { shadowOf(a.videoView).videoPath != null }
        // The server holds 64 bytes, so the local video file must be exactly 64 bytes long.
        assertEquals(64L, File(shadowOf(a.videoView).videoPath).length())
        assertEquals("安装", a.findViewById<TextView>(com.zm.lib.ads.R.id.ad_center_download).text)
        // locked while playing: neither close nor the card react
        a.mute_close_img.performClick()
        a.ad_center_layout.performClick()
        assertFalse(a.isFinishing)
        // No started activity proves the card tap was ignored.
        assertNull(shadowOf(a).nextStartedActivity)

        // Ending playback shows the card, filled from the slot.
        shadowOf(a.videoView).onCompletionListener.onCompletion(null)
        assertEquals(View.VISIBLE, a.ad_center_layout.visibility)
        assertEquals("标题二", a.ad_center_content.text)
        assertEquals(4f, a.ad_center_num_star.rating)
        assertEquals(View.GONE, a.ad_center_user_num.visibility)
        a.ad_center_layout.performClick()
        // With no deep link, the card opens the slot's link through ACTION_VIEW.
        val open = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("http://localhost:8765/page/home", open.dataString)
        a.mute_close_img.performClick()
        assertTrue(a.isFinishing)
        // complete comes from the ended video and click from the card tap; the close tap adds
        // nothing.
        assertEquals(listOf("complete", "click"), heard)
        // A zhike_url record shows the card tap went through AdViewReplacer's logging.
        assertTrue(ReportManager.dbProxy.queryBigData(100).any { it.act == "zhike_url" })
    }

    @Test
    fun deepLinkBeforeLinkAndApkDownloadedNotOpened() {
        val video = StubServer.putFile("ad.mp4", ByteArray(8))
        // The slot carries both a deep link and a package link; the deep link wins.
        var a = played(start(slot(video, deepLink = "myapp://ad/1", link = "http://localhost:8765/files/x.apk")))
        a.ad_center_layout.performClick()
        assertEquals("myapp://ad/1", shadowOf(a).nextStartedActivity.dataString)

        val apk = StubServer.putFile("game.apk", ByteArray(100))
        // Without a deep link, a package link is downloaded instead of being opened.
        a = played(start(slot(video, link = apk)))
        a.ad_center_layout.performClick()
        // The download runs off the main thread, so the test polls until the installer intent
        // appears.
        AppTest.waitFor(5000) { shadowOf(a).peekNextStartedActivity() != null }
        val install = shadowOf(a).nextStartedActivity
        assertEquals("application/vnd.android.package-archive", install.type)
        // The authority is the app package plus .fileprovider, as Downloader builds it.
        assertEquals("com.muxin.happysport.fileprovider", install.data!!.authority)
        // The Uri's last segment names the cached file, which must hold all 100 bytes.
        assertEquals(100L, File(a.cacheDir, install.data!!.lastPathSegment!!).length())
    }

    @Test
    fun closeUnlocksWhenCountDownEndsOrOnError() {
        val video = StubServer.putFile("ad.mp4", ByteArray(8))
        var a = start(slot(video))
        AppTest.waitFor(5000) { shadowOf(a.videoView).videoPath != null }
        // A 2000 ms duration sets the countdown: at 1500 ms close stays locked, and at 2100 ms it
        // works.
        shadowOf(a.videoView).setDuration(2000)
        shadowOf(a.videoView).onPreparedListener.onPrepared(MediaPlayer())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        a.mute_close_img.performClick()
        assertFalse(a.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        a.mute_close_img.performClick()
        assertTrue(a.isFinishing)

        // The stub server lacks this file, so the video download fails.
        a = start(slot("http://localhost:8765/files/missing.mp4"))
        // The bottom bar appearing marks the failure path, and the test waits for it.
        AppTest.waitFor(5000) { a.ad_bottom_layout.visibility == View.VISIBLE }
        // The failure shows a toast with the load-error text.
        assertEquals("加载视频资源异常", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, a.ad_bottom_num_comment.visibility)
        a.mute_close_img.performClick()
        assertTrue(a.isFinishing)

        a = start(slot(video))
        AppTest.waitFor(5000) { shadowOf(a.videoView).videoPath != null }
        // A player error during playback also unlocks close and shows the bottom bar.
        shadowOf(a.videoView).onErrorListener.onError(null, 1, 0)
        assertEquals(View.VISIBLE, a.ad_bottom_layout.visibility)
        a.ad_bottom_layout.performClick()
        // The bottom bar opens the slot's link as well.
        assertEquals("http://localhost:8765/page/home", shadowOf(a).nextStartedActivity.dataString)
        a.mute_close_img.performClick()
        assertTrue(a.isFinishing)
        // complete comes from the countdown ending in the first run; the two errors come from the
        // failed download and from the player error; click comes from the bottom bar.
        assertEquals(listOf("complete", "error", "error", "click"), heard)
    }
}
