/*
 * Describes operations the user performed on forum articles, as a sealed tree so when-expressions
 * can match every case.
 */
package com.privovio.discussblock.model.usecase.forum.forumlist

sealed class ForumOperation{
    data class Like(val articleId: Long): ForumOperation()
    data class Reply(val replyArticleId: Long): ForumOperation()
    /**
     * Bookmark and Delete each group two outcomes, so matching the group reads its id without
     * naming Did/Cancel or Main/Reply.
     */
    sealed class Bookmark(open val articleId: Long): ForumOperation(){
        data class Did(override val articleId: Long): Bookmark(articleId)
        data class Cancel(override val articleId: Long): Bookmark(articleId)
    }
    sealed class Delete(open val mainArticleId: Long): ForumOperation(){
        data class Main(override val mainArticleId: Long): Delete(mainArticleId)
        data class Reply(override val mainArticleId: Long): Delete(mainArticleId)
    }
}
