package b.d

import ad.helper.ReportDBProxy
import com.zm.common.net.ApiClient

object ReportManager {
    /** Most rows one upload sends. */
    const val LIMIT = 50

    val dbProxy = ReportDBProxy()

    fun record(act: String, code: String) {
        dbProxy.saveBigData(BigDataReportEntity(act, code))
    }

    /** Blocking: posts the oldest rows and removes them once the server accepts them. */
    fun upload() {
        val rows = dbProxy.queryBigData(LIMIT)
        if (rows.isNotEmpty() && ApiClient.post<Int>("api/report", rows)?.code == 0) {
            dbProxy.removeBigData(rows.size)
        }
    }
}
