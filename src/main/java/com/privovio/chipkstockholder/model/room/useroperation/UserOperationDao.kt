package com.privovio.chipkstockholder.model.room.useroperation

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * This dao to run execute db query for [UserOperation]
 */
@Dao
interface UserOperationDao {
    /**
     * Insert data into db
     *
     * @param operation  [UserOperation] to insert
     * @return the new rowIds for data to be inserted
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(vararg operation: UserOperation): List<Long>

    /**
     * Get [target] operation total log by [memberPk]
     *
     * @param target target operation to match in db
     * @param memberPk user id
     * @return The flow will contain
     *              total count -> Success
     *              [Exception] -> Fail
     */
    @Query("SELECT COUNT(*) FROM ${APP_USER_OPERATION_TABLE_NAME} WHERE operation=(:target) AND member_pk IS (:memberPk)")
    fun getTargetOperationCountByMemberPk(target: Operation, memberPk: Int): Flow<Long>

    /**
     * Clear [target] table saved operation
     *
     * @param target target operation to delete in db
     * @param memberPk user id
     * @return The number of rows deleted.
     */
    @Query("DELETE FROM $APP_USER_OPERATION_TABLE_NAME WHERE operation=(:target) AND member_pk IS (:memberPk)")
    suspend fun clearTargetOperationByMemberPk(target: Operation, memberPk: Int): Int
}
