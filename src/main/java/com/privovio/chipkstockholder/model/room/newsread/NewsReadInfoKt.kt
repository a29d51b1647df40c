/*
 * Table name shared by the NewsReadInfo entity and its DAO queries.
 */
package com.privovio.chipkstockholder.model.room.newsread

const val APP_NEWS_READ_INFO_TABLE_NAME = "app_news_read_info"
