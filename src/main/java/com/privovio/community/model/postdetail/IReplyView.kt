package com.privovio.community.model.postdetail

import com.privovio.community.variable.postdetail.Reply

/** What a reply row tells its screen. */
interface IReplyView {
    fun clickLikeReply(reply: Reply)
}
