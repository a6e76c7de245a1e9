/*
 * Hands out the application object as a Context to callers without one.
 */
package base

import android.content.Context
import com.zm.common.BaseApplication

object ContextProvider {
    fun getContext(): Context = BaseApplication.app()
}
