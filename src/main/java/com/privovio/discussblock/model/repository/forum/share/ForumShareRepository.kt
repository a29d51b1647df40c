package com.privovio.discussblock.model.repository.forum.share

import android.content.Intent

interface ForumShareRepository {
    /**
     * The share intent of an article, with its link.
     */
    suspend fun getShareIntent(
        articleId: Long,
        stockId: String,
        content: String,
        thumbnailUrl: String?
    ): Intent
}
