package com.privovio.community.source.remote.service.talk.api

/** A chat-room message: text (type 1), sticker (2) or image (3). */
class Message
