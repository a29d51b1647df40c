/*
 * Builds the JSON parameter for an other-query tick request by putting the contract key, starting
 * sequence number and quantity into a SomeTickRequest and serializing it with the Koin-provided
 * REQUEST_GSON Gson.
 */
package com.privovio.backend2.additioninformationrevisit.service.api.getotherquery

import com.privovio.backend2.additioninformationrevisit.di.REQUEST_GSON
import com.google.gson.Gson
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 最後成交回報資料
 *
 * @property commKey 期貨合約代號；CXFA
 * @property startSeqNo 起始交易序號
 * @property quantity 欲回補數量
 */
class GetSomeTick constructor(
    private val commKey: String,
    private val startSeqNo: Long,
    private val quantity: Long
) : IGetOtherQueryValue, KoinComponent {
    override fun getValue(): String {
        // Because of its SerializedName annotation, quantity is written under the key
        // RequiredQuantity rather than Quantity.
        return get<Gson>(REQUEST_GSON).toJson(
            SomeTickRequest(
                commKey = commKey,
                startSeqNo = startSeqNo,
                quantity = quantity
            )
        )
    }
}
