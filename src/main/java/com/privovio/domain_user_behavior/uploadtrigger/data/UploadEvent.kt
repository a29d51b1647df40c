package com.privovio.domain_user_behavior.uploadtrigger.data

/**
 * What may start an upload.
 */
sealed class UploadEvent {
    /** One more event was stored. */
    object Count : UploadEvent()

    /** The app went to the background: upload what is stored. */
    object Flush : UploadEvent()
}
