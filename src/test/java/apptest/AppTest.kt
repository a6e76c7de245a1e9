package apptest

import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/** Shared test set-up: the server stand-in, ARouter's static state, waiting for background work. */
object AppTest {
    fun server(): StubServer = StubServer.apply { start(); reset() }

    /** ARouter keeps its state statically across a sandbox's tests: start it again on this test's app. */
    fun resetRouter() {
        ARouter.openDebug()
        ARouter.getInstance().destroy()
        ARouter.init(RuntimeEnvironment.getApplication())
    }

    /** Runs the main looper, with short sleeps for IO threads, until [cond] holds or [ms] pass. */
    fun waitFor(ms: Long = 5000, cond: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return true
            Thread.sleep(20)
        }
        return cond()
    }
}
