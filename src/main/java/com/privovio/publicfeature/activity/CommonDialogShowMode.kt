package com.privovio.publicfeature.activity

/**
 * 顯示跳轉策略
 *
 * @property value
 * Close 不跳出
 * OncePerDay 天內
 * OncePerNotification 單次
 * FourHourInterval 四小時
 */
enum class CommonDialogShowMode(val value: Long) {
    Close(0),
    OncePerDay(1),
    OncePerNotification(2),
    FourHourInterval(3),
    ;

    companion object {
        fun getModeFromValue(targetValue: Long): CommonDialogShowMode? {
            // Returns null for unknown values. The caller then shows the dialog.
            return values().find { commonDialogShowMode ->
                commonDialogShowMode.value == targetValue
            }
        }
    }
}
