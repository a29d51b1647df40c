package com.privovio.community.source

/** A failure of the community's data: what went wrong ([code]), in which call ([api]), and the [cause]. */
class CommunityError(
    val code: Code,
    val api: API,
    cause: Throwable?
) : Exception("$api failed: $code", cause) {

    enum class Code {
        CANCEL,
        ILLEGAL,
        EXPIRED,
        DB_FAILED,
        SERVER,
        NETWORK
    }

    enum class API {
        PICK_IMAGE,
        PICTURE_CAPTURE,
        GET_STOCK_TAGS,
        GET_CACHE_STOCK_TAGS,
        SAVE_CACHE_STOCK_TAGS,
        GET_LABEL_STOCK_HISTORY
    }
}
