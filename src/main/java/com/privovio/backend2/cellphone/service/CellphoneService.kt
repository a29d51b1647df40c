/*
 * Declares the cellphone verify and binding requests for Retrofit. Each request takes the
 * Authorization header value from the caller, and both the sign-up flow and the binding flow pair
 * a send request with a check request that carries the code.
 */
package com.privovio.backend2.cellphone.service

import com.privovio.backend2.base.ServicePaths
import com.privovio.backend2.cellphone.service.api.CellphoneParam
import com.privovio.backend2.cellphone.service.api.CheckVerifyCodeRequest
import com.privovio.backend2.cellphone.service.api.bindcellphone.BindCellphoneResponseBody
import com.privovio.backend2.cellphone.service.api.checkcellphonebindingverifycode.CheckCellphoneBindingVerifyCodeResponseBody
import com.privovio.backend2.cellphone.service.api.checkverifycode.CheckVerifyCodeResponseBody
import com.privovio.backend2.cellphone.service.api.getaccountinfo.GetAccountInfoResponseBody
import com.privovio.backend2.cellphone.service.api.getverifycode.GetVerifyCodeResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The Retrofit service of cellphone sign-up and binding.
 */
interface CellphoneService {

    /**
     * Sends a CellphoneParam as the JSON body; the answer holds the code's lifetime and the wait
     * before a resend.
     */
    @POST(ServicePaths.CELLPHONE_VERIFY_CODE)
    suspend fun getVerifyCode(
        @Header("Authorization") authorization: String,
        @Body body: CellphoneParam
    ): Response<GetVerifyCodeResponseBody>

    /**
     * Takes a CheckVerifyCodeRequest, which repeats the number beside the code.
     */
    @POST(ServicePaths.CELLPHONE_VERIFY_CODE_CHECK)
    suspend fun checkVerifyCode(
        @Header("Authorization") authorization: String,
        @Body body: CheckVerifyCodeRequest
    ): Response<CheckVerifyCodeResponseBody>

    /**
     * Has no body or query, so the header value is all this request carries.
     */
    @GET(ServicePaths.CELLPHONE_ACCOUNT_INFO)
    suspend fun getAccountInfo(
        @Header("Authorization") authorization: String
    ): Response<GetAccountInfoResponseBody>

    /**
     * Uses the same body shape as getVerifyCode, but on the binding path.
     */
    @POST(ServicePaths.CELLPHONE_BINDING)
    suspend fun bindCellphone(
        @Header("Authorization") authorization: String,
        @Body body: CellphoneParam
    ): Response<BindCellphoneResponseBody>

    /**
     * Shares CheckVerifyCodeRequest with checkVerifyCode but answers with its own response type.
     */
    @POST(ServicePaths.CELLPHONE_BINDING_CHECK)
    suspend fun checkCellphoneBindingVerifyCode(
        @Header("Authorization") authorization: String,
        @Body body: CheckVerifyCodeRequest
    ): Response<CheckCellphoneBindingVerifyCodeResponseBody>
}
