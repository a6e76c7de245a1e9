package lib.common.core.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zm.common.BaseApplication

object ToastUtil {
    /** Callable from any thread: the toast is shown on the main thread. */
    fun show(msg: String) {
        Handler(Looper.getMainLooper()).post { Toast.makeText(BaseApplication.app(), msg, Toast.LENGTH_SHORT).show() }
    }
}
