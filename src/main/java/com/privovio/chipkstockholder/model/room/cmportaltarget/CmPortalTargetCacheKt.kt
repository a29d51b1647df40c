/*
 * Table name shared by the portal target entity and DAO queries.
 */
package com.privovio.chipkstockholder.model.room.cmportaltarget

const val APP_PORTAL_TARGET_CACHE_TABLE_NAME = "app_portal_target_cache"
