package com.privovio.publicfeature.additionalinformation.googlesheet

/**
 * Google試算表欄位
 */
interface GoogleSheetColumn {

    /**
     * 欄位名稱
     */
    val columnName: String
}
