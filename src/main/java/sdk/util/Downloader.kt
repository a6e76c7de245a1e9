/*
 * Downloads a package on a background coroutine, logging start, fail and success records through
 * ConfigReader, then opens the installer on the main thread. A plain link opener sits beside it.
 * Only the most recently started download is kept in job, so release() can stop only that one.
 */
package sdk.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.config.ConfigReader
import java.io.File
import java.net.URL
import kotlin.reflect.KClass

class Downloader {
    /**
     * Overwritten by each downloadApk call.
     */
    private var job: Job? = null

    /**
     * Downloads the package into the cache folder off the main thread, then opens the package
     * installer on it (a FileProvider content Uri, authority <package>.fileprovider).
     */
    fun downloadApk(activity: Activity, source: KClass<*>, url: String, tag: String, sspName: String?, strategyId: String?) {
        // GlobalScope is not tied to the activity's lifecycle, so cancelling job through release()
        // is what stops it.
        job = GlobalScope.launch(Dispatchers.IO) {
            ConfigReader.log(tag, sspName, strategyId, "download_start", url)
            // The file is named by the url's hash code, so the same url always writes the same
            // cache file.
            val file = File(activity.cacheDir, "${url.hashCode()}.apk")
            try {
                // use{} closes both streams even when the copy fails.
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            } catch (e: Exception) {
                ConfigReader.log(tag, sspName, strategyId, "download_fail", url)
                return@launch
            }
            ConfigReader.log(tag, sspName, strategyId, "download_success", url)
            // The authority must match a FileProvider declared by the app, or getUriForFile
            // throws.
            val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            // withContext is a suspension point, so a job cancelled by release() stops here before
            // the installer opens.
            withContext(Dispatchers.Main) {
                // The read grant lets the installer open the content Uri.
                activity.startActivity(Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
        }
    }

    /**
     * Performs no download or logging, and hands the url to whichever app handles ACTION_VIEW.
     */
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /** Stops a running download: its installer is not opened. */
    fun release() {
        job?.cancel()
    }
}
