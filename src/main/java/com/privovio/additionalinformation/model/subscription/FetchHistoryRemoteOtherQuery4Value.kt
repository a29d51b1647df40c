/*
 * Adapts an UpdateParam and its use case into the value object the other-query request takes.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.additionalinformation.model.remote.UpdateParam
import com.privovio.additionalinformation.model.remote.UpdateUseCase
import com.privovio.backend2.additioninformationrevisit.service.api.getotherquery.IGetOtherQueryValue

class FetchHistoryRemoteOtherQuery4Value(
    private val param: UpdateParam, private val uuc: UpdateUseCase
) : IGetOtherQueryValue {
    /**
     * Computed on every call through the param's get operator, not captured at construction.
     */
    override fun getValue(): String = param[uuc]
}
