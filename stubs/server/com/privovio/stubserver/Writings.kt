// Stand-in server routes of the community's writings (notes): the notes of a column's tags, their comment counts and new comments.
package com.privovio.stubserver

import com.privovio.backend2.base.ServicePaths

/** The column tag that holds every note; any other tag holds the notes naming that stock. */
const val WRITING_COLUMN_TAG = "58836"

/** The price (points) of a note of a club: club articles are paid notes, the stock boards' are free. */
const val CLUB_NOTE_PRICE = 100

/**
 * A note is a forum article (its comments the article's replies, see Routes' NOTE_COMMENTS): notes by tags, newest
 * (highest id) first below the asked noteId, each with its author's nickname, its price and its views (the members
 * who replied to or liked it); each note's comment count; a member's new comment.
 */
fun StubServer.installWritings() {
    router.get(ServicePaths.NOTES_BY_TAGS) { c ->
        val tags = c.param("tags").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val below = c.long("noteId")?.takeIf { it > 0 } ?: Long.MAX_VALUE
        val notes = community.articles
            .filter { a -> tags.any { it == WRITING_COLUMN_TAG || it in a.stocks } && a.id < below }
            .sortedByDescending { it.id }
            .take(c.int("count") ?: 20)
        router.json(notes.map { a ->
            val club = community.channels.firstOrNull { it.id == a.channelId }?.type == "club"
            val readers = community.replies.filter { it.articleId == a.id }.map { it.authorId }.toSet() + community.likes("article", a.id)
            mapOf(
                "noteId" to a.id, "title" to a.title, "image" to a.image.orEmpty(), "createTime" to a.createTime,
                "price" to if (club) CLUB_NOTE_PRICE else 0, "viewCount" to readers.size,
                "coAuthorName" to community.profile(a.authorId).nickname,
            )
        })
    }
    router.get(ServicePaths.NOTE_COMMENT_COUNTS) { c ->
        val viewer = c.me().memberId
        val ids = c.param("noteIds").orEmpty().split(',').mapNotNull { it.trim().toLongOrNull() }
        router.json(ids.filter { id -> community.articles.any { it.id == id } }
            .map { mapOf("noteId" to it, "count" to community.replies(it, viewer).size) })
    }
    router.post(ServicePaths.NOTE_COMMENTS) { c ->
        val text = c.param("text")?.trim().orEmpty()
        if (text.isEmpty()) throw BadRequest("missing text")
        val reply = community.reply(c.me().memberId, c.long("noteId") ?: -1, text) ?: throw NotFound("no such note")
        router.json(mapOf("commentId" to reply.id))
    }
}
