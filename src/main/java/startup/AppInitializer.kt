/*
 * Schedules the periodic DataReportWorker under one unique work name.
 */
package startup

import ad.helper.DataReportWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.zm.common.BaseApplication
import java.util.concurrent.TimeUnit

object AppInitializer {
    /**
     * The unique work name; tests look the queued work up by it.
     */
    const val REPORT_WORK = "data_report"

    fun init() {
        // KEEP leaves an already queued request alone, so calling init on every start does not
        // restart the schedule. Fifteen minutes is the shortest interval WorkManager allows for
        // periodic work.
        WorkManager.getInstance(BaseApplication.app()).enqueueUniquePeriodicWork(
            REPORT_WORK,
            ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<DataReportWorker>(15, TimeUnit.MINUTES).build()
        )
    }
}
