package com.privovio.community.page.video

/** Which of the app's videos a video list shows; [chargeType] is the media service's. */
enum class VideoSource(val chargeType: Int) {
    Free(0),
    Paid(1)
}
