/*
 * Builds each query as an AdditionalInformationRequest that fills only the fields its kind uses,
 * then passes it to the private query. That method posts the request through the Retrofit service
 * inside callForBody on the injected dispatcher. The Previous calls and getMultiple delegate to a
 * base call with the same arguments, so each differs from that call only by the path the caller
 * passes. The URL is made by joinUrl, and the Authorization header comes from setting on every
 * request.
 */
package com.privovio.backend2.additioninformationrevisit.service

import com.privovio.backend2.additioninformationrevisit.service.api.request.AdditionalInformationRequest
import com.privovio.backend2.additioninformationrevisit.service.api.request.ProcessStep
import com.privovio.backend2.base.extension.authorization
import com.privovio.backend2.base.extension.callForBody
import com.privovio.backend2.base.model.setting.Setting
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * [AdditionalInformationRevisitWeb] over [AdditionalInformationRevisitService]: every query is a
 * POST of [AdditionalInformationRequest] to domain + path.
 */
class AdditionalInformationRevisitWebImpl(
    override val setting: Setting,
    private val service: AdditionalInformationRevisitService,
    override val servicePath: ServicePath = ServicePath(),
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : AdditionalInformationRevisitWeb {

    /**
     * Only typeName, columnNames and processSteps are set; keyNamePath, value, requestType,
     * responseType and channels stay null.
     */
    override suspend fun getAll(
        domain: String,
        path: String,
        columnNames: List<String>,
        typeName: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> = query(
        domain, path,
        AdditionalInformationRequest(
            typeName = typeName,
            columnNames = columnNames,
            processSteps = processStep
        )
    )

    /**
     * The body is the same as getAll's, so which query the server runs depends only on the path
     * that is passed.
     */
    override suspend fun getPreviousAll(
        domain: String,
        path: String,
        columnNames: List<String>,
        typeName: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> = getAll(domain, path, columnNames, typeName, processStep)

    /**
     * Like getAll, but it also sets keyNamePath and value.
     */
    override suspend fun getTarget(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> = query(
        domain, path,
        AdditionalInformationRequest(
            typeName = typeName,
            columnNames = columnNames,
            keyNamePath = keyNamePath,
            value = value,
            processSteps = processStep
        )
    )

    /**
     * Delegates unchanged to getTarget, so both send the same body.
     */
    override suspend fun getPreviousTarget(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> =
        getTarget(domain, path, typeName, columnNames, keyNamePath, value, processStep)

    /**
     * Sends exactly the getTarget body, so any difference from a target query rests on the path.
     */
    override suspend fun getMultiple(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> =
        getTarget(domain, path, typeName, columnNames, keyNamePath, value, processStep)

    /**
     * Sends the getTarget body as well, so only the path sets it apart.
     */
    override suspend fun getPreviousMultiple(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> =
        getTarget(domain, path, typeName, columnNames, keyNamePath, value, processStep)

    /**
     * Sets requestType, responseType, columnNames, value and processSteps, and leaves typeName and
     * keyNamePath null.
     */
    override suspend fun getOtherQuery(
        domain: String,
        path: String,
        requestType: String,
        responseType: String,
        columnNames: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> = query(
        domain, path,
        AdditionalInformationRequest(
            requestType = requestType,
            responseType = responseType,
            columnNames = columnNames,
            value = value,
            processSteps = processStep
        )
    )

    /**
     * Delegates unchanged to getOtherQuery, so only the path sets it apart.
     */
    override suspend fun getPreviousOtherQuery(
        domain: String,
        path: String,
        requestType: String,
        responseType: String,
        columnNames: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>> =
        getOtherQuery(domain, path, requestType, responseType, columnNames, value, processStep)

    /**
     * Only typeName, fixed to SIGNAL_TYPE_NAME, and channels are sent; columnNames and
     * processSteps stay null.
     */
    override suspend fun getSignal(
        domain: String,
        path: String,
        channels: List<String>
    ): Result<List<List<String>>> = query(
        domain, path,
        AdditionalInformationRequest(typeName = SIGNAL_TYPE_NAME, channels = channels)
    )

    /**
     * Every public call passes through here, and callForBody receives the dispatcher together with
     * the block that makes the suspending request.
     */
    private suspend fun query(
        domain: String,
        path: String,
        body: AdditionalInformationRequest
    ): Result<List<List<String>>> = callForBody(dispatcher) {
        // The URL and the authorization are computed inside the block, so setting.authorization()
        // is read again on every run instead of being captured when the object is built.
        service.query(
            url = joinUrl(domain, path),
            authorization = setting.authorization(),
            body = body
        )
    }

    companion object {
        /** The type name a signal query is sent with. */
        const val SIGNAL_TYPE_NAME = "Signal"

        /**
         * Strips all trailing '/' from domain and all leading '/' from path, then joins them with
         * exactly one '/'. For example, joinUrl("host//", "/api/a") and joinUrl("host", "api/a")
         * both give "host/api/a". An empty path leaves a trailing slash, as in "host/".
         */
        fun joinUrl(domain: String, path: String): String =
            domain.trimEnd('/') + "/" + path.trimStart('/')
    }
}
