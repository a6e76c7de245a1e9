/*
 * Robolectric tests for the reward video activity that takes its ad from RewardAdCache. The
 * intent's key selects the cache entry, and a destroy callback stored under the same key must run
 * when the activity is destroyed. The first test advances the main looper clock to check the
 * countdown, the close lock and resuming after a pause. The second test checks that an unusable
 * key ends the activity at once.
 */
package ad.ifly

import android.content.Intent
import android.os.Looper
import android.widget.RelativeLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import b.e.RewardAdCache
import b.e.RewardAdData
import com.iflytek.voiceads.IFLYVideoAd
import com.iflytek.voiceads.conn.VideoDataRef
import com.zm.lib.ads.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IFLYRewardVideoActivityTest {

    /**
     * setup() runs create, start and resume, so the returned activity is already showing.
     */
    private fun start(key: String?) = Robolectric.buildActivity(IFLYRewardVideoActivity::class.java,
        Intent().putExtra("key", key)).setup()

    @Test
    fun showsAdCountsDownAndClosesOnlyAtEnd() {
        val ad = IFLYVideoAd(RuntimeEnvironment.getApplication())
        var destroyed = false
        // Both maps are filled before the activity starts, because it reads them during setup.
        RewardAdCache.cache()["k"] = RewardAdData(ad, VideoDataRef(3))
        RewardAdCache.destroyCallbacks()["k"] = { destroyed = true }
        val controller = start("k")
        val a = controller.get()
        // The ad's own video view must be attached inside the activity's ad container.
        assertEquals(a.findViewById<RelativeLayout>(R.id.ifly_video_ad_view), ad.videoView.parent)
        val text = a.findViewById<TextView>(R.id.count_down_text)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After one second, the countdown text reads 1.
        assertEquals("1", text.text)
        text.performClick()
        // A tap while the countdown runs must not close the activity.
        assertFalse(a.isFinishing)
        controller.pause().resume() // a return mid-count goes on from the time left

        // Two more seconds end the countdown; the text switches to its closing label and a tap now
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("关闭", text.text)
        text.performClick()
        assertTrue(a.isFinishing)
        // Destroying the activity must run the cached destroy callback stored for its key.
        controller.pause().stop().destroy()
        assertTrue(destroyed)
    }

    @Test
    fun missingOrUnknownKeyClosesAtOnce() {
        // Both a null key and a key absent from the cache make the activity finish during setup.
        assertTrue(start(null).get().isFinishing)
        assertTrue(start("unknown").get().isFinishing)
    }
}
