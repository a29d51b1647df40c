/*
 * Fetches account details through a CellphoneWeb client resolved by Koin, then copies the gateway
 * reply into an AccountInfo that has no null fields, wrapped in a Result.
 */
package com.privovio.loginlibrary.module.service.mobileservice.cellphone

import com.privovio.backend2.cellphone.service.CellphoneWeb
import com.privovio.loginlibrary.module.service.base.Backend2Service
import org.koin.core.get

class CellphoneAccountInfoService : Backend2Service<Unit, CellphoneAccountInfoService.AccountInfo>() {

    /**
     * Resolved from Koin when the service is constructed, so a CellphoneWeb definition must
     * already be registered or construction throws.
     */
    private val cellphoneWeb: CellphoneWeb = get()

    override suspend fun request(param: Unit): Result<AccountInfo> {
        val gwResult = cellphoneWeb.getAccountInfo()

        val gwResultResponse = gwResult.getOrNull()
        // A successful call with a null body is also treated as a failure.
        return if (gwResult.isSuccess && gwResultResponse != null) {

            try {
                // Missing text fields become empty strings, missing flags become false, and a
                // missing registerTime becomes 0.
                Result.success(
                    AccountInfo(
                        contactEmail = gwResultResponse.contactEmail.orEmpty(),
                        hasBindingAccount = gwResultResponse.hasBindingAccount ?: false,
                        hasUnverifiedContactEmail = gwResultResponse.hasUnverifiedContactEmail ?: false,
                        fbMail = gwResultResponse.fbMail.orEmpty(),
                        fbUrl = gwResultResponse.fbUrl.orEmpty(),
                        cellphone = gwResultResponse.cellphone.orEmpty(),
                        registerTime = gwResultResponse.registerTime?.toLong() ?: 0
                    )
                )
            } catch (e: Exception) {
                // Any exception thrown while building AccountInfo, such as from the registerTime
                // conversion, is returned as a failure instead of escaping.
                Result.failure(e)
            }
        } else {
            // A generic exception is used when the gateway failure carries none, so this branch
            // always yields a failure.
            Result.failure(gwResult.exceptionOrNull() ?: Exception("Unknown exception"))
        }
    }

    class AccountInfo(
        val contactEmail: String,
        val hasBindingAccount: Boolean,
        val hasUnverifiedContactEmail: Boolean,
        val fbMail: String,
        val fbUrl: String,
        val cellphone: String,
        val registerTime: Long
    )
}
