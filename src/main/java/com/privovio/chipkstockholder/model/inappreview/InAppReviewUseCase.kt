/*
 * Use-case contract for in-app review: it records app opens and stock-detail exits, exposes the
 * request flow, and handles accepting or rejecting the invitation.
 */
package com.privovio.chipkstockholder.model.inappreview

import android.app.Activity
import kotlinx.coroutines.flow.Flow

/**
 * Unlike the repository, no member here takes a memberPk.
 */
interface InAppReviewUseCase{
    /**
     * 取得好評請求的事件
     */
    val shouldRequestInAppReviewFlow: Flow<InAppReviewRequest>

    /**
     * 將操作記錄起來，讓程式依序觸發請求評分
     */
    suspend fun openApp()

    /**
     * 將操作記錄起來，讓程式依序觸發請求評分
     */
    suspend fun leaveStockDetail()

    /**
     * 接受評分邀請
     */
    suspend fun acceptToReview()

    /**
     * 拒絕評分邀請
     */
    suspend fun rejectToReview()

    /**
     * 請求好評
     */
    suspend fun requestInAppReview(activity: Activity)
}
