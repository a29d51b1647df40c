/*
 * Room row recording that one user has read one news item, keyed by both.
 */
package com.privovio.chipkstockholder.model.room.newsread

import androidx.room.Entity

@Entity(tableName = APP_NEWS_READ_INFO_TABLE_NAME, primaryKeys = ["newsId", "userIdentity"])
data class NewsReadInfo(
    val newsId: Long,
    val userIdentity: String
)
