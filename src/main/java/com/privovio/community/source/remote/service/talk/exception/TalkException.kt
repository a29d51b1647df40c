package com.privovio.community.source.remote.service.talk.exception

/** The talk service answered with another response code than the call's success code. */
class TalkException(val code: Int, val msg: String) : Exception("talk response code $code: $msg")
