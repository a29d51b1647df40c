/*
 * Defines the additional-information queries, each taking a domain and a path and returning Result
 * with the rows. There are four families (All, Target, Multiple, OtherQuery), and each has a
 * Previous variant with the same signature. Every family except the signal query takes
 * processStep, the steps to apply in list order. The setting and servicePath are exposed alongside
 * the calls.
 */
package com.privovio.backend2.additioninformationrevisit.service

import com.privovio.backend2.additioninformationrevisit.service.api.request.ProcessStep
import com.privovio.backend2.base.model.setting.Setting

/**
 * The additional-information queries over REST. Each answers the rows, a row being the cells of
 * the asked columns in order.
 */
interface AdditionalInformationRevisitWeb {

    val setting: Setting

    /**
     * Each call receives its path as a separate argument, so nothing here links a call to its
     * matching ServicePath entry.
     */
    val servicePath: ServicePath

    /**
     * In this signature columnNames comes before typeName, which is the reverse of getTarget and
     * the calls after it, so positional arguments must follow each signature.
     */
    suspend fun getAll(
        domain: String,
        path: String,
        columnNames: List<String>,
        typeName: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    /**
     * This has the same signature as getAll; the path chosen by the caller decides whether
     * previous data is queried.
     */
    suspend fun getPreviousAll(
        domain: String,
        path: String,
        columnNames: List<String>,
        typeName: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    /**
     * The value is matched against keyNamePath, and typeName comes before columnNames.
     */
    suspend fun getTarget(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    suspend fun getPreviousTarget(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    suspend fun getMultiple(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    suspend fun getPreviousMultiple(
        domain: String,
        path: String,
        typeName: String,
        columnNames: List<String>,
        keyNamePath: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    /**
     * OtherQuery uses requestType and responseType instead of typeName, and it takes no
     * keyNamePath.
     */
    suspend fun getOtherQuery(
        domain: String,
        path: String,
        requestType: String,
        responseType: String,
        columnNames: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    suspend fun getPreviousOtherQuery(
        domain: String,
        path: String,
        requestType: String,
        responseType: String,
        columnNames: List<String>,
        value: String,
        processStep: List<ProcessStep>
    ): Result<List<List<String>>>

    /**
     * The signals of [channels]: each row is [message, time in ms, then one "true"/"false" per
     * channel in the order asked].
     */
    suspend fun getSignal(
        domain: String,
        path: String,
        channels: List<String>
    ): Result<List<List<String>>>
}
