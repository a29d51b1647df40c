/*
 * Holds compile-time constants for the app: client and store identifiers, the backend address and
 * user scope, the local cache database name, share-link addresses and two commodity id and
 * display-name pairs.
 */
package com.privovio.chipkstockholder.stuff

object ChipKLiteConfig {

    /**
     * APP_ID is an Int while the other identifiers here are Strings.
     */
    const val APP_ID = 43
    const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val APP_RELEASE_ID = "YOUR_APP_RELEASE_ID"

    const val IOS_APP_STORE_ID = "YOUR_IOS_APP_STORE_ID"
    const val IOS_APP_BUILD_ID = "YOUR_IOS_BUNDLE_ID"

    //Backend2
    const val USER_SCOPE_ID = "app_user_scope_id"
    const val URL = "https://api.app-vendor.example/"

    //local cache
    const val DATABASE_NAME = "app_cache_database"

    //Share links
    const val SHARE_LINK_BASE_URL = "https://www.app-vendor.example/app/landing_page/app"
    /**
     * APP_SHARE_LINK begins with APP_DYNAMIC_LINK_DOMAIN, so a change to the domain needs the same
     * change here.
     */
    const val APP_SHARE_LINK = "https://app-links.example/share"
    const val APP_DYNAMIC_LINK_DOMAIN = "https://app-links.example"

    const val SHARE_APP_ICON_URL =
        "https://play-lh.googleusercontent.com/OlRpR0QJl2OMd-TlkWSrdmJiNLG-cxAY-wxyR6yc3EVpBMu-Q_KxR15e0SatLTTIxoI=s300-rw"

    /**
     * Each commodity id goes with the name declared just below it, so keep each pair in step.
     */
    const val TXF1_COMMODITY_ID = "TXF1"
    const val TXF1_COMMODITY_NAME = "台指近月"

    const val TWA00_COMMODITY_ID = "TWA00"
    const val TWA00_COMMODITY_NAME = "加權指數"
}
