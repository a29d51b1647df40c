/*
 * Pairs a chat message's article view with its unsend flag.
 */
package com.privovio.forum.core.repositories.articles.dto

interface ChatArticleDTO {
  fun articleDTO(): ArticleDTO
  fun unsend(): Boolean
}
