/*
 * Holds compile-time constants shared across the app: identifiers for this app and its iOS
 * counterpart, base web addresses for server pages and shared links, a user-scope key, the local
 * cache database name, and ID and display-name pairs for two commodities. Because these are const
 * val, callers inline the values when compiled.
 */
package com.privovio.chipkstockholder.model

object Constant {

    const val APP_ID = 43

    const val APP_RELEASE_ID = "com.example.stockholder"

    const val IOS_APP_STORE_ID = "0000000000"

    const val IOS_APP_BUILD_ID = "Example.StockApp.Stockholder"

    const val ADDITION_INFORMATION_REVISIT_HOST = "https://mobile.stockapp.example/"

    const val APP_WWW_SERVER_URL = "https://www.stockapp.example/"

    const val APP_DYNAMIC_LINK_DOMAIN = "https://sharelink.example"

    const val APP_SHARE_LINK = "https://sharelink.example/9kyM"

    const val SHARE_APP_ICON_URL =
        "https://play-lh.googleusercontent.com/OlRpR0QJl2OMd-TlkWSrdmJiNLG-cxAY-wxyR6yc3EVpBMu-Q_KxR15e0SatLTTIxoI=s300-rw"

    const val SHARE_LINK_BASE_URL = "https://www.stockapp.example/app/landing_page/chipk"

    const val USER_SCOPE_ID = "app_user_scope_id"

    const val DATABASE_NAME = "app_cache_database"

    const val TWA00_COMMODITY_ID = "TWA00"

    const val TWA00_COMMODITY_NAME = "加權指數"

    const val TXF1_COMMODITY_ID = "TXF1"

    const val TXF1_COMMODITY_NAME = "台指近月"
}
