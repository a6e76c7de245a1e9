/*
 * Handles a tap on a campaign banner. It opens the link in whichever app handles ACTION_VIEW, then
 * records an index_hotcampaign_click event.
 */
package core.app.module.wifi.adapter

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.zm.module.wifipal.data.ActivityEntity
import tracking.Analytics

class ActivityClickListener(
    private val link: String,
    private val imageView: ImageView,
    private val entity: ActivityEntity
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The link opened here is the constructor's link, not entity.link.
        imageView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // The five positions are fixed: the image and the link fill the last two, and literal
        // "null" strings fill the rest.
        Analytics.track("user_action", listOf("null", "index_hotcampaign_click", "null", entity.img, link))
    }
}
