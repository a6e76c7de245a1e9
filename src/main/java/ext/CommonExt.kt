/*
 * Provides short routes to the app's single preferences file and to Glide image loading.
 */
package ext

import android.content.Context
import android.content.SharedPreferences
import android.widget.ImageView
import com.bumptech.glide.Glide
import config.PreferenceUtils

object CommonExt {
    fun get(ctx: Context): SharedPreferences = PreferenceUtils.getPreferences(ctx)

    fun load(view: ImageView, url: String?) {
        // Glide ties the load to the view, so a newer load into the same view replaces this one.
        Glide.with(view).load(url).into(view)
    }
}
