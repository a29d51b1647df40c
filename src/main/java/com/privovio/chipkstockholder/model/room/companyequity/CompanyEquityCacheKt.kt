/*
 * Table name shared by the company equity entity and DAO queries.
 */
package com.privovio.chipkstockholder.model.room.companyequity

const val APP_COMPANY_EQUITY_CACHE_TABLE_NAME = "app_company_equity_cache"
