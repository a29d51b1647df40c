/*
 * Snapshot of player state: play-when-ready, position and current window.
 */
package com.privovio.community.video

data class ExoPlayerStatus(
    val playWhenReady: Boolean,
    val playbackPosition: Long,
    val currentWindow: Int
)
