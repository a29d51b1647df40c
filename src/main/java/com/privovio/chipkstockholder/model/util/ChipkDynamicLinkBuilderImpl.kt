package com.privovio.chipkstockholder.model.util

import android.content.Context
import android.net.Uri
import com.privovio.chipkstockholder.R

/**
 * The link is the prefix and link of app_chipk_dynamic_link_domain_uri_prefix_and_link with the
 * page as a query parameter named app_dynamic_link_chipk_page.
 */
class ChipkDynamicLinkBuilderImpl private constructor(
    private val context: Context,
    private val page: String?
) : DynamicLinkBuilder {

    constructor(context: Context) : this(context, null)

    override fun setPage(page: String): DynamicLinkBuilder = ChipkDynamicLinkBuilderImpl(context, page)

    override fun create(): Uri {
        val builder = Uri.parse(context.getString(R.string.app_chipk_dynamic_link_domain_uri_prefix_and_link))
            .buildUpon()
        if (page != null) {
            builder.appendQueryParameter(context.getString(R.string.app_dynamic_link_chipk_page), page)
        }
        return builder.build()
    }
}
