package com.privovio.chat.model.exception

/** The message a reply quotes ([destination]) is neither loaded nor in the room's history (deleted). */
class ReplyMessageNotFoundException(val destination: Long) :
    Exception("reply message $destination not found")
