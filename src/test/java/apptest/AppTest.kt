package apptest

import android.content.Intent
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.muxin.happysport.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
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

    /** MainActivity started on an ARouter path (null: the app's default route). */
    fun start(path: String?): ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("path", path)).setup()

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
