package com.privovio.forum.core

import com.privovio.forum.core.articles.entities.StockTag

/** The tags without repeats: the first tag of each stock id is kept, in order. */
fun List<StockTag>.removeDuplicated(): List<StockTag> = distinctBy { it.id() }
