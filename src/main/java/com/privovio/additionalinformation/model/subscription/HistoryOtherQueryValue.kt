/*
 * Gives one named Query parameter through IGetOtherQueryValue and reads it again on each getValue
 * call.
 */
package com.privovio.additionalinformation.model.subscription

import com.privovio.backend2.additioninformationrevisit.service.api.getotherquery.IGetOtherQueryValue

class HistoryOtherQueryValue(
    private val query: Query,
    private val key: String,
) : IGetOtherQueryValue {
    override fun getValue(): String {
        return query.getParam(key)
    }
}
