package com.privovio.community.source.remote.service.talk.api.getroomlatestmessages

/** Each asked room's latest message (none for a room without messages). */
class GetRoomLatestMessages
