/*
 * Plays a rewarded video ad full screen and then shows a clickable ad card with a close button.
 * onCreate calls initAd, which restores or parses a ZMAdSlot, wires the listeners and downloads
 * the video off the main thread with Glide before playing it. Completion, the countdown timer or
 * an error sets isPlayFinish, which gates the close button and the ad clicks. Playback position
 * and isPlayFinish survive pause and recreation through onPause/onResume and the saved-state keys,
 * and RewardListenerHolder's static listener receives the video and click callbacks until
 * onDestroy clears it.
 */
package ad.zm

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity

import sdk.AdViewReplacer
import sdk.config.ConfigReader
import sdk.reward.RewardListenerHolder
import sdk.util.Downloader
import sdk.util.ImageLoader

import support.ui.window.SystemUiHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zm.lib.ads.R

import com.bumptech.glide.load.resource.bitmap.VideoDecoder

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.zk_reward_video.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ZMRewardVideoActivity : AppCompatActivity(), View.OnTouchListener {

    private val durationFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
    /**
     * Video length in milliseconds, taken once the player is prepared; it stays 0 before that.
     */
    private var videoDuration: Long = 0
    /**
     * Last known playback position in milliseconds, used to seek on resume and saved as
     * "currentCount".
     */
    private var playbackPosition: Int = 0
    var countDownTimer: CountDownTimer? = null
    var adSlot: ZMAdSlot? = null
    /**
     * Becomes true on completion, on error or when the countdown ends; until then the close button
     * does nothing and ad clicks are ignored.
     */
    var isPlayFinish = false
    var isMute = false
    /**
     * Set in onDestroy so the asynchronous first-frame callback can see that the screen is gone.
     */
    private var destroyed = false
    private var downloader: Downloader? = null

    /**
     * Shared touch listener for the video and both ad layouts. It logs where a finger lifted, but
     * only after playback has finished.
     */
    override fun onTouch(v: View?,event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            val slot = adSlot
            if (slot != null && isPlayFinish) {
                ConfigReader.log("zhike_url", slot.sspName, slot.strategyId,"zhike_url_click",
                    event.x.toString(), event.y.toString())
            }
        }
        // Whether the event is consumed comes from the activity's own onTouchEvent; when that is
        // false, the layouts' click listeners still run.
        return super.onTouchEvent(event)
    }

    private fun initAd(savedInstanceState: Bundle?){
        val adInteractionListener = RewardListenerHolder.mAdInteractionListener
        // Saved state wins over the launching intent, so a recreated activity keeps the slot it
        // was showing.
        val adSlotJson = savedInstanceState?.getString("adSlot") ?: intent.getStringExtra("adSlot")
        playbackPosition = savedInstanceState?.getInt("currentCount") ?: 0
        isPlayFinish = savedInstanceState?.getBoolean("isPlayFinish") ?: false
        adSlot = ConfigReader.gson.fromJson<ZMAdSlot>(adSlotJson, ZMAdSlot::class.java)
        adSlot?.let { adSlot ->
            adSlot.main_button_scheme?.let {
                findViewById<TextView>(R.id.ad_bottom_download).text = it
                findViewById<TextView>(R.id.ad_center_download).text = it
            }
        }
        bindListeners(adInteractionListener)
        // Runs once the media is prepared: it sizes the view, starts the timer for the full
        // duration, turns the sound on and loads the first frame.
        videoView.setOnPreparedListener {
            val layoutParams = videoView.layoutParams
            val videoWidth = it.videoWidth
            val videoHeight = it.videoHeight
            val videoProportion = videoWidth / videoHeight.toFloat()
            val screenWidth = resources.displayMetrics.widthPixels
            val screenHeight = resources.displayMetrics.heightPixels
            val realProportion = screenWidth / screenHeight.toFloat()
            val surfaceLayoutOldParams = videoView.layoutParams
            if(videoProportion > realProportion){
                surfaceLayoutOldParams.height = screenWidth
            }else{
                surfaceLayoutOldParams.width = screenHeight
            }
            // Whatever the branch above set, the view's final size is the full screen width and
            // height.
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
            videoView.layoutParams = layoutParams

            videoDuration = videoView.duration.toLong()
            startDurationCount(videoDuration)
            setVoiceMute(false, videoView)
            showFirstFrame()
        }
        // Natural end: the close icon switches to a plain close that finishes, and the centre card
        // replaces the bottom bar.
        videoView.setOnCompletionListener {
            /*播放完成 先展示视频的第一帧在其余底部等信息*/
            isPlayFinish = true
            showFirstFrame()
            mute_close_img.setImageResource(R.drawable.ic_close_video_ad)
            mute_close_img.rotation = 0f
            setVoiceMute(false,videoView)
            showCenterAd(adSlot)
            adInteractionListener?.onVideoComplete()
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener. The user gets the bottom bar and a close button that finishes at
        // once.
        videoView.setOnErrorListener { mp, what, extra ->
            isPlayFinish = true
            mute_close_img?.visibility = View.VISIBLE
            mute_close_img.setImageResource(R.drawable.ic_close_video_ad)
            adInteractionListener?.onVideoError()
            adSlot?.let {
                ConfigReader.log("zhike_video", it.sspName, it.strategyId, "zhike_video_loading_fail")
                if (isMute) {
                    ConfigReader.log("zhike_video", it.sspName, it.strategyId, "zhike_video_play_fail")
                }
            }
            initBottom(adSlot)
            mute_close_img?.setOnClickListener { finish() }
            true
        }
        // The download runs on a background dispatcher because submit().get() blocks until Glide
        // has the file. Only the view calls are posted back to the main thread.
        GlobalScope.launch {
            try {
                if(isDestroyed){
                    return@launch
                }
                val videoFile = Glide.with(this@ZMRewardVideoActivity)
                        .asFile()
                        .load(adSlot?.main_video_1)
                        .submit().get()
                GlobalScope.launch(Dispatchers.Main) {
                    videoView.setVideoPath(videoFile.path)
                    videoView.start() // 加载完成后直接播放
                }
            } catch (e: Exception) {
                // A failed download gets the same treatment as a playback error, plus a toast.
                GlobalScope.launch(Dispatchers.Main) {
                    Toast.makeText(this@ZMRewardVideoActivity, "加载视频资源异常", Toast.LENGTH_LONG)
                            .show()
                    mute_close_img?.visibility = View.VISIBLE
                    mute_close_img.setImageResource(R.drawable.ic_close_video_ad)
                    adInteractionListener?.onVideoError()
                    adSlot?.let {
                        ConfigReader.log("zhike_video", it.sspName, it.strategyId, "zhike_video_loading_fail")
                    }
                    initBottom(adSlot)
                    mute_close_img?.setOnClickListener { finish() }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initBottom(ad: ZMAdSlot?) {
        // With no slot there is nothing to show, so both layouts keep their current visibility.
        ad ?: return
        ad_center_layout.visibility = View.GONE
        ad_bottom_layout.visibility = View.VISIBLE
        // The click action opens the deep link when there is one and falls back to the plain link.
        AdViewReplacer.replaceAdView(ad_bottom_layout, adSlot?.sspName!!, adSlot?.strategyId!!) {
            adClick(adSlot!!.deep_link ?: adSlot!!.link, RewardListenerHolder.mAdInteractionListener)
        }
        ImageLoader.load(ad_bottom_img, ad.main_img_1)

        ad_bottom_title.text = ad.main_title_1


        // A count or rating of 0 hides its view instead of showing zero.
        if (ad.main_comments == 0) {
            ad_bottom_num_comment.visibility = View.GONE
        } else {
            ad_bottom_num_comment.text = "${ad.main_comments}个评分"
        }

        if (ad.main_star_level == 0) {
            ad_bottom_start_num.visibility = View.GONE
        } else {
            ad_bottom_start_num.rating = ad.main_star_level.toFloat()
        }
    }

    /**
     * Called after playback completes. It logs the impression and shows the centre card with the
     * bottom bar hidden.
     */
    fun showCenterAd(ad: ZMAdSlot?) {
        ad ?: return
        ConfigReader.log("zhike_url", ad.sspName, ad.strategyId, "zhike_url_show")

        ad_center_layout.visibility = View.VISIBLE
        ad_bottom_layout.visibility = View.GONE
        ImageLoader.load(ad_center_img, ad.main_img_2)
        ad_center_content.text = ad.main_title_2

        if (ad.main_star_level == 0) {
            ad_center_num_star.visibility = View.GONE
        } else {
            ad_center_num_star.rating = ad.main_star_level.toFloat()
        }
        if (ad.main_comments == 0) {
            ad_center_user_num.visibility = View.GONE
        } else {
            ad_center_comment.text= "(${ad.main_comments})"
        }
        // From here on the close button finishes without the isPlayFinish check or the
        // onVideoComplete call that bindListeners set up.
        mute_close_img.setOnClickListener { finish() }
        shakeView(ad_center_download, 10.0f, 1500L)
    }

    /**
     * Asks Glide for the frame at time 0, using the closest frame rather than the nearest sync
     * frame.
     */
    fun showFirstFrame(){
        val options = RequestOptions
                .frameOf(0L)
                .set(VideoDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST)
                .transform(object : BitmapTransformation() {
                    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
                        // The cache key joins the video URL with the current playback position, so
                        // the same video gets a separate cache entry for each position.
                        messageDigest.update((adSlot?.main_video_1 + videoView.currentPosition).toByteArray())
                    }

                    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
                        // Hands the bitmap back unchanged.
                        return toTransform
                    }
                })
        // Posting to the view queues the request behind any pending layout of the video view.
        videoView.post {
            Glide.with(this@ZMRewardVideoActivity)
                    .asBitmap()
                    .load(adSlot?.main_video_1)
                    .apply(options)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            GlobalScope.launch(Dispatchers.Main) {
                                if (destroyed) {
                                    return@launch
                                }
                            }
                        }

                    })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zk_reward_video)
        initAd(savedInstanceState)

    }

    /**
     * The timer is cancelled before the flag is set and the shared listener is cleared, so no
     * later tick or callback reaches a finished screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
        downloader?.release()
        destroyed = true
        RewardListenerHolder.mAdInteractionListener = null
        stopVideo()
    }

    fun stopVideo() {
        videoView?.stopPlayback()
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
        // A position of 0, as before the video is prepared, does not overwrite a position restored
        // from saved state.
        if (videoView.currentPosition != 0) {
            playbackPosition = videoView.currentPosition
        }
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // After playback has finished, the video is neither restarted nor timed again.
        if (!isPlayFinish) {
            videoView.seekTo(playbackPosition)
            videoView?.start()
            // The timer covers only the remaining time: a 30000 ms video paused at 12000 restarts
            // a 18000 ms timer. Before the video is prepared there is no duration and no timer.
            if (videoDuration > 0) startDurationCount(videoDuration - playbackPosition)
        }
    }

    /**
     * Back does nothing, so the close button is the only way out.
     */
    override fun onBackPressed() {
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys are the ones initAd reads back on recreation.
        outState.putInt("currentCount", playbackPosition)
        outState.putBoolean("isPlayFinish", isPlayFinish)
        outState.putString("adSlot", ConfigReader.gson.toJson(adSlot))
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        SystemUiHelper.applySystemUi(this)
    }

    /**
     * Cancels any earlier timer so that only one runs at a time. When it runs out it marks
     * playback finished, which unlocks the close button and the ad clicks even if the completion
     * callback has not fired.
     */
    private fun startDurationCount(duration: Long) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(duration, 1 * 1000) {
            override fun onFinish() {
                isPlayFinish = true
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
    }

    /**
     * Sets the first-run behaviour: the close button only works after playback, reporting
     * onVideoComplete and then finishing. Later code replaces that handler.
     */
    private fun bindListeners(adListeners: RewardAdInteractionListener?) {
        mute_close_img.setOnClickListener {
            if(isPlayFinish){
                adListeners?.onVideoComplete()
                finish()
            }
        }
        ad_bottom_layout.setOnClickListener {
            // Clicks before playback finishes are dropped, and so are clicks when no slot was
            // parsed.
            if(isPlayFinish && adSlot != null) {
                val slot = adSlot
                ConfigReader.log("zhike_url", slot?.sspName ?: "", slot?.strategyId,"zhike_url_click")
                adClick(adSlot!!.deep_link ?: adSlot!!.link, adListeners)
            }
        }
        ad_bottom_layout.setOnTouchListener(this)
        ad_center_layout.setOnClickListener {
            if(isPlayFinish && adSlot != null){
                val slot = adSlot
                ConfigReader.log("zhike_url", slot?.sspName ?: "", slot?.strategyId,"zhike_url_click")
                adClick(adSlot!!.deep_link ?: adSlot!!.link, adListeners)
            }
        }
        ad_center_layout.setOnTouchListener(this)
        videoView.setOnTouchListener(this)
    }

    /**
     * Creates the downloader on first use and reuses it afterwards. A URL that contains ".apk"
     * anywhere, such as a path ending in game.apk, is downloaded as an APK; any other URL is
     * opened. The listener hears about the click either way.
     */
    private fun adClick(url: String, adListeners: RewardAdInteractionListener?) {
        if (downloader == null) {
            downloader = Downloader()
        }
        if (url.contains(".apk")) {
            adSlot?.let { adSlot ->
                downloader?.apply {
                    downloadApk(this@ZMRewardVideoActivity,ZMRewardVideoActivity::class, url,"zhike_url",adSlot.sspName,adSlot.strategyId)
                }
            }
        } else {
            downloader?.openUrl(this,url)
        }
        adListeners?.onAdVideoBarClick()
    }

    /**
     * VideoView does not expose its MediaPlayer, so the private mMediaPlayer field is read through
     * reflection. Any failure, such as a missing field or no player yet, is printed and leaves the
     * volume as it was.
     */
    private fun setVoiceMute(mute: Boolean, videoView: VideoView) {
        try {
            val clazz = Class.forName("android.widget.VideoView")
            val field = clazz.getDeclaredField("mMediaPlayer")
            field.isAccessible = true
            val mediaPlayer = field[videoView] as MediaPlayer
            if (mute) {
                mediaPlayer.setVolume(0f, 0f)
            } else {
                mediaPlayer.setVolume(1f, 1f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each cycle spends its first 60% swinging between -angle and +angle every tenth of the cycle
     * and rests level for the last 40%. With 1500 ms and 10 degrees, the view tilts by 10 degrees
     * every 150 ms for 900 ms, then stays still for 600 ms.
     */
    private fun shakeView(view: View?, angle: Float, duration: Long) {
        view ?: return
        val p0 = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -angle),
                Keyframe.ofFloat(.2f, angle),
                Keyframe.ofFloat(.3f, -angle),
                Keyframe.ofFloat(.4f, angle),
                Keyframe.ofFloat(.5f, -angle),
                Keyframe.ofFloat(.6f, angle),
                Keyframe.ofFloat(.7f, 0f),
                Keyframe.ofFloat(.8f, 0f),
                Keyframe.ofFloat(.9f, 0f),
                Keyframe.ofFloat(1f, 0f)
        )
        ObjectAnimator.ofPropertyValuesHolder(view, p0).apply {
            // The animation repeats until the view or activity goes away; nothing here cancels it.
            repeatCount = ObjectAnimator.INFINITE
            this.duration = duration
        }.start()
    }
}
