/*
 * Declares video playback: play with an end-of-list flag, build an ExoPlayer MediaSource from a
 * URL, and resume, release or destroy the player.
 */
package com.privovio.community.model.forum

import android.content.Context
import com.google.android.exoplayer2.source.MediaSource

interface IPlayVideo {
        fun playVideo(context: Context, isEndOfList: Boolean = false)
        // release player
        fun releasePlayer()
        fun createVideoMediaSource(context: Context, videoUrl: String): MediaSource
        // resume player
        fun resumePlayer(context: Context)
        fun onDestroy()
    }
