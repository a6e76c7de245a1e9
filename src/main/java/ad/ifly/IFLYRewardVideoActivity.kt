/*
 * Full-screen player for a cached iFLYTEK reward video. The key in the launching intent looks up
 * the ad data, the ad's view and container are stored back in the cache under that key, and
 * playback starts at once. The countdown label is driven by time, counted in milliseconds from the
 * video duration. Pausing stops the countdown, and resuming starts a new timer from the time left.
 * Destroying the screen releases the ad and runs the callback stored for the key.
 */
package ad.ifly

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import b.e.AdCloseListener
import b.e.RewardAdCache
import b.e.RewardCountDownTimer
import com.iflytek.voiceads.IFLYVideoAd
import com.iflytek.voiceads.conn.VideoDataRef
import com.zm.lib.ads.R
import java.util.Locale

class IFLYRewardVideoActivity : AppCompatActivity() {

    private var videoAd: IFLYVideoAd? = null

    private lateinit var adView: ViewGroup
    private var videoDataRef: VideoDataRef? = null
    private lateinit var adContainer: RelativeLayout
    var time: Long = 0
    var duration: Long = 0
    private var countDownTimer: CountDownTimer? = null

    lateinit var mCountDownText: TextView

    private var destroyCallback: (() -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val key = intent.getStringExtra("key")
        val rewardAdData = RewardAdCache.cache()[key]
        // A missing key or missing cached data ends the screen before the layout is set, which is
        // why the later lifecycle methods check mCountDownText and use nullable ad fields.
        if (key.isNullOrEmpty() || rewardAdData == null) {
            finish()
            return
        }
        destroyCallback = RewardAdCache.destroyCallbacks()[key]
        setContentView(R.layout.ifly_video_activity)
        adContainer = findViewById(R.id.ifly_video_ad_view)

        val videoAd = rewardAdData.videoAd()
        val videoDataRef = rewardAdData.videoDataRef()
        this.videoAd = videoAd
        this.videoDataRef = videoDataRef

        adView = videoAd.videoView

        RewardAdCache.adViews()[key] = Pair(
            adView,
            adContainer
        )

        adView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        adContainer.addView(adView)
        videoAd.showAd(0)
        mCountDownText = findViewById(R.id.count_down_text)

        // 转为ms
        duration = rewardAdData.videoDataRef().duration * 1000L
        // The countdown starts from the whole duration, so a 15-second video gives 15000 ms.
        time = duration
        mCountDownText.setOnClickListener(AdCloseListener(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        videoAd?.release()
        // Runs after the ad is released, using the callback taken from the cache when the screen
        // was created.
        destroyCallback?.invoke()
    }

    override fun onPause() {
        super.onPause()
        videoAd?.onPause()
        countDownTimer?.cancel()
        countDownTimer = null

        if (this::mCountDownText.isInitialized) {
            // With under one second left the label shows the close text; otherwise it shows whole
            // seconds, so 4500 ms reads as 4.
            if (time < 1000L) {
                mCountDownText.text = "关闭"
            } else {
                mCountDownText.text = String.format(Locale.CHINA, "%d", time / 1000)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        videoAd?.onResume()
        Log.d("IFLYRewardVideoActivity", "time = $time")
        // Any earlier timer is cancelled first, so two timers never run at once.
        countDownTimer?.cancel()
        countDownTimer = null
        if (this::mCountDownText.isInitialized) {
            if (time < 1000L) {
                mCountDownText.text = "关闭"
            } else {
                mCountDownText.text = String.format(Locale.CHINA, "%d", time / 1000)
                // The timer goes on from the time left, so a return mid-count does not start over.
                countDownTimer = RewardCountDownTimer(this, time, 1000L).start()
            }
        }
    }

    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

}
