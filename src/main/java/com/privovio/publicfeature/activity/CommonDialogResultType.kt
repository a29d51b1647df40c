package com.privovio.publicfeature.activity

/**
 * Common dialog result type
 *
 */
enum class CommonDialogResultType {
    // 點擊圖片
    ON_CLICK_IMAGE,

    // 點擊左側按鈕
    ON_CLICK_LEFT,

    // 點擊右側按鈕
    ON_CLICK_RIGHT,
}
