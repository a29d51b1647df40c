package com.privovio.community.source.remote.service.talk.api.getroombeginningmessage

/** A room's first messages, oldest first. */
class GetRoomBeginningMessage
