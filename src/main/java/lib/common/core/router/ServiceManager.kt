package lib.common.core.router

import com.alibaba.android.arouter.launcher.ARouter

/** Services (ARouter providers) by route path, loaded once and then looked up. */
object ServiceManager {
    private val services = HashMap<String, Any?>()

    fun loadServices(path: String) {
        services[path] = ARouter.getInstance().build(path).navigation()
    }

    fun getService(path: String): Any? = services[path]
}
