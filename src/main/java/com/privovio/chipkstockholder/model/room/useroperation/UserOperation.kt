package com.privovio.chipkstockholder.model.room.useroperation

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Store user operation
 */
@Entity(tableName = APP_USER_OPERATION_TABLE_NAME)
data class UserOperation(
    /**
     * primary key for local
     */
    @NonNull
    @PrimaryKey(autoGenerate = true)
    val id: Long? = null,

    /**
     * user id
     */
    @NonNull
    @ColumnInfo(name = "member_pk")
    val memberPk: Int,

    /**
     * recorded operation
     */
    @NonNull
    @ColumnInfo(name = "operation")
    val operation: Operation
)
