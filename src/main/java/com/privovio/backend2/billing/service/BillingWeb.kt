package com.privovio.backend2.billing.service

import com.privovio.backend2.billing.service.common.Authorization

/**
 * The member's paid plan for this app.
 */
interface BillingWeb {
    suspend fun getAuthStatus(): Result<Authorization>
}
