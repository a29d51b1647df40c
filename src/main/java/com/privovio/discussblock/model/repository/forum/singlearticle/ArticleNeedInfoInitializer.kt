package com.privovio.discussblock.model.repository.forum.singlearticle

import com.privovio.backend2.ocean.service.api.variable.ArticleNeedInfo

/**
 * What a single article is fetched with: every field, since the article screen shows them all.
 */
internal fun ArticleNeedInfoInitializer(): ArticleNeedInfo = ArticleNeedInfo().setIsNeedAll(true)
