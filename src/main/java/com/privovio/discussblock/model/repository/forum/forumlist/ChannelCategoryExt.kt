/*
 * Maps each app channel category to the same-named category used in the followed-channel-articles
 * service request.
 */
package com.privovio.discussblock.model.repository.forum.forumlist

import com.privovio.discussblock.model.vo.ChannelCategory
import com.privovio.backend2.mobileocean.service.api.getfollowedchannelarticles.ChannelCategory as RequestChannelCategory

/**
 * The service's category for this channel category.
 */
internal fun ChannelCategory.toRequestCategory(): RequestChannelCategory = when (this) {
    // The when has no else branch, so a new category will not compile until it is mapped here.
    ChannelCategory.Stock -> RequestChannelCategory.Stock
    ChannelCategory.HK -> RequestChannelCategory.HK
    ChannelCategory.Industry -> RequestChannelCategory.Industry
    ChannelCategory.SubIndustry -> RequestChannelCategory.SubIndustry
    ChannelCategory.AbroadStock -> RequestChannelCategory.AbroadStock
    ChannelCategory.AHStocks -> RequestChannelCategory.AHStocks
}
