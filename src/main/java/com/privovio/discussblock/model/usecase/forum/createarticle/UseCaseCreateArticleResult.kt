package com.privovio.discussblock.model.usecase.forum.createarticle

/**
 * 發文成功的回傳資料
 */
data class UseCaseCreateArticleResult(
    /**
     * 新建立的文章id
     */
    val newArticleId: Long? = null
)
