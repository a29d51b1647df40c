/*
 * A Room row of the cached stock tag list, keyed by tag code; toTag makes a StockTag of it, the
 * stored int going through BullBear.of.
 */
package com.privovio.community.source.local.labelstock

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.privovio.community.variable.forum.post.head.BullBear
import com.privovio.community.variable.forum.post.head.StockTag

/** A cached stock tag (the whole list is replaced when the cache expires). */
@Entity(tableName = StockTagLocal.TABLE_NAME)
data class StockTagLocal(
    @PrimaryKey @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "bull_bear") val bullBear: Int
) {
    fun toTag(): StockTag = StockTag(code = key, name = name, bullBear = BullBear.of(bullBear))

    companion object {
        // TagDao's queries name this table in their own text.
        const val TABLE_NAME = "stock_tag"
    }
}
