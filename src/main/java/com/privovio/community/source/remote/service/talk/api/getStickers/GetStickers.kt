package com.privovio.community.source.remote.service.talk.api.getStickers

/** The stickers a member can send. */
class GetStickers
