/*
 * Supplies a flow of stock key and name lists, chosen by a KeyWithNameParam.
 */
package com.privovio.chipkstockholder.model.stockdetail

import kotlinx.coroutines.flow.Flow

interface DetailKeyWithNameUseCase {

    /**
     * 取得 流 股票Key與名稱陣列
     */
    fun getCommKeyWithNameFlow(param: KeyWithNameParam): Flow<List<CommKeyWithName>>
}
