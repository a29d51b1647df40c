package com.privovio.chipkstockholder.model.inappreview

/**
 * App內評分請求狀態
 */
sealed class InAppReviewRequest {
    /**
     * 不需要請求評分
     */
    object None : InAppReviewRequest()
    /**
     * 需要請求評分
     */
    object Need : InAppReviewRequest()
}
