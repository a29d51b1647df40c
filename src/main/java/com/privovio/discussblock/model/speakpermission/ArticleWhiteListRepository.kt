/*
 * Declares the suspend check deciding whether the current user may post articles.
 */
package com.privovio.discussblock.model.speakpermission

interface ArticleWhiteListRepository {
    /**
     * 檢查是否可以發文
     */
    suspend fun checkArticleWhiteList(): Boolean
}
