package com.privovio.discussblock.model.usecase.rating

/**
 * The user action after which the app-rating invitation is shown.
 */
enum class TriggerFrom {
    Like,
    PostArticle,
    Bookmark,
    Follow
}
