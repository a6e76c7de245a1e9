/*
 * Gives code that has no Context of its own the application Context from BaseApplication.
 */
package core.app.common

import android.content.Context
import com.zm.common.BaseApplication

object AppContext {
    fun context(): Context = BaseApplication.app()
}
