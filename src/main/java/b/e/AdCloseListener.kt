package b.e

import ad.ifly.IFLYRewardVideoActivity
import android.view.View

/** Closes the screen once less than a second is left. */
class AdCloseListener(private val activity: IFLYRewardVideoActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.time < 1000) activity.finish()
    }
}
