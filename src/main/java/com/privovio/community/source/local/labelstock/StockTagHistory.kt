/*
 * A Room row for a stock tag the member used, keyed by the tag's code, with its last use time;
 * toTag makes a StockTag of it and drops the time.
 */
package com.privovio.community.source.local.labelstock

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.community.variable.forum.post.head.BullBear
import com.privovio.community.variable.forum.post.head.StockTag

/** A stock tag the member used, with the [time] it was last used. */
@Entity(tableName = StockTagHistory.TABLE_NAME)
data class StockTagHistory(
    @PrimaryKey @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "bull_bear") val bullBear: Int,
    @ColumnInfo(name = "time") val time: Long
) {
    fun toTag(): StockTag = StockTag(code = key, name = name, bullBear = BullBear.of(bullBear))

    companion object {
        // TagHistoryDao's query names this table in its own text.
        const val TABLE_NAME = "stock_tag_history"
    }
}
