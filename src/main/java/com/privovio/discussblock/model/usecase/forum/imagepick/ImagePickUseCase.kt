package com.privovio.discussblock.model.usecase.forum.imagepick

import android.content.Context
import android.content.Intent

/**
 * 挑選圖片相關邏輯
 */
interface ImagePickUseCase {
    /**
     * 選取圖片
     *
     * 如果使用端有對應的邏輯要做，要再處理response [onActivityResult]
     *
     * @param context 目前頁面所在的context
     * @see onRequestPermissionResult
     * @see onActivityResult
     */
    fun pickImage(context: Context)

    /**
     * 對應activity
     *
     * @see onActivityResult
     */
    fun onRequestPermissionResult(context: Context,
                                  requestCode: Int,
                                  permissions: Array<out String>,
                                  grantResults: IntArray)

    /**
     * 對應activity
     *
     * @param requestCode 挑圖片 8566
     * @see onRequestPermissionResult
     *
     * @return 如果沒有挑選圖片則回傳Result<null>
     */
    fun onActivityResult(requestCode: Int,
                         resultCode: Int,
                         data: Intent?)
            : Result<String?>
}
