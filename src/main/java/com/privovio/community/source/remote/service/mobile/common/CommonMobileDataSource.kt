package com.privovio.community.source.remote.service.mobile.common

import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken

/** The member's common service as the community uses it: an access token for the community's web pages. */
interface CommonMobileDataSource {
    suspend fun getAccessToken(): Result<GetAccessToken>
}
