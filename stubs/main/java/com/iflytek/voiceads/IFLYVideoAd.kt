// Stand-in for the iFLYTEK voiceads SDK's video ad (not served by any registry): it only holds the
// ad's view; the SDK's own playback is not modelled.
package com.iflytek.voiceads

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout

class IFLYVideoAd(context: Context) {
    val videoView: ViewGroup = FrameLayout(context)

    fun showAd(type: Int) {}
    fun onPause() {}
    fun onResume() {}
    fun release() {}
}
