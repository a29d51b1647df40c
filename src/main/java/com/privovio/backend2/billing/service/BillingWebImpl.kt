/*
 * Fetches the member's billing status by sending the header from setting.authorization() and
 * setting.appId through BillingService; callForBody on the given dispatcher turns the Response
 * into a Result.
 */
package com.privovio.backend2.billing.service

import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.backend2.billing.service.common.Authorization
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [BillingWeb] over [BillingService]: the plan is what the server says (no payment is assumed).
 */
class BillingWebImpl(
    private val setting: Setting,
    private val service: BillingService,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : BillingWeb {

    override suspend fun getAuthStatus(): Result<Authorization> = callForBody(dispatcher) {
        // Both values are read afresh on each call, not captured at construction.
        service.getAuthStatus(setting.authorization(), setting.appId)
    }
}
