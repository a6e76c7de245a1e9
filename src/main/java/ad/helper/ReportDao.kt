/*
 * Reads and deletes both take the lowest ids first, so the same limit removes the rows a previous
 * read returned if nothing changed in between; an insert replaces any row it conflicts with.
 */
package ad.helper

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.Companion.REPLACE
import androidx.room.Query
import b.d.BigDataReportEntity

@Dao
internal interface ReportDao {

    @Query("SELECT act,code FROM big_data_report ORDER BY id ASC LIMIT:limit")
    fun queryBigData(limit: Int): List<ReportTuple>

    @Query("DELETE FROM big_data_report WHERE id IN(SELECT id FROM big_data_report ORDER BY id ASC LIMIT :limit)")
    fun removeBigData(limit: Int)

    @Insert(onConflict = REPLACE)
    fun saveBigData(data: BigDataReportEntity)
}
