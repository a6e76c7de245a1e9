/*
 * Robolectric tests for the reporting path. Analytics, EventTracker and ConfigReader each store
 * rows through ReportManager, and DataReportWorker uploads those rows to the stub server. The
 * tests check the scheduled work, the act and code of each record, that rows stay while the server
 * is down, that they are sent oldest first up to LIMIT per run, and that a locked database leaves
 * the proxy usable.
 */
package b.d

import ad.helper.DataReportWorker
import ad.helper.ReportTuple
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseLockedException
import org.robolectric.RuntimeEnvironment
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import apptest.AppTest
import k.EventTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.config.ConfigReader
import startup.AppInitializer
import stub.server.StubServer
import tracking.Analytics
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    private val ctx: Context = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.server()
        ReportManager.dbProxy.removeBigData(Int.MAX_VALUE) // the one proxy outlives each test
    }

    /**
     * Runs the worker synchronously and requires success; it succeeds even while the server is
     * down, as the second test shows.
     */
    private fun runWorker() = assertEquals(ListenableWorker.Result.success(),
        TestWorkerBuilder.from(ctx, DataReportWorker::class.java, Executors.newSingleThreadExecutor()).build().doWork())

    /**
     * Int.MAX_VALUE reads every stored row.
     */
    private fun rows() = ReportManager.dbProxy.queryBigData(Int.MAX_VALUE)

    @Test
    fun recordsOfEachEntryPointArriveAfterTheScheduledWorkerRuns() {
        // The test WorkManager must be initialised before AppInitializer calls getInstance.
        WorkManagerTestInitHelper.initializeTestWorkManager(ctx)
        AppInitializer.init()
        val work = WorkManager.getInstance(ctx).getWorkInfosForUniqueWork(AppInitializer.REPORT_WORK).get()
        // Exactly one request sits under the unique name, waiting to run.
        assertEquals(listOf(WorkInfo.State.ENQUEUED), work.map { it.state })

        Analytics.track("user_action", listOf("newred", "notice"))
        EventTracker.Event.track("dd_Runningshoes_tipshow", mapOf("campaign_id" to "Runningshoes"))
        ConfigReader.log("zhike_video", "zm", "7", "zhike_video_play_fail")
        runWorker()

        // Each entry point's params arrive as code, in recording order: lists as JSON arrays and
        // the map as a JSON object.
        assertEquals(listOf(
            mapOf("act" to "user_action", "code" to """["newred","notice"]"""),
            mapOf("act" to "dd_Runningshoes_tipshow", "code" to """{"campaign_id":"Runningshoes"}"""),
            mapOf("act" to "zhike_video", "code" to """["zm","7","zhike_video_play_fail"]""")
        ), StubServer.reports)
        // Rows that were uploaded are removed from the database.
        assertEquals(emptyList<ReportTuple>(), rows())
    }

    @Test
    fun uploadKeepsRowsWhileServerIsDownThenSendsOldestFirstUpToTheLimit() {
        // One row more than LIMIT, so a single run cannot send them all.
        repeat(ReportManager.LIMIT + 1) { ReportManager.record("e$it", "[]") }
        StubServer.stop()
        runWorker()
        // A failed upload keeps every row.
        assertEquals(ReportManager.LIMIT + 1, rows().size)

        StubServer.start()
        runWorker()
        // Oldest first: if LIMIT were 3, rows e0, e1 and e2 would be sent and e3 would stay.
        assertEquals((0 until ReportManager.LIMIT).map { "e$it" }, StubServer.reports.map { it["act"] })
        assertEquals(listOf(ReportTuple("e${ReportManager.LIMIT}", "[]")), rows())
    }

    @Test
    fun aFailedDatabaseCallLeavesTheProxyUsable() {
        ReportManager.record("a", "[]")
        // A second connection to the same report database file.
        val other = SQLiteDatabase.openDatabase(ctx.getDatabasePath("report").path, null, SQLiteDatabase.OPEN_READWRITE)
        other.beginTransaction() // holds the write lock: the next insert fails as "database locked"
        assertThrows(SQLiteDatabaseLockedException::class.java) { ReportManager.record("b", "[]") }
        other.endTransaction(); other.close()
        // The failed insert must have released its permit; one free permit means the proxy can run
        // the next call.
        assertEquals(1, ReportManager.dbProxy.semaphoreTransaction.availablePermits())
        ReportManager.record("c", "[]")
        // b was never stored, while a and c both were, in recording order.
        assertEquals(listOf("a", "c"), rows().map { it.act })
    }
}
