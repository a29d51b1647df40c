/*
 * Maps each chat message type to the exact string that identifies it, and parses such strings back
 * into the enum.
 */
package com.privovio.forum.core.repositories.spaces.chat

enum class MessageType(
    val typeString: String
) {
    CREATE_MESSAGE("CreateMessage"),
    ENTER_ROOM("EnterRoomMessage"),
    LEAVE_ROOM("LeaveRoomMessage"),
    DELETE_MESSAGE("DeleteMessage"),
    UNSEND_MESSAGE("UnsendMessage"),
    KICK_GROUP("KickGroup"),
    LEAVE_GROUP("LeaveGroup"),
    JOIN_GROUP("JoinGroup"),
    CREATE_BOARD("CreateBoard"),
    DELETE_BOARD("DeleteBoard"),
    UPDATE_GROUP_ROLES("UpdateGroupRole"),
    UPDATE_BOARD("UpdateBoard"),
    DELETE_GROUP("DeleteGroup")
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive. An unknown string throws IllegalStateException
         * through error instead of returning null.
         */
        fun String.toMessageType(): MessageType {
            return values().find { this == it.typeString }
                ?: error("MessageType解析失敗")
        }
    }
}
