/*
 * A Room row of a member's nickname and avatar image, keyed by member id; MemberInfoDao reads it
 * only while expired_time is after the time it is given.
 */
package com.privovio.community.source.local.memberinfo

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A member's nickname and avatar, kept until [expiredTime] (epoch millis). */
@Entity(tableName = MemberInfoEntity.TABLE_NAME)
data class MemberInfoEntity(
    @PrimaryKey @ColumnInfo(name = "member_id") val memberId: Long,
    @ColumnInfo(name = "nickname") val nickname: String,
    @ColumnInfo(name = "avatar_image") val avatarImage: String,
    @ColumnInfo(name = "expired_time") val expiredTime: Long
) {
    companion object {
        const val TABLE_NAME = "member_info"
    }
}
