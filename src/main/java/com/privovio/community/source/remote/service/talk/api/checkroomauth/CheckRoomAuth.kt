package com.privovio.community.source.remote.service.talk.api.checkroomauth

/** What the member may do in a room. */
class CheckRoomAuth
