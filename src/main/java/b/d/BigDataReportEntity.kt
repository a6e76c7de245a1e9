/*
 * A Room row of table big_data_report; an id of 0 lets Room assign the next key.
 */
package b.d

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "big_data_report")
data class BigDataReportEntity(
    var act: String,
    var code: String,
    @PrimaryKey(autoGenerate = true) var id: Long = 0
)
