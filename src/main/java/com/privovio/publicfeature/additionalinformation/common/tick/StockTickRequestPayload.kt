/*
 * Holds commKey, startSeqNo and requireQuantity for a tick query. It converts them to and from a
 * JSON object string keyed by the companion's three constants.
 */
package com.privovio.publicfeature.additionalinformation.common.tick

import org.json.JSONObject

data class StockTickRequestPayload(
    val commKey: String,
    val startSeqNo: Long,
    val requireQuantity: Int
) {

    /**
     * Builds a new JSONObject on each call; for example, commKey "A", startSeqNo 5 and
     * requireQuantity 10 give an object with CommKey "A", StartSeqNo 5 and RequiredQuantity 10.
     */
    fun toJson(): String {
        return JSONObject()
            .put(KEY_COMM_KEY, commKey)
            .put(KEY_START_SEQ_NO, startSeqNo)
            .put(KEY_REQUIRED_QUANTITY, requireQuantity)
            .toString()
    }

    companion object {
        private const val KEY_COMM_KEY = "CommKey"
        private const val KEY_START_SEQ_NO = "StartSeqNo"
        private const val KEY_REQUIRED_QUANTITY = "RequiredQuantity"

        /**
         * Reverses toJson; org.json throws JSONException when the text is not a JSON object or a
         * required key is missing.
         */
        fun fromString(string: String): StockTickRequestPayload {
            val jsonObject = JSONObject(string)
            return StockTickRequestPayload(
                commKey = jsonObject.getString(KEY_COMM_KEY),
                startSeqNo = jsonObject.getLong(KEY_START_SEQ_NO),
                requireQuantity = jsonObject.getInt(KEY_REQUIRED_QUANTITY)
            )
        }
    }
}
