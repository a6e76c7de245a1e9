package b.e

import android.view.ViewGroup
import com.iflytek.voiceads.IFLYVideoAd
import com.iflytek.voiceads.conn.VideoDataRef

/** The ad data the caller keeps under a key before starting IFLYRewardVideoActivity with that key. */
class RewardAdData(private val videoAd: IFLYVideoAd, private val videoDataRef: VideoDataRef) {
    fun videoAd() = videoAd
    fun videoDataRef() = videoDataRef
}

object RewardAdCache {
    private val cache = HashMap<String, RewardAdData>()
    private val destroyCallbacks = HashMap<String, () -> Unit>()
    private val adViews = HashMap<String, Pair<ViewGroup, ViewGroup>>()

    fun cache(): MutableMap<String, RewardAdData> = cache
    fun destroyCallbacks(): MutableMap<String, () -> Unit> = destroyCallbacks
    fun adViews(): MutableMap<String, Pair<ViewGroup, ViewGroup>> = adViews
}
