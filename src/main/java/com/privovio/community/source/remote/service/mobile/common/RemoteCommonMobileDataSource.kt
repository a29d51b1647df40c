/*
 * Forwards the access-token request to CommonWeb unchanged and returns its Result, success or
 * failure, to the caller.
 */
package com.privovio.community.source.remote.service.mobile.common

import com.privovio.backend2.common.service.CommonWeb
import com.privovio.backend2.common.service.api.getaccesstoken.GetAccessToken

internal class RemoteCommonMobileDataSource(
    private val service: CommonWeb,
) : CommonMobileDataSource {
    override suspend fun getAccessToken(): Result<GetAccessToken> {
        return service.getAccessToken()
    }

}
