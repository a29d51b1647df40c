package com.privovio.publicfeature.evaluation

/**
 * 參數
 * @param key 參數名
 * @param factor 參數係數
 */
data class Param(
    val key: String,
    val factor: Number,
)
