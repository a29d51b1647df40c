/*
 * Holds a created article's id, which stays null when the constructor is given none.
 */
package com.privovio.discussblock.model.repository.forum.createarticle

data class RepoCreateArticleResult(
    val newArticleId: Long? = null
)
