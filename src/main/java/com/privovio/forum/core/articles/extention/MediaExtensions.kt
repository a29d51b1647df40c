package com.privovio.forum.core.articles.extention

import com.privovio.forum.core.articles.entities.Media

/**
 * The media in the order their urls appear in [content]; media whose url the content doesn't
 * name keep their order after them.
 */
fun List<Media>.sortByContent(content: String): List<Media> =
    sortedBy { media -> content.indexOf(media.url()).let { if (it < 0) Int.MAX_VALUE else it } }
