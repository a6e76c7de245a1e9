/*
 * Room database at schema version 2 that holds only the report entity and exposes its DAO.
 */
package ad.helper

import androidx.room.Database
import androidx.room.RoomDatabase
import b.d.BigDataReportEntity

@Database(
    entities = [BigDataReportEntity::class],
    version = 2
)
internal abstract class ReportDatabase : RoomDatabase() {
    abstract val reportDao: ReportDao
}
