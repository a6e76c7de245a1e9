/*
 * Wraps the Room DAO for the report table so that each read, delete and insert runs one at a time
 * behind a shared one-permit semaphore. The permit is released in finally, even when the DAO call
 * throws.
 */
package ad.helper

import androidx.room.Room
import androidx.room.RoomDatabase
import b.d.BigDataReportEntity
import com.zm.common.BaseApplication
import java.util.concurrent.Semaphore
import kotlin.LazyThreadSafetyMode

class ReportDBProxy {

    /**
     * Built on first use under a lock, so only one database instance is created; queries on the
     * main thread are allowed.
     */
    private val reportDao: ReportDao by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Room.databaseBuilder(
            BaseApplication.app(),
            ReportDatabase::class.java,
            "report"
        )
            .setJournalMode(RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING)
            .allowMainThreadQueries()
            .build()
            .reportDao
    }

    val semaphoreTransaction = Semaphore(1)
    fun queryBigData(limit: Int): List<ReportTuple> {
        try {
            semaphoreTransaction.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            // If the thread is interrupted while waiting, the permit is still taken without
            // interruption, so the DAO call never runs unguarded and the later release stays
            // balanced.
            semaphoreTransaction.acquireUninterruptibly()
        }
        return try { reportDao.queryBigData(limit) } finally { semaphoreTransaction.release() }
    }

    fun removeBigData(limit: Int) {
        try {
            semaphoreTransaction.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            semaphoreTransaction.acquireUninterruptibly()
        }
        try { reportDao.removeBigData(limit) } finally { semaphoreTransaction.release() }
    }

    fun saveBigData(data: BigDataReportEntity) {
        try {
            semaphoreTransaction.acquire()
        } catch (e: InterruptedException) {
            e.printStackTrace()
            semaphoreTransaction.acquireUninterruptibly()
        }
        try { reportDao.saveBigData(data) } finally { semaphoreTransaction.release() }
    }

}
