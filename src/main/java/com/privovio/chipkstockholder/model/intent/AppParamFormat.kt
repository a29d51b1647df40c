package com.privovio.chipkstockholder.model.intent

/**
 * These strings are the keys read from incoming intents and links. Changing a value stops existing
 * senders' parameters from being found.
 */
object AppParamFormat {

    /** src url. */
    const val SOURCE_URL_PARAMETER = "sourceUrl"

    /** article id. */
    const val ARTICLE_ID_PARAMETER = "articleId"

    /** article title */
    const val TITLE_PARAMETER = "articleTitle"

    /** redirect result parameter. */
    const val REDIRECT_REDIRECT_RESULT_PARAMETER = "app_redirect_page"

    /** redirect result bundle parameter. */
    const val REDIRECT_BUNDLE_PARAMETER = "app_redirect_bundle"

    /** notification bundle. */
    const val NOTIFICATION_INFORMATION_BUNDLE = "notification_information_bundle"

    /** commKey. */
    const val COMMKEY_PARAMETER = "commKey"

    const val TAB_PARAMETER = "tab"


    const val URL_PARAMETER = "url"

    const val LINK_TYPE = "linkType"

    const val NEED_LOGIN_PARAMETER = "needlogin"
}
