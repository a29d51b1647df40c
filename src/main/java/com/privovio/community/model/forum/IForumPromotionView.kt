package com.privovio.community.model.forum

import com.privovio.community.variable.forum.promotion.ForumPromotion

/** What the forum page's header tells its screen: the announcement bar, a promotion, the write-a-post box. */
interface IForumPromotionView {
    fun clickAnnouncement(announcement: String)

    fun clickPromotion(promotion: ForumPromotion)

    fun clickNewPost()
}
