/*
 * Pairs a mentioned stock id with a bull, neutral or bear stance.
 */
package com.privovio.discussblock.view.post

/**
 * 發表文章提及個股的標籤
 * @property stockId 個股代號
 * @property bullBear 多空定義
 */
data class PostMentionTag(
    val stockId: String,
    val bullBear: BullBear
) {
    /**
     * Joins the id and stance value with a colon; for example, id 1234 with Bear gives "1234:-1".
     */
    fun toTransportFormat(): String {
        return "${stockId}:${bullBear.value}"
    }

    enum class BullBear(val value: Int) {
        Bull(1),
        Neutral(0),
        Bear(-1)
    }
}
