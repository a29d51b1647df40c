/*
 * Defines the read-only contract for a chat room message, so callers can read one without knowing
 * whether fixed values or a repository DTO back it.
 */
package com.privovio.forum.core.articles.entities

import com.privovio.forum.core.users.entities.User

interface ChatRoomMessage {
    fun unsent(): Boolean
    fun id(): Long
    fun boardId(): Long
    fun content(): String
    fun createTime(): Long
    fun author(): User
    fun media(): List<Media>
    fun openGraph(): OpenGraph
    fun isReported(): Boolean
}
