package com.privovio.publicfeature.additionalinformation.focusindustry

import com.privovio.domain_additionalinformation.data.AdditionalInformation

/**
 * Wrapped into RESPONSE_TYPE as "IEnumerable<FocusIndustry>", the name the response is matched
 * against, so renaming it changes that string.
 */
private const val TYPE_NAME = "FocusIndustry"

/**
 * Focus 產業
 *
 * @property type 類型
 * @property index 排序
 * @property timestamp 時間
 * @property commKey 產業名稱
 * @property indexCompilationType 排序種類
 * @property changeRange 訊號強度
 * @property transactionAmount 成交金額
 * @property column1 指標1
 * @property column2 指標2
 * @property column3 指標3
 * @property focusStock1 焦點股1
 * @property focusStock1Column 焦點股1 欄位值
 * @property focusStock1Capital 焦點股1 股本
 * @property focusStock2 焦點股2
 * @property focusStock2Column 焦點股2 欄位值
 * @property focusStock2Capital 焦點股2 股本
 */
data class FocusIndustry(
    val type: String?,
    val index: Int,
    val timestamp: Long,
    val commKey: String,
    val indexCompilationType: Int,
    val changeRange: Double,
    val transactionAmount: Double,
    val column1: Double,
    val column2: Double,
    val column3: Double,
    val focusStock1: String,
    val focusStock1Column: Double,
    val focusStock1Capital: Double,
    val focusStock2: String,
    val focusStock2Column: Double,
    val focusStock2Capital: Double
) : AdditionalInformation() {
    /**
     * Query names sent with requests. MARK_REQUEST_TYPE and RESPONSE_TYPE are passed together when
     * fetching marks, so both must stay in step with each other.
     */
    companion object {
        /**
         * 用於 api mark request use
         */
        const val MARK_REQUEST_TYPE = "FocusIndustryMarkRequest"

        /**
         * 用於 websocket rank request use
         */
        const val RANK_WEB_SOCKET_REQUEST_TYPE = "RankRequest"

        /**
         * 用於 api rank request use
         */
        const val RANK_REQUEST_TYPE = "FocusIndustryRankRequest"

        /**
         * 回應資料的 type name
         */
        const val RESPONSE_TYPE = "IEnumerable<$TYPE_NAME>"
    }
}
