/*
 * Sealed outcomes of posting an article: loading, success with the new article id, or failure with
 * an error code.
 */
package com.privovio.discussblock.view.post

sealed class PostEvent {

    sealed class PostArticle : PostEvent() {
        object Loading : PostArticle()
        data class Success(val newArticleId: Long) : PostArticle()

        data class Failed(val errorCode: Int) : PostArticle()
    }

}
