package b.e

import ad.ifly.IFLYRewardVideoActivity
import android.os.CountDownTimer
import java.util.Locale

/** Each tick keeps the screen's time left and shows it in whole seconds; the end shows 关闭. */
class RewardCountDownTimer(private val activity: IFLYRewardVideoActivity, millis: Long, interval: Long) :
    CountDownTimer(millis, interval) {

    override fun onTick(millisUntilFinished: Long) {
        activity.time = millisUntilFinished
        activity.mCountDownText.text = String.format(Locale.CHINA, "%d", millisUntilFinished / 1000)
    }

    override fun onFinish() {
        activity.time = 0
        activity.mCountDownText.text = "关闭"
    }
}
