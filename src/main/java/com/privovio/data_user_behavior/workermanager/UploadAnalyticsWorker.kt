/*
 * Runs as a WorkManager coroutine job that uploads behavior data through a Koin-injected use case,
 * after first checking the backend setting for an access token.
 */
package com.privovio.data_user_behavior.workermanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.privovio.backend2.base.di.BACKEND2_SETTING
import com.privovio.backend2.base.model.setting.Setting
import com.privovio.domain_user_behavior.usecase.analytics.UploadAnalyticsUseCase
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * [UploadAnalyticsWorker] 負責把行為資料上傳到API
 */
class UploadAnalyticsWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), KoinComponent {
    /**
     * [uploadAnalyticsUseCase]負責上傳事件到API
     */
    private val uploadAnalyticsUseCase: UploadAnalyticsUseCase by inject()

    private val backendSetting: Setting by inject(BACKEND2_SETTING)

    override suspend fun doWork(): Result {
        // 沒有 access token 就不上傳
        if (backendSetting.accessToken.isEmpty()) {
            return Result.failure()
        }
        // A failed upload, like a missing token, returns failure rather than retry, so WorkManager
        // does not back off and rerun this attempt.
        return if (uploadAnalyticsUseCase().isSuccess) {
            Result.success()
        } else {
            Result.failure()
        }
    }
}
