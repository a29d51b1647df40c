package com.privovio.community.source.local.memberinfo

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/** The kept member infos. */
@Dao
interface MemberInfoDao {

    /** The members of [memberIds] whose info expires after [now]. */
    @Query("SELECT * FROM member_info WHERE member_id IN (:memberIds) AND expired_time > :now")
    fun queryAll(memberIds: List<Long>, now: Long): List<MemberInfoEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg memberInfos: MemberInfoEntity)
}
