/*
 * A WorkManager worker that calls ReportManager.upload once per run and reports success whenever
 * that call returns without throwing.
 */
package ad.helper

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import b.d.ReportManager
import org.json.JSONException

class DataReportWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    @Throws(JSONException::class)
    override fun doWork(): ListenableWorker.Result {
        ReportManager.upload()
        return ListenableWorker.Result.success()
    }
}
