/*
 * Fetches the account's billing authorization and translates it into the library's own
 * Authorization type. The BillingWeb state maps one to one onto FREE, COMPUTER or MOBILE, and the
 * backend's expireTime is passed through unchanged as expireDate.
 */
package com.privovio.loginlibrary.module.service.mobileservice.normal

import com.privovio.backend2.billing.service.BillingWeb
import com.privovio.loginlibrary.module.service.base.Backend2Service
import org.koin.core.get
import java.util.Date

class AuthService : Backend2Service<Unit, AuthService.Authorization>() {

    class Authorization(val state: State, val expireDate: Date) {
        enum class State {
            FREE, MOBILE, COMPUTER
        }
    }

    private val billingWeb: BillingWeb = get()

    override suspend fun request(param: Unit): Result<Authorization> {
        val result = billingWeb.getAuthStatus()
        val data = result.getOrNull()
        return if (result.isSuccess && data != null) {
            try {
                // This when lists each backend state and has no else branch, so a new backend
                // state must be mapped here for this expression to compile.
                val state = when (data.state) {
                    com.privovio.backend2.billing.service.common.Authorization.State.Free -> Authorization.State.FREE
                    com.privovio.backend2.billing.service.common.Authorization.State.Pc -> Authorization.State.COMPUTER
                    com.privovio.backend2.billing.service.common.Authorization.State.Phone -> Authorization.State.MOBILE
                }
                Result.success(Authorization(state = state, expireDate = data.expireTime))
            }catch (exception: Exception){
                Result.failure(exception)
            }
        } else {
           // A successful call with a null body also becomes a generic exception.
           Result.failure(result.exceptionOrNull()?: Exception("Unknown exception"))
        }
    }
}
