package com.privovio.chipkstockholder.model.customgroup

/**
 * 自選股組合，畫面呈現所需要的所有資料
 */
data class CustomGroupTotal(val setting: CustomGroupSetting, val data: List<CustomGroupMainGroup>)
