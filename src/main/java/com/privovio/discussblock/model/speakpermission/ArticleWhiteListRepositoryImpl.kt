/*
 * Asks OceanWeb whether the user is on the create-article white list.
 */
package com.privovio.discussblock.model.speakpermission

import com.privovio.backend2.ocean.service.OceanWeb

/**
 * 檢查是否可發文
 */
class ArticleWhiteListRepositoryImpl(
    private val oceanWeb: OceanWeb
) : ArticleWhiteListRepository {
    override suspend fun checkArticleWhiteList(): Boolean {
        // Failed requests or missing flags yield false.
        return oceanWeb.isInCreateArticleWhiteList().getOrNull()?.isInWhiteList ?: false
    }
}
