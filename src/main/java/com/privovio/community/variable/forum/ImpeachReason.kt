package com.privovio.community.variable.forum

/** Why a member reports a post; [message] is the text sent to the server. */
enum class ImpeachReason(val message: String) {
    Advertisement("廣告或垃圾訊息"),
    Abuse("人身攻擊或不當言論"),
    Fraud("詐騙或不實訊息"),
    Other("其他")
}
