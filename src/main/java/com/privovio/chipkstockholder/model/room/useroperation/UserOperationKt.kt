package com.privovio.chipkstockholder.model.room.useroperation

/**
 * name for [UserOperation] table
 */
const val APP_USER_OPERATION_TABLE_NAME = "app_user_operation_table"
