package com.privovio.community.model.newpost

import com.privovio.community.variable.forum.post.message.Image

/** Told when the member removes a picked photo before sending. */
interface ICancelUploadImage {
    fun cancelUpload(image: Image)
}
