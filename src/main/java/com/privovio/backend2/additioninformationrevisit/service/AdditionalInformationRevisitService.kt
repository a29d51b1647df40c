package com.privovio.backend2.additioninformationrevisit.service

import com.privovio.backend2.additioninformationrevisit.service.api.request.AdditionalInformationRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The Retrofit service of the additional-information queries; the caller gives the whole URL
 * (domain + [ServicePath] path). The answer is the rows, each a list of cells in the asked column
 * order.
 */
interface AdditionalInformationRevisitService {

    @POST
    suspend fun query(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Body body: AdditionalInformationRequest
    ): Response<List<List<String>>>
}
