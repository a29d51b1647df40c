/*
 * Lists the three overall constitution grades, each with a 1–3 score and a display label.
 */
package com.privovio.publicfeature.constitution

/**
 * [StockConstitution]的分類
 */
enum class StockConstitutionScore(
    /**
     * 得分 最低為1 分數越高體質越好，3分為滿分
     */
    val score: Int,
    /**
     * 顯示體質得分的名稱
     */
    val displayName: String,
) {
    GOOD(score = 3, displayName = "優良"),
    SO_SO(score = 2, displayName = "普通"),
    BAD(score = 1, displayName = "注意")
}
