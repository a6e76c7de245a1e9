// Stand-in for the view properties that the Kotlin Android Extensions plugin (not available under
// Maven) generates for layout zk_reward_video: each one looks its view up by id.
package kotlinx.android.synthetic.main.zk_reward_video

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import android.widget.VideoView
import com.zm.lib.ads.R

/**
 * Each read calls findViewById again; the Kotlin Android Extensions plugin instead caches each
 * view it has looked up in the activity.
 */
val Activity.videoView: VideoView get() = findViewById(R.id.videoView)
val Activity.mute_close_img: ImageView get() = findViewById(R.id.mute_close_img)
val Activity.ad_bottom_layout: View get() = findViewById(R.id.ad_bottom_layout)
val Activity.ad_bottom_img: ImageView get() = findViewById(R.id.ad_bottom_img)
val Activity.ad_bottom_title: TextView get() = findViewById(R.id.ad_bottom_title)
val Activity.ad_bottom_num_comment: TextView get() = findViewById(R.id.ad_bottom_num_comment)
val Activity.ad_bottom_start_num: RatingBar get() = findViewById(R.id.ad_bottom_start_num)
val Activity.ad_center_layout: View get() = findViewById(R.id.ad_center_layout)
val Activity.ad_center_img: ImageView get() = findViewById(R.id.ad_center_img)
val Activity.ad_center_content: TextView get() = findViewById(R.id.ad_center_content)
val Activity.ad_center_num_star: RatingBar get() = findViewById(R.id.ad_center_num_star)
val Activity.ad_center_user_num: View get() = findViewById(R.id.ad_center_user_num)
val Activity.ad_center_comment: TextView get() = findViewById(R.id.ad_center_comment)
val Activity.ad_center_download: View get() = findViewById(R.id.ad_center_download)
