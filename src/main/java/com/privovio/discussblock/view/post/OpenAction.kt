package com.privovio.discussblock.view.post

/**
 * What the post screen does as it opens: nothing more, pick a picture, or take a video link.
 */
enum class OpenAction {
    NONE,
    PICK_PICTURE,
    PICK_VIDEO
}
